package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the system's default typefaces (Typeface.DEFAULT, SERIF, SANS_SERIF, MONOSPACE)
 * with a font from the assets folder, so that views using that family show the app's font.
 */
public final class FontsOverride {

    private static final String TAG = FontsOverride.class.getSimpleName();

    private FontsOverride() {
    }

    /**
     * @param staticTypefaceFieldName name of the static field in Typeface, e.g. "SERIF"
     * @param fontAssetName           file name of the font in assets
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = FontHelper.getTypeface(context, fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The platform may refuse to change the field; the system font then stays.
            CampusLogger.logE(TAG, e.getMessage());
        }
    }
}
