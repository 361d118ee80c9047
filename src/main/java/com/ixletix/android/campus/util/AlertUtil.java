package com.ixletix.android.campus.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;

/**
 * Shows a message with a title and an OK button. It may be called from any thread; the dialog is
 * shown on the main thread. A context that is not an activity cannot hold a dialog, so the message
 * is shown as a toast instead.
 */
public final class AlertUtil {

    private AlertUtil() {
    }

    public static void alert(final Context context, final String message, final String title) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                new MaterialDialog.Builder(context)
                        .title(title)
                        .content(message)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
