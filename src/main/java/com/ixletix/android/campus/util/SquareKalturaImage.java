/*
 * Keeps KalturaImage's loading and poster-initial behaviour and only changes measuring, so the
 * view's height follows its width.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * KalturaImage that is as tall as it is wide.
 */
public class SquareKalturaImage extends KalturaImage {

    public SquareKalturaImage(Context context) {
        super(context);
    }

    public SquareKalturaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareKalturaImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both sides, so a view given 300 px of width also measures
        // 300 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
