package com.ixletix.android.campus.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixletix.android.campus.domain.CookieController;
import com.ixletix.android.campus.network.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the app's cookies in a PersistentCookieStore and makes it the store of the process-wide
 * CookieManager (the default CookieHandler), which HttpURLConnection, and so Volley, reads and
 * fills.
 */
public class CookieControllerImpl implements CookieController {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private PersistentCookieStore mCookieStore;

    public CookieControllerImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void setCookieAsync(Runnable callback) {
        mExecutorService.execute(() -> {
            getCookieStore();
            mMainHandler.post(callback);
        });
    }

    @Override
    public void clearCookieAsync(Runnable callback) {
        mExecutorService.execute(() -> {
            getCookieStore().removeAll();
            mMainHandler.post(callback);
        });
    }

    @Override
    public void addSessionCookie(HttpCookie cookie) {
        // Sent as the plain name=value the server set it as, and for every path of its host.
        cookie.setVersion(0);
        if (cookie.getPath() == null) {
            cookie.setPath("/");
        }
        getCookieStore().add(null, cookie);
    }

    /**
     * Loads the stored cookies and installs the default cookie handler over them, once.
     */
    private synchronized PersistentCookieStore getCookieStore() {
        if (mCookieStore == null) {
            mCookieStore = new PersistentCookieStore(mContext);
            CookieHandler.setDefault(new CookieManager(mCookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
        return mCookieStore;
    }
}
