/*
 * Tests the theme list. MainActivity merges the three built-ins, GIFs already in the .theme folder
 * and catalogue entries not yet downloaded, then starts ServiceCall. Other tests check that an
 * unknown saved name resets the choice and that local themes remain with no network or no server.
 * They also check that destroying the activity halts the chosen tile's confetti, and that Back
 * shows the rate dialog until the user agrees to rate.
 */
package com.raltara.calltheme.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.raltara.calltheme.free.custom.MyKon;
import com.raltara.calltheme.free.dialog.DialogRate;
import com.raltara.calltheme.free.item.ItemTheme;
import com.raltara.calltheme.free.srevice.ServiceCall;
import com.raltara.calltheme.free.until.OtherUntil;
import com.raltara.calltheme.free.until.ShareUntil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the adapter rather than the child views, so items off screen count too; a chosen item
     * gets a trailing star, for example rain*.
     */
    static List<String> names(MainActivity activity) {
        GridView gv = (GridView) activity.findViewById(R.id.gv_theme);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < gv.getCount(); i++) {
            ItemTheme theme = (ItemTheme) gv.getItemAtPosition(i);
            names.add(theme.getName() + (theme.isChoose() ? "*" : ""));
        }
        return names;
    }

    /**
     * setup runs create through resume; await then steps the looper until the loading dialog
     * closes.
     */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Catalogue.await();
        return activity;
    }

    @Test
    public void listsBuiltInsDownloadedGifsAndNewCatalogueThemes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/.theme");
        folder.mkdirs();
        // A GIF already in the folder is listed as a local theme, so rain appears once, and
        // chosen, even though the catalogue also offers it.
        Files.copy(new File("stubs/catalogue/rain.gif").toPath(), new File(folder, "rain.gif").toPath());
        new ShareUntil(app).putNameTheme("rain");
        // Seeds item_adm in home_lib with this JSON; with it present, the root layout ends in an
        // AdView, checked below.
        app.getSharedPreferences("home_lib", Context.MODE_PRIVATE).edit().putString("item_adm", "{\"bn\":\"cahu1\"}").apply();

        HttpServer server = Catalogue.serve();
        try {
            MainActivity activity = start();
            assertEquals(Arrays.asList("hoaroi", "hinhnon", "phaohoa", "rain*", "sunset"), names(activity));
            assertEquals(ServiceCall.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            LinearLayout root = (LinearLayout) activity.findViewById(R.id.activity_main);
            assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unknownSavedNameResetsTheChoiceToHoaroi() throws Exception {
        ShareUntil shareUntil = new ShareUntil(app);
        shareUntil.putNameTheme("gone");
        shareUntil.putLink("/gone.gif");
        // The saved name matches no listed theme, so loading the list writes back hoaroi and an
        // empty link.
        start();
        assertEquals("hoaroi", shareUntil.getNameTheme());
        assertEquals("", shareUntil.getLink());
    }

    @Test
    public void withoutNetworkOrServerTheListKeepsItsLocalThemes() throws Exception {
        new ShareUntil(app).putNameTheme("hinhnon");
        // No server is running yet, so the connection fails and the fetch returns null.
        assertNull(OtherUntil.getItemJson());
        assertEquals(Arrays.asList("hoaroi", "hinhnon*", "phaohoa"), names(start()));

        // Second case: the server answers, but connectivity reports no network, and the list still
        // holds only local themes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(OtherUntil.isNetworkAvailable(app));
        HttpServer server = Catalogue.serve();
        try {
            assertEquals(Arrays.asList("hoaroi", "hinhnon*", "phaohoa"), names(start()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void closingTheListStopsTheChosenTilesConfetti() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Catalogue.await();
        GridView gv = (GridView) controller.get().findViewById(R.id.gv_theme);
        MyKon myKon = (MyKon) gv.getChildAt(0).findViewById(R.id.my_kon);
        // Keeps the live list so its size can be compared after destroy.
        List<ParticleSystem> systems = ((KonfettiView) myKon.getChildAt(0)).getActiveSystems();
        assertFalse(systems.isEmpty());
        controller.destroy();
        int count = systems.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // An unchanged size after 10 s of looper time shows that nothing advanced the particle
        // systems after destroy.
        assertEquals(count, systems.size());
    }

    /**
     * Presses Back on a new list and answers the rate prompt with the button of id, if one shows.
     */
    private MainActivity back(int id) throws InterruptedException {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no rate dialog appears, Back has already finished the activity and no button is
        // pressed.
        if (dialog instanceof DialogRate) {
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
        }
        return activity;
    }

    @Test
    public void backAsksToRateUntilRated() throws Exception {
        // Later finishes the list too, and the prompt comes back on the next Back.
        assertTrue(back(R.id.tv_later).isFinishing());
        MainActivity dismissed = start();
        dismissed.onBackPressed();
        // Dismissing the prompt with Back also finishes the list once the looper runs its
        // callbacks.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed.isFinishing());
        assertTrue(back(R.id.tv_sure).isFinishing());
        Intent store = shadowOf(app).getNextStartedActivity();
        // Agreeing opens a VIEW intent for this package's store page.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.raltara.calltheme.free", store.getDataString());

        // After one agreement, Back finishes at once with no prompt, even in a new activity
        // instance.
        MainActivity rated = start();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogRate);
    }
}
