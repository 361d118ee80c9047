package com.ixletix.android.campus.util.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;

/**
 * Registers the device for push messages after login, and unregisters it on logout (started with
 * the extra "unsubscribe" set to true). Registering obtains a push token for the app's sender;
 * unregistering deletes that token, so no more messages arrive for the logged-out user.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    private static final String EXTRA_UNSUBSCRIBE = "unsubscribe";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        String senderId = getString(R.string.gcm_defaultSenderId);
        try {
            if (intent != null && intent.getBooleanExtra(EXTRA_UNSUBSCRIBE, false)) {
                instanceID.deleteToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                CampusLogger.log(TAG, "Push token deleted");
            } else {
                String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                CampusLogger.log(TAG, "Push token: " + token);
            }
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
    }
}
