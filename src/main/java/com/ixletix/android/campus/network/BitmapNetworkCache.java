package com.ixletix.android.campus.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory cache of downloaded images for Volley's ImageLoader. It holds up to an eighth of the
 * heap, dropping the least recently used images first.
 */
public class BitmapNetworkCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapNetworkCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // in kilobytes, like the maximum size
        return bitmap.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
