/*
 * Runs the app's start-up path under Robolectric, either as a JUnit test or as a plain program
 * through main, which exits with 0 only if the test passed. open builds whatever activity an
 * intent names, then creates and starts every service queued by that point. start follows the
 * launcher intent, advances past the splash, opens the activity the splash started, and waits for
 * the catalogue and every visible thumbnail. It then draws the decor view into a bitmap and writes
 * it as a PNG.
 */
package com.raltara.calltheme.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start, with Robolectric as the phone: launches the launcher activity, runs the
 * services that the app starts, waits out the splash and the catalogue, prints the themes that
 * the grid lists and writes target/screen.png. README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Lets the check run without an IDE runner: failure traces go to stderr and the exit code
     * reports the outcome.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the class from the intent's component name, so the intent must be explicit.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains the started-service queue until it is empty; each service gets create and one
        // startCommand with start id 1.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> serviceType = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The idle above has let the splash record its start of MainActivity; open now builds that
        // activity.
        Activity main = open(shadowOf(app).getNextStartedActivity());
        Catalogue.await();

        GridView gv = (GridView) main.findViewById(R.id.gv_theme);
        // Waits until every grid child's image view holds a drawable, so the screenshot shows
        // loaded thumbnails.
        Catalogue.until(() -> {
            for (int i = 0; i < gv.getChildCount(); i++) {
                if (((ImageView) gv.getChildAt(i).findViewById(R.id.gif_view)).getDrawable() == null) {
                    return false;
                }
            }
            // Requires at least one child, because the loop above passes trivially on an empty
            // grid.
            return gv.getChildCount() > 0;
        });
        // lets the thumbnails' cross-fade end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Themes (* chosen): " + MainActivityTest.names((MainActivity) main));

        View screen = main.getWindow().getDecorView();
        // setup has laid out the decor view, so its size is the screen size, and native graphics
        // mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
