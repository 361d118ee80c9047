package com.ixletix.android.campus.domain.misc;

import android.view.View;

/**
 * Receives clicks on a button inside an adapter row, with the row's item.
 */
public interface AdapterButtonClick<T> {

    void onAdapterButtonClickListener(T item, View button);
}
