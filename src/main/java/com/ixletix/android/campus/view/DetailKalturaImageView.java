package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ixletix.android.campus.util.KalturaImage;

/**
 * Kaltura thumbnail for a detail preview: it takes the width it is given and a height that keeps
 * the image's aspect ratio. Without an image it measures as usual.
 */
public class DetailKalturaImageView extends KalturaImage {

    public DetailKalturaImageView(Context context) {
        super(context);
    }

    public DetailKalturaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailKalturaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
