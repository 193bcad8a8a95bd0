package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for the GIF library's drawable, whose decoder is native code built for Android devices
 * and does not load on the JVM: decodes the file at path with BitmapFactory, and throws
 * IOException where that gives nothing.
 */
public class GifDrawable extends BitmapDrawable {

    /**
     * Holds one still bitmap, so a GIF does not animate as it does in the library.
     */
    public GifDrawable(String path) throws IOException {
        super(null, decode(path));
    }

    private static Bitmap decode(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Can't decode " + path);
        }
        return bitmap;
    }
}
