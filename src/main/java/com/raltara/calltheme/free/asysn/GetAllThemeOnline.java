/*
 * Builds the online theme list in the background while a loading dialog is shown. The constructor
 * shows the dialog. doInBackground checks the network and turns each ItemJson into an unchosen
 * ItemTheme of mode 1, with the GIF address as its link. onPostExecute closes the dialog.
 */
package com.raltara.calltheme.free.asysn;

import android.content.Context;
import android.os.AsyncTask;

import com.raltara.calltheme.free.dialog.DialogLoading;
import com.raltara.calltheme.free.item.ItemJson;
import com.raltara.calltheme.free.item.ItemTheme;
import com.raltara.calltheme.free.until.OtherUntil;

import java.util.ArrayList;

public class GetAllThemeOnline extends AsyncTask<Void, Void, ArrayList<ItemTheme>> {
    private Context context;
    private DialogLoading dialogLoading;

    public GetAllThemeOnline(Context context) {
        this.context = context;
        dialogLoading = new DialogLoading(context);
        dialogLoading.show();
    }

    @Override
    protected ArrayList<ItemTheme> doInBackground(Void... voids) {
        ArrayList<ItemTheme> arrTheme = new ArrayList<>();

        if (OtherUntil.isNetworkAvailable(context)) {

            ArrayList<ItemJson> arrJson = OtherUntil.getItemJson();

            if (arrJson != null) {
                for (ItemJson j : arrJson) {
                    arrTheme.add(new ItemTheme(j.getName(), j.getGif(), j.getThumb(), 1, false));
                }
            } else {
                // null means no network or no fetched data; an empty list means the data had no
                // entries.
                arrTheme = null;
            }
        } else {
            arrTheme = null;
        }
        return arrTheme;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemTheme> itemThemes) {
        // A subclass that overrides this must call super, or the dialog stays open.
        super.onPostExecute(itemThemes);

        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }
}
