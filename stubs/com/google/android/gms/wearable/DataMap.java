/*
 * Stand-in for Play services' DataMap: its entries are held in a Bundle, and toByteArray is
 * Android's Parcel encoding of that Bundle (Parcel.unmarshall and readBundle read it back).
 */
package com.google.android.gms.wearable;

import android.os.Bundle;
import android.os.Parcel;

public class DataMap {
    private final Bundle entries = new Bundle();

    public void putInt(String key, int value) {
        entries.putInt(key, value);
    }

    public byte[] toByteArray() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(entries);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
