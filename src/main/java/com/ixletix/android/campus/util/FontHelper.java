package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies fonts shipped in the assets folder. Each font file is loaded once and kept.
 */
public final class FontHelper {

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private FontHelper() {
    }

    /**
     * @param fontAssetName file name of the font in assets, e.g. "proxima_nova_light.ttf"
     */
    public static void setCustomFont(TextView textView, String fontAssetName, Context context) {
        textView.setTypeface(getTypeface(context, fontAssetName));
    }

    public static void setCustomFont(Paint paint, String fontAssetName, Context context) {
        paint.setTypeface(getTypeface(context, fontAssetName));
    }

    static synchronized Typeface getTypeface(Context context, String fontAssetName) {
        Typeface typeface = sTypefaces.get(fontAssetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            sTypefaces.put(fontAssetName, typeface);
        }
        return typeface;
    }
}
