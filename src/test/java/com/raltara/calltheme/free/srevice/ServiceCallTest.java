/*
 * Drives ServiceCall through Robolectric's telephony shadow: setCallState notifies the registered
 * listener, idle runs the callback, and the window manager's shadow lists the overlays currently
 * added. The test checks a GIF theme while ringing and its removal on idle. It then sends
 * action_change_bg and rings again, checking that the built-in path shows the visible confetti
 * view over the fixed background.
 */
package com.raltara.calltheme.free.srevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltara.calltheme.free.R;
import com.raltara.calltheme.free.until.ShareUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private List<View> views;

    private void call(int state) {
        // A fixed number, so the overlay's number text can be compared.
        shadowOf(telephony).setCallState(state, "0123456789");
        shadowOf(Looper.getMainLooper()).idle();
        // Refreshed after every state change, so the assertions see the overlays of that moment.
        views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void ringingShowsTheChosenThemeUntilTheCallEnds() {
        ShareUntil shareUntil = new ShareUntil(app);
        shareUntil.putNameTheme("rain");
        shareUntil.putLink(new File("stubs/catalogue/rain.gif").getAbsolutePath());
        // create registers the call-state listener before any state is set.
        ServiceController<ServiceCall> service = Robolectric.buildService(ServiceCall.class).create().startCommand(0, 1);

        call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, views.size());
        assertTrue(((ImageView) views.get(0).findViewById(R.id.gif_view)).getDrawable() instanceof GifDrawable);
        assertEquals("0123456789", ((TextView) views.get(0).findViewById(R.id.tv_number)).getText().toString());
        call(TelephonyManager.CALL_STATE_IDLE);
        // Idle removes the overlay and leaves no views.
        assertEquals(0, views.size());

        shareUntil.putNameTheme("phaohoa");
        shareUntil.putLink("");
        // No overlay is showing, so this action changes nothing now; the next ring reads the new
        // empty link.
        service.withIntent(new Intent("action_change_bg")).startCommand(0, 2);
        call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(View.VISIBLE, views.get(0).findViewById(R.id.my_kon).getVisibility());
        assertEquals(R.drawable.im_bg, shadowOf(((ImageView) views.get(0).findViewById(R.id.gif_view)).getDrawable()).getCreatedFromResId());
    }
}
