package com.ixletix.android.campus.navigation.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ixletix.android.campus.R;

/**
 * Asks what to do with a tapped address: share it, show it in Google Maps or copy it. The host
 * carries out the choice through its {@link OnMapClickListener}.
 */
public class MapClickDialogFragment extends DialogFragment {

    private OnMapClickListener mOnMapClickListener;

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of the items is the order of the cases below.
        CharSequence[] items = {
                getString(R.string.map_dialog_share),
                getString(R.string.map_dialog_google_maps),
                getString(R.string.map_dialog_copy_address)
        };
        return new AlertDialog.Builder(getActivity())
                .setItems(items, (dialog, which) -> {
                    if (mOnMapClickListener == null) {
                        return;
                    }
                    switch (which) {
                        case 0:
                            mOnMapClickListener.onShareClick();
                            break;
                        case 1:
                            mOnMapClickListener.onGoogleMapsClick();
                            break;
                        case 2:
                            mOnMapClickListener.onCopyAddressClick();
                            break;
                    }
                })
                .create();
    }

    public interface OnMapClickListener {
        void onShareClick();

        void onGoogleMapsClick();

        void onCopyAddressClick();
    }
}
