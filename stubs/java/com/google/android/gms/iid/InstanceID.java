// Stand-in for com.google.android.gms:play-services-iid (not served by any registry): hands out
// push tokens. No push service runs here; a token is a random id kept per sender and scope until
// it is deleted.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();

    private final Map<String, String> mTokens = new HashMap<>();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String key = authorizedEntity + "|" + scope;
        if (!mTokens.containsKey(key)) {
            mTokens.put(key, UUID.randomUUID().toString());
        }
        return mTokens.get(key);
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        mTokens.remove(authorizedEntity + "|" + scope);
    }
}
