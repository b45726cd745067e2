package com.alsalio.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner shown over the activity while a request runs. dismiss() when it is not showing does
 * nothing, so it can be called from onPause unconditionally.
 */
public class ActivityProgressDialog extends ProgressDialog {

    public ActivityProgressDialog(Activity activity) {
        super(activity);
        setIndeterminate(true);
    }
}
