/*
 * Downloads a file with Ion to pathSave/name.gif and shows percent progress in a TextView. It
 * reports the saved path through DownloadResult, or an empty string after a toast if the download
 * fails.
 */
package com.raltara.calltheme.free.asysn;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;

public class DownloadGif {

    public void download(final Activity context, String link, String pathSave, final String name, final TextView tv, final DownloadResult downloadResult) {
        Ion.with(context)
                .load(link).progress(new ProgressCallback() {
            @Override
            public void onProgress(final long downloaded, final long total) {

                // The text is set through runOnUiThread, since views may only be changed on the
                // main thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25%.
                        tv.setText((downloaded * 100 / total) + "%");
                    }
                });

            }
        }).write(new File(pathSave + "/" + name + ".gif")
        ).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File result) {
                if (e != null) {
                    Toast.makeText(context, "Error downloading files, please check the path or network connection", Toast.LENGTH_SHORT).show();
                    downloadResult.result("");
                } else {
                    downloadResult.result(result.toString());
                }

            }
        });
    }

    /**
     * Callers tell a failure from a success by an empty path.
     */
    public interface DownloadResult {
        public void result(String path);
    }
}
