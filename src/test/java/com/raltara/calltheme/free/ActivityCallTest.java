/*
 * Drives ActivityCall under Robolectric, either through MainActivity's grid or through a direct
 * intent that carries a theme as Gson JSON in the data extra. The tests check four things: a
 * built-in theme previews with confetti and a local file previews as a GifDrawable; an online
 * theme downloads into the app's .theme folder while reporting progress; a failed download shows
 * an error toast; and applying saves the theme, restarts ServiceCall and marks the list. Catalogue
 * supplies the local HTTP server and the waits that step the looper.
 */
package com.raltara.calltheme.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltara.calltheme.free.custom.MyKon;
import com.raltara.calltheme.free.item.ItemTheme;
import com.raltara.calltheme.free.srevice.ServiceCall;
import com.raltara.calltheme.free.until.ShareUntil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class ActivityCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the tests expect ActivityCall to download into and MainActivity to list from.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/.theme");

    /**
     * The intent of the last preview opened by tap, kept so its result can later be handed back to
     * MainActivity.
     */
    private Intent tapped;

    /**
     * Taps the tile at position in MainActivity and opens the preview that it asks for.
     */
    private ActivityCall tap(MainActivity main, int position) {
        GridView gv = (GridView) main.findViewById(R.id.gv_theme);
        // Fires the grid's item-click listener without any touch events; the position is also
        // passed as the id.
        gv.performItemClick(gv.getChildAt(position), position, position);
        // Robolectric only records the started intent, so the preview is built by hand from it on
        // the next line.
        tapped = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivityCall.class, tapped).setup().get();
    }

    /**
     * Creates the preview of theme and leaves its callbacks on the main looper.
     */
    private ActivityCall preview(ItemTheme theme) {
        Intent intent = new Intent(app, ActivityCall.class).putExtra("data", new Gson().toJson(theme));
        // Only create runs here, so the download and its toasts advance only while Catalogue.until
        // steps the looper.
        return Robolectric.buildActivity(ActivityCall.class, intent).create().get();
    }

    private static ImageView gif(Activity activity) {
        return (ImageView) activity.findViewById(R.id.gif_view);
    }

    @Test
    public void previewPlaysConfettiOrTheLocalGif() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Catalogue.await();
        // In the list order hoaroi, hinhnon, phaohoa, position 2 is phaohoa, a built-in theme with
        // an empty link.
        ActivityCall call = tap(main, 2);
        MyKon myKon = (MyKon) call.findViewById(R.id.my_kon);
        assertEquals(View.VISIBLE, myKon.getVisibility());
        // A non-empty list of active systems proves the effect has started, not just that the view
        // is visible.
        assertFalse(((KonfettiView) myKon.getChildAt(0)).getActiveSystems().isEmpty());
        assertEquals(R.drawable.im_bg, shadowOf(gif(call).getDrawable()).getCreatedFromResId());

        // A local GIF path: the preview shows the file directly, with neither confetti nor the
        // download overlay.
        call = preview(new ItemTheme("rain", new File("stubs/catalogue/rain.gif").getAbsolutePath(), "", 1, false));
        assertEquals(View.GONE, call.findViewById(R.id.my_kon).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.rl_download).getVisibility());
        assertTrue(gif(call).getDrawable() instanceof GifDrawable);
    }

    @Test
    public void onlineThemeDownloadsIntoTheThemeFolderOrToastsItsFailure() throws Exception {
        ItemTheme rain = new ItemTheme("rain", "http://localhost:8765/rain.gif", "http://localhost:8765/rain.jpg", 1, false);
        folder.mkdirs();
        // The server is started before preview so the download finds rain.gif under
        // stubs/catalogue.
        HttpServer server = Catalogue.serve();
        ActivityCall call;
        // Records every text the progress view takes, because otherwise only the final value could
        // be checked.
        final List<String> shown = new ArrayList<>();
        try {
            call = preview(rain);
            View overlay = call.findViewById(R.id.rl_download);
            TextView tvDown = (TextView) call.findViewById(R.id.tv_down);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals("0%", tvDown.getText().toString());
            tvDown.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    shown.add(s.toString());
                }
            });
            // The overlay hides once the download completes; the server is stopped only after that
            // wait.
            Catalogue.until(() -> overlay.getVisibility() == View.GONE);
        } finally {
            server.stop(0);
        }
        // The recorded values form the failure message, so a missing 100% shows which values did
        // appear.
        assertTrue(shown.toString(), shown.contains("100%"));
        assertTrue(new File(folder, "rain.gif").isFile());
        assertTrue(gif(call).getDrawable() instanceof GifDrawable);

        // The server is stopped by now, so this download fails and the preview reports it with a
        // toast.
        call = preview(new ItemTheme("sunset", "http://localhost:8765/sunset.gif", "http://localhost:8765/sunset.jpg", 1, false));
        Catalogue.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error downloading files, please check the path or network connection", ShadowToast.getTextOfLatestToast());
        // Applying after the failed download leaves the saved link at its empty default.
        call.findViewById(R.id.tv_apply).performClick();
        assertEquals("", new ShareUntil(app).getLink());
    }

    @Test
    public void applySavesTheThemeTellsServiceCallAndTheListMarksIt() throws Exception {
        HttpServer server = Catalogue.serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Catalogue.await();
        // Position 4 is sunset, the catalogue entry listed after the three built-ins and rain.
        ActivityCall call = tap(main, 4);
        Catalogue.until(() -> call.findViewById(R.id.rl_download).getVisibility() == View.GONE);
        // With the server stopped, the reload below can only rely on local files.
        server.stop(0);
        call.findViewById(R.id.tv_apply).performClick();

        ShareUntil shareUntil = new ShareUntil(app);
        assertEquals("sunset", shareUntil.getNameTheme());
        assertEquals(new File(folder, "sunset.gif").getPath(), shareUntil.getLink());
        Intent service = shadowOf(app).getNextStartedService();
        // Skips earlier starts of ServiceCall that carry no action, such as the one MainActivity
        // makes at launch, to reach the start made by apply.
        while (service.getAction() == null) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(ServiceCall.class.getName(), service.getComponent().getClassName());
        assertEquals("action_change_bg", service.getAction());
        assertTrue(call.isFinishing());
        // The preview ends with RESULT_OK, which receiveResult below passes back to the list so
        // that it reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());

        // The catalogue is down now: the reloaded list shows its local themes all the same.
        shadowOf(main).receiveResult(tapped, Activity.RESULT_OK, null);
        Catalogue.await();
        // sunset stays listed from its downloaded GIF and carries the choice mark. rain was never
        // downloaded, so it drops out once the catalogue fetch fails.
        assertEquals(Arrays.asList("hoaroi", "hinhnon", "phaohoa", "sunset*"), MainActivityTest.names(main));
        GridView gv = (GridView) main.findViewById(R.id.gv_theme);
        // The tick view follows the choice: it is hidden on the first built-in and shown on sunset
        // at index 3.
        assertEquals(View.GONE, gv.getChildAt(0).findViewById(R.id.im_choose).getVisibility());
        assertEquals(View.VISIBLE, gv.getChildAt(3).findViewById(R.id.im_choose).getVisibility());
    }
}
