/*
 * Keeps HTTP cookies in the in-memory store of a new CookieManager and mirrors each one as a JSON
 * string in a private SharedPreferences file. The constructor rebuilds the memory store from those
 * strings and skips the ones that have already expired. add, remove and removeAll update both
 * places, while reads answer from memory alone. Entries are keyed by name, domain and path, so
 * adding a cookie again replaces its stored copy.
 */
package com.ixletix.android.campus.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixletix.android.campus.util.CampusLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Locale;

/**
 * Cookie store kept in SharedPreferences, so that cookies outlive the process. Each instance
 * loads the stored cookies when it is created and writes every change back; matching and expiry
 * are those of the platform's in-memory store.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String TAG = PersistentCookieStore.class.getSimpleName();

    private static final String PREFERENCES_NAME = "campus_cookies";

    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPreferences;

    public PersistentCookieStore(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // The cast to String holds because add is the only writer of this file, and it stores only
        // strings.
        for (Object value : mPreferences.getAll().values()) {
            try {
                JSONObject json = new JSONObject((String) value);
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                // optString with a null fallback keeps a missing domain or path as null rather
                // than an empty string.
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                // getBoolean, getInt and getLong throw JSONException when a key is missing, so a
                // malformed entry is logged and skipped, not loaded.
                cookie.setSecure(json.getBoolean("secure"));
                cookie.setVersion(json.getInt("version"));
                // -1 marks a cookie without expiry; others keep the time that is left of them.
                long expiry = json.getLong("expiry");
                if (expiry >= 0) {
                    if (expiry <= now) {
                        continue;
                    }
                    // The remaining time becomes the max age in whole seconds. For example, 90000
                    // ms left gives 90, and 1500 ms left gives 1.
                    cookie.setMaxAge((expiry - now) / 1000);
                }
                String uri = json.optString("uri", null);
                // An entry saved without a uri is added under a null URI, matching how add
                // received it.
                mStore.add(uri == null ? null : URI.create(uri), cookie);
            } catch (JSONException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // The memory store is updated first, before the persisted copy is written or removed.
        mStore.add(uri, cookie);
        // A max age of 0 deletes the cookie.
        if (cookie.getMaxAge() == 0) {
            mPreferences.edit().remove(key(cookie)).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.putOpt("domain", cookie.getDomain());
            json.putOpt("path", cookie.getPath());
            json.put("secure", cookie.getSecure());
            json.put("version", cookie.getVersion());
            // The expiry is stored as absolute milliseconds. For example, a max age of 3600 gives
            // now plus 3600000. A negative max age is stored as -1, so such a cookie is loaded
            // again with no expiry on the next start.
            json.put("expiry", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            // putOpt skips null values, so domain, path and uri are simply absent, which the
            // constructor's optString reads back as null.
            json.putOpt("uri", uri == null ? null : uri.toString());
            // apply writes to disk in the background without blocking the caller.
            mPreferences.edit().putString(key(cookie), json.toString()).apply();
        } catch (JSONException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // The persisted copy is removed whatever happens in memory; the return value reports only
        // the memory store's result.
        mPreferences.edit().remove(key(cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // clear empties the whole file, including entries that the constructor skipped as
        // malformed.
        mPreferences.edit().clear().apply();
        return mStore.removeAll();
    }

    /**
     * Cookies are the same when name, domain and path are (name and domain ignoring case).
     */
    private static String key(HttpCookie cookie) {
        // For example, a cookie named SID with domain .Example.com and path / gets the key
        // sid|.example.com|/. A null path turns into the text null in the key.
        String domain = cookie.getDomain() == null ? "" : cookie.getDomain().toLowerCase(Locale.US);
        return cookie.getName().toLowerCase(Locale.US) + "|" + domain + "|" + cookie.getPath();
    }
}
