// Stand-in for com.google.android.gms:play-services-gcm (not served by any registry): the scope
// name of push tokens.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
