/*
 * Asks the user once to rate the app, then hands control back through DialogCallBack. The
 * constructor reads a stored flag and either calls back at once or shows itself; onCreate wires
 * the two buttons on first show. Choosing rate stores the flag and opens the store page for this
 * package, and either button calls back and dismisses.
 */
package com.raltara.calltheme.free.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.raltara.calltheme.free.R;

public class DialogRate extends Dialog implements View.OnClickListener {
    private DialogCallBack dialogCallBack;
    private SharedPreferences preferences;

    /**
     * If the app was already rated, the callback fires at once and nothing is shown. Either way,
     * the callback runs once, also when the dialog is cancelled by Back or an outside touch.
     */
    public DialogRate(Context context, DialogCallBack dialogCallBack) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogCallBack = dialogCallBack;
        // The flag lives under key rate in the rate_dialog preferences and is false until the user
        // picks rate.
        preferences = getContext().getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        // Set before show(), so a cancel cannot skip the callback.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCallBack.callBack();
            }
        });

        if (checkRated()) {
            dialogCallBack.callBack();
        } else {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);

        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            rateMyApplication(getContext());
        }

        dialogCallBack.callBack();
        // dismiss() does not fire the cancel listener, so the callback does not run twice.
        dismiss();
    }

    private void rateMyApplication(Context mContext) {
        // The flag is stored before launching, so the dialog stays hidden later even when no store
        // app handles the link.
        preferences.edit().putBoolean("rate", true).apply();

        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // Needed because the context passed in is not guaranteed to be an Activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean checkRated() {
        return preferences.getBoolean("rate", false);
    }

    public interface DialogCallBack {
        void callBack();
    }
}
