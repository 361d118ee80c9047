package com.ixletix.android.campus.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image loader for one KalturaImage. Relative image URLs are fetched from the site's root URL. A
 * failed load shows the poster's initial in the view when a poster name was given. The optional
 * listener hears of every loaded bitmap, cached ones included, and of every failure.
 */
public class CustomImageLoader extends ImageLoader {

    private final KalturaImage mImageView;
    private final String mPosterName;
    private final String mRootUrl;
    private OnCustomImageLoaderListener mListener;

    public interface OnCustomImageLoaderListener {
        void onImageLoaded(Bitmap bitmap, boolean isSuccess);
    }

    public CustomImageLoader(RequestQueue queue, ImageCache imageCache, KalturaImage imageView, String rootUrl) {
        this(queue, imageCache, imageView, null, rootUrl);
    }

    public CustomImageLoader(RequestQueue queue, ImageCache imageCache, KalturaImage imageView,
                             String posterName, String rootUrl) {
        super(queue, imageCache);
        mImageView = imageView;
        mPosterName = posterName;
        mRootUrl = rootUrl;
    }

    public void setOnCustomImageLoaderListener(OnCustomImageLoaderListener listener) {
        mListener = listener;
    }

    @Override
    public ImageContainer get(String requestUrl, final ImageListener imageListener, int maxWidth, int maxHeight,
                              ImageView.ScaleType scaleType) {
        return super.get(requestUrl, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                imageListener.onResponse(response, isImmediate);
                if (response.getBitmap() != null && mListener != null) {
                    mListener.onImageLoaded(response.getBitmap(), true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imageListener.onErrorResponse(error);
                if (mPosterName != null) {
                    mImageView.showPosterName(mPosterName);
                }
                if (mListener != null) {
                    mListener.onImageLoaded(null, false);
                }
            }
        }, maxWidth, maxHeight, scaleType);
    }

    /**
     * The request goes to the absolute URL; the cache key stays the URL the view asked for.
     */
    @Override
    protected com.android.volley.Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                                                  ImageView.ScaleType scaleType, String cacheKey) {
        return super.makeImageRequest(toAbsoluteUrl(requestUrl), maxWidth, maxHeight, scaleType, cacheKey);
    }

    private String toAbsoluteUrl(String url) {
        if (url.startsWith("http") || mRootUrl == null) {
            return url;
        }
        if (mRootUrl.endsWith("/") && url.startsWith("/")) {
            return mRootUrl + url.substring(1);
        }
        if (!mRootUrl.endsWith("/") && !url.startsWith("/")) {
            return mRootUrl + "/" + url;
        }
        return mRootUrl + url;
    }
}
