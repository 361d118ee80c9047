package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.BitmapNetworkCache;

/**
 * Image view that shows Kaltura thumbnails. A picture is given either as a Kaltura entry id, whose
 * thumbnail is fetched from the session's Kaltura CDN, or as a full image URL. Empty ids and "0"
 * mean "no picture". For user pictures a poster name can be given: when there is no picture, or
 * it fails to load, the view shows the poster's initial instead.
 */
public class KalturaImage extends NetworkImageView {

    /**
     * Memory cache shared by the loaders of user pictures.
     */
    private static BitmapNetworkCache sPosterImageCache;

    private Drawable mPosterDrawable;

    public KalturaImage(Context context) {
        super(context);
    }

    public KalturaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KalturaImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the thumbnail URL of an entry, "{cdn}p/{partner}/sp/{subpartner}/thumbnail/entry_id/{id}"
     * with "/width/{w}" and "/height/{h}" for sizes above 0. A URL given instead of an id is
     * returned as it is.
     *
     * @return the URL, or "" when there is no picture or no Kaltura CDN in the session
     */
    public static String getImageThumbUrlBy(Context context, String entryId, int width, int height) {
        if (TextUtils.isEmpty(entryId) || entryId.equals("0")) {
            return "";
        }
        if (entryId.startsWith("http")) {
            return entryId;
        }
        String cdn = CampusConfig.getInstance(context).getKalturaCDN();
        if (cdn.isEmpty()) {
            return "";
        }
        StringBuilder url = new StringBuilder(cdn).append("thumbnail/entry_id/").append(entryId);
        if (width > 0) {
            url.append("/width/").append(width);
        }
        if (height > 0) {
            url.append("/height/").append(height);
        }
        return url.toString();
    }

    public void getImageThumbByEntryId(String entryId) {
        getImageThumbByEntryId(entryId, 0, 0);
    }

    public void getImageThumbByEntryId(String entryId, int width, int height) {
        getImageThumbByEntryId(entryId, width, height, CampusConfig.getInstance(getContext()).getImageLoader());
    }

    public void getImageThumbByEntryId(String entryId, int width, int height, ImageLoader imageLoader) {
        setImageUrl(getImageThumbUrlBy(getContext(), entryId, width, height), imageLoader);
    }

    public void getImageThumbByEntryIdWithPosterName(String entryId, int width, int height, String posterName) {
        CampusConfig config = CampusConfig.getInstance(getContext());
        String url = getImageThumbUrlBy(getContext(), entryId, width, height);
        if (url.isEmpty()) {
            setImageUrl(null, config.getImageLoader());
            showPosterName(posterName);
            return;
        }
        if (sPosterImageCache == null) {
            sPosterImageCache = new BitmapNetworkCache();
        }
        setImageUrl(url, new CustomImageLoader(config.getRequestQueue(), sPosterImageCache, this, posterName,
                config.getRootURL()));
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mPosterDrawable = null;
        super.setImageUrl(url, imageLoader);
    }

    /**
     * A view without a picture clears itself with a null bitmap on every layout; the poster's
     * initial is kept in its place.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null && mPosterDrawable != null) {
            setImageDrawable(mPosterDrawable);
        } else {
            super.setImageBitmap(bm);
        }
    }

    /**
     * Shows the first letter of the name on a round background. Does nothing for an empty name.
     */
    void showPosterName(String posterName) {
        if (TextUtils.isEmpty(posterName) || posterName.trim().isEmpty()) {
            return;
        }
        String initial = posterName.trim().substring(0, 1).toUpperCase();
        mPosterDrawable = new InitialDrawable(initial, ContextCompat.getColor(getContext(), R.color.app_theme));
        setImageDrawable(mPosterDrawable);
    }

    /**
     * A filled circle with a white letter in its middle, sized to the view.
     */
    private static class InitialDrawable extends Drawable {
        private final String mInitial;
        private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect mTextBounds = new Rect();

        InitialDrawable(String initial, int color) {
            mInitial = initial;
            mCirclePaint.setColor(color);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mCirclePaint);
            mTextPaint.setTextSize(radius);
            mTextPaint.getTextBounds(mInitial, 0, mInitial.length(), mTextBounds);
            canvas.drawText(mInitial, bounds.exactCenterX(), bounds.exactCenterY() + mTextBounds.height() / 2f,
                    mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mCirclePaint.setAlpha(alpha);
            mTextPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mCirclePaint.setColorFilter(colorFilter);
            mTextPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
