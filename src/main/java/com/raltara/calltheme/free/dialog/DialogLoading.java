/*
 * Builds a dialog with no title whose only content is a default ProgressBar spinner; the title
 * feature is requested before setContentView, as Android requires.
 */
package com.raltara.calltheme.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner with no title, shown while the online themes load.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
