/*
 * Persists the session, the green light session and the credentials as JSON strings, each under
 * its own key, in the preferences that SecurePreferencesFactory opens from the application
 * context. A getter reads its key's string and maps it back to its type through JsonMapper,
 * returning null when the key is absent. A save serializes the value and writes it, and a clear
 * removes only its own key, so the three items never overwrite each other.
 */
package com.ixletix.android.campus.data.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;

/**
 * Keeps the login data as JSON in the app's private preferences, so a later start can log in
 * silently.
 */
public class LoginDataStorageImpl implements LoginDataStorage {

    /**
     * These keys share one preferences file with the user settings SecurePreferencesFactory
     * stores, so they must not clash with its keys.
     */
    private static final String KEY_SESSION = "login_session";
    private static final String KEY_GREEN_LIGHT_SESSION = "login_green_light_session";
    private static final String KEY_CREDENTIALS = "login_credentials";

    private final SharedPreferences mPreferences;

    public LoginDataStorageImpl(Context context) {
        // getInstance builds a new wrapper on each call, but it always opens the same named file,
        // so this instance sees what other instances write.
        mPreferences = SecurePreferencesFactory.getInstance(context).getPreferences();
    }

    @Override
    public LoginResponse getSession() {
        // The anonymous TypeReference subclass keeps the generic type at runtime, so JsonMapper
        // knows to build a LoginResponse.
        return read(KEY_SESSION, new TypeReference<LoginResponse>() {
        });
    }

    @Override
    public void saveSession(LoginResponse session) {
        write(KEY_SESSION, session);
    }

    @Override
    public void clearSession() {
        remove(KEY_SESSION);
    }

    @Override
    public GreenlightDTO getGreenLightSession() {
        return read(KEY_GREEN_LIGHT_SESSION, new TypeReference<GreenlightDTO>() {
        });
    }

    @Override
    public void saveGreenLightSession(GreenlightDTO session) {
        write(KEY_GREEN_LIGHT_SESSION, session);
    }

    @Override
    public void clearGreenLightSession() {
        remove(KEY_GREEN_LIGHT_SESSION);
    }

    @Override
    public CredentialsDTO getCredentials() {
        return read(KEY_CREDENTIALS, new TypeReference<CredentialsDTO>() {
        });
    }

    @Override
    public void saveCredentials(CredentialsDTO credentials) {
        write(KEY_CREDENTIALS, credentials);
    }

    @Override
    public void clearCredentials() {
        remove(KEY_CREDENTIALS);
    }

    private <T> T read(String key, TypeReference<T> type) {
        // A null default separates "never saved or cleared" from any stored text.
        String json = mPreferences.getString(key, null);
        return json == null ? null : JsonMapper.object(json, type);
    }

    private void write(String key, Object value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after a save already sees the new value.
        mPreferences.edit().putString(key, JsonMapper.string(value)).apply();
    }

    private void remove(String key) {
        // Removing the key makes read return null again, which matches what the getter returns on
        // a fresh install.
        mPreferences.edit().remove(key).apply();
    }
}
