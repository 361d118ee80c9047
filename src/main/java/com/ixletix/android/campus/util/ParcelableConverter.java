package com.ixletix.android.campus.util;

import android.os.Parcelable;

import org.parceler.Parcels;

/**
 * AutoBundle converter for fields whose type is a Parceler @Parcel class (or a list of them): the
 * value travels in a Bundle as its Parceler wrapper.
 */
public class ParcelableConverter {

    public Parcelable convert(Object o) {
        return Parcels.wrap(o);
    }

    public Object original(Parcelable parcelable) {
        return Parcels.unwrap(parcelable);
    }
}
