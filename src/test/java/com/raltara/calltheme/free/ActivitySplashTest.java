/*
 * Checks the splash opened by the launcher intent. It starts ServiceLove at once, opens
 * MainActivity only after a delay measured on the paused main looper's clock, and opens nothing if
 * it is destroyed first.
 */
package com.raltara.calltheme.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.home.lib.service.ServiceLove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<ActivitySplash> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(ActivitySplash.class, launch).setup();
    }

    @Test
    public void launcherHandsOverToMainActivityAndStartsServiceLove() {
        ActivityController<ActivitySplash> splash = launch();
        assertEquals(ServiceLove.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Nothing has started before the looper clock advances, which shows the hand-over is
        // delayed rather than immediate.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Four seconds of looper time pass with no real waiting and cover the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void destroyedSplashOpensNothing() {
        // Destroying the splash before the delay runs out must cancel the pending start.
        launch().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
