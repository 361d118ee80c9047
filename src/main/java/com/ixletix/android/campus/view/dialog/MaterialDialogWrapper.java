/*
 * Assembles dialogs from one fixed custom layout with a title, a text and two buttons, then hands
 * that view to a MaterialDialog builder. The with methods fill views in the layout as they are
 * called, and build attaches the layout and creates the dialog. One shared click listener handles
 * both buttons: it dismisses the dialog when auto-dismiss is on, and only a positive click reaches
 * the callback. Auto-dismiss and the callback are read at click time, so they may be set in any
 * order.
 */
package com.ixletix.android.campus.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;

public class MaterialDialogWrapper {

    /**
     * The class is never instantiated; only its Builder is used.
     */
    private MaterialDialogWrapper() {
    }

    public static class Builder {

        /**
         * Kept from build so the click listener can dismiss it; a click before build finds it null
         * and dismisses nothing.
         */
        private Dialog mDialog;
        private Context mContext;
        private View mCustomView;
        private MaterialDialog.Builder mBuilder;
        private ClickListener mClickListener;
        private Callback mCallback;
        /**
         * Defaults to false, so buttons leave the dialog open unless withAutoDismiss(true) is
         * called.
         */
        private boolean autoDismiss;

        @SuppressLint("InflateParams")
        public Builder(@NonNull Context context) {
            mContext = context;
            mClickListener = new ClickListener();
            mBuilder = new MaterialDialog.Builder(context);
            // Inflated without a parent, since the dialog builder attaches it later in build.
            mCustomView = LayoutInflater.from(context).inflate(
                    R.layout.dialog_material, null, false);
        }

        /**
         * The string resource is a format pattern, and params fill its specifiers in order.
         */
        public Builder withTitle(@StringRes int resource, @Nullable String... params) {
            ((TextView) mCustomView.findViewById(R.id.title))
                    .setText(String.format(mContext.getString(resource), (Object[]) params));
            return this;
        }

        public Builder withTitle(@StringRes int resource) {
            ((TextView) mCustomView.findViewById(R.id.title)).setText(mContext.getString(resource));
            return this;
        }

        public Builder withText(@StringRes int resource, @Nullable String... params) {
            ((TextView) mCustomView.findViewById(R.id.text))
                    .setText(String.format(mContext.getString(resource), (Object[]) params));
            return this;
        }

        public Builder withText(@StringRes int resource) {
            ((TextView) mCustomView.findViewById(R.id.text)).setText(mContext.getString(resource));
            return this;
        }

        public Builder withPositiveButton(@StringRes int resource, @Nullable String... params) {
            TextView buttonView = (TextView) mCustomView.findViewById(R.id.positive_button);
            buttonView.setText(String.format(mContext.getString(resource), (Object[]) params));
            // A button gets the listener only through its with method; a button never configured
            // does nothing when tapped.
            buttonView.setOnClickListener(mClickListener);
            return this;
        }

        public Builder withNegativeButton(@StringRes int resource, @Nullable String... params) {
            TextView buttonView = (TextView) mCustomView.findViewById(R.id.negative_button);
            buttonView.setText(String.format(mContext.getString(resource), (Object[]) params));
            // The negative button shares the listener, so it can dismiss but never calls the
            // callback.
            buttonView.setOnClickListener(mClickListener);
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Dialog build() {
            // false keeps the custom view out of a scroll wrapper.
            mBuilder.customView(mCustomView, false);
            mDialog = mBuilder.build();
            return mDialog;
        }

        private class ClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                if (autoDismiss && mDialog != null) {
                    mDialog.dismiss();
                }
                if (mCallback == null) {
                    return;
                }
                // Only the positive button id triggers the callback; other views return after the
                // optional dismiss.
                if (view.getId() == R.id.positive_button) {
                    mCallback.onPositiveButton();
                }
            }
        }

        public interface Callback {
            void onPositiveButton();
        }
    }
}
