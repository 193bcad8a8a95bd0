/*
 * Listens for call-state changes from onCreate onward. A ringing state inflates an overlay holding
 * the caller's number and the saved theme and adds it to the window manager; any other state
 * removes it. The overlay is kept in viewCall, which is null whenever nothing is shown, so
 * showView and hideView can run repeatedly without adding or removing twice. Theme data comes from
 * ShareUntil each time the overlay is built. An action_change_bg command rebuilds only an overlay
 * that is already visible.
 */
package com.raltara.calltheme.free.srevice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltara.calltheme.free.R;
import com.raltara.calltheme.free.custom.MyKon;
import com.raltara.calltheme.free.until.ShareUntil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows the chosen theme over other apps while the phone rings, and removes it when the call is
 * answered or ends.
 */
public class ServiceCall extends Service {
    private WindowManager windowManager;
    private ShareUntil shareUntil;
    private View viewCall;
    /**
     * The caller's number from the last ringing state. It is kept in a field because showView
     * reads it later, including when onStartCommand rebuilds the overlay.
     */
    private String number;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Every non-ringing state, idle or off-hook, hides the overlay. A second ringing
            // callback while the overlay is shown is absorbed by showView's null check.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                number = phoneNumber;
                showView();
            } else {
                hideView();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        shareUntil = new ShareUntil(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // From here on, call-state callbacks reach the listener. The field was set when the object
        // was constructed, so it already exists at this point.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The saved theme is read at each ring; a ringing call shows the new one at once.
        if (intent != null && "action_change_bg".equals(intent.getAction()) && viewCall != null) {
            hideView();
            showView();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // may then be null. The null check above covers that case.
        return START_STICKY;
    }

    private void showView() {
        // Stops a repeated ringing callback from adding a second overlay.
        if (viewCall != null) {
            return;
        }
        // Inflated with a null parent because the overlay's own window, added below, is its root.
        viewCall = LayoutInflater.from(this).inflate(R.layout.view_call, null);
        GifImageView gifImageView = (GifImageView) viewCall.findViewById(R.id.gif_view);
        MyKon myKon = (MyKon) viewCall.findViewById(R.id.my_kon);
        ((TextView) viewCall.findViewById(R.id.tv_number)).setText(number);

        // An empty link is a built-in theme: its confetti over the fixed background.
        String link = shareUntil.getLink();
        if (link.isEmpty()) {
            gifImageView.setImageResource(R.drawable.im_bg);
            myKon.setSize(11);
            myKon.setup(getResources().getDisplayMetrics().widthPixels, shareUntil.getNameTheme());
            myKon.start();
        } else {
            myKon.setVisibility(View.GONE);
            try {
                // GifDrawable reads the file at this path. If that fails, the IOException is
                // logged and the overlay is still added, with the GIF view left empty.
                gifImageView.setImageDrawable(new GifDrawable(link));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A full-screen overlay. TYPE_PHONE places it above other apps, FLAG_SHOW_WHEN_LOCKED lets
        // it appear over the lock screen, FLAG_NOT_FOCUSABLE leaves key input to the window
        // underneath, and TRANSLUCENT allows transparent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(viewCall, params);
    }

    private void hideView() {
        if (viewCall != null) {
            // The confetti loop stops itself once its view leaves the window.
            windowManager.removeView(viewCall);
            // Clearing the field lets the next ringing state build a fresh overlay from the
            // current preferences.
            viewCall = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients start the service instead.
        return null;
    }
}
