/*
 * Launches a meeting in the Adobe Connect app in three asynchronous steps: it logs into the
 * configured account server, fetches the meeting page with the session cookie, and pulls a launch
 * link out of that page. join checks its arguments and whether the app is installed, then starts
 * the chain login → obtainDetails → parseResponse, with each step continuing from an Ion callback.
 * One in-progress flag stops overlapping joins on an instance; join sets it, and it is cleared by
 * a successful launch or by any reported error. Failures in the login and launch steps go through
 * reportError, which notifies the Callback and, unless silenced, shows a toast.
 */
package com.ixletix.android.campus.util.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.ion.Ion;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.AcpAccountDTO;
import com.ixletix.android.campus.network.util.VolleyParams;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.MalformedURLException;
import java.net.URL;

public class AdobeConnectHelper {

    private static final String TAG = AdobeConnectHelper.class.getSimpleName();
    /**
     * Scheme of the launch link handed to the Adobe Connect app; parseResponse puts it in front of
     * the encoded link.
     */
    private static final String ADOBE_CONNECT_INTENT_PREFIX = "connectpro://";
    /**
     * Marker searched for in the meeting page; the launch link is cut from the text that starts at
     * it.
     */
    private static final String ADOBE_CONNECTION_URL_PATTERN = "swfUrl";

    /**
     * Receives the outcome of a join: onSuccess just before the app is launched, or onError with
     * the cause of a reported failure.
     */
    public interface Callback {
        void onSuccess();

        void onError(Exception ex);
    }

    private Context mContext;
    private Ion mIonClient;
    private String mMeetingUrl;
    private Callback mCallback;
    /**
     * Set from the moment join starts the login until a launch succeeds or an error ends the work;
     * while it is set, join returns without doing anything.
     */
    private volatile boolean mIsInProgress;
    /**
     * Session cookie from the login response. It is cleared at the start of each login and sent as
     * the Cookie header when the meeting page is fetched.
     */
    private String mCookie;

    public AdobeConnectHelper(String meetingUrl, Context context, Callback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        mContext = context;
        mMeetingUrl = meetingUrl;
        mCallback = callback;

        // Ion.getDefault returns the shared default client, so turning off SPDY below also affects
        // every other user of that instance.
        mIonClient = Ion.getDefault(mContext);

        mIonClient.getHttpClient().getSSLSocketMiddleware().setSpdyEnabled(false);

        CampusLogger.log(TAG, "Instance created");
    }

    private synchronized void setInProgress(boolean isInProgress) {
        mIsInProgress = isInProgress;
    }

    /**
     * Synchronized so that two concurrent calls cannot both pass the in-progress check and start
     * two logins. An empty meeting URL or a null callback throws IllegalArgumentException with
     * localized text instead of calling onError.
     */
    public synchronized void join() {
        CampusLogger.log(TAG, "Requested to join...");

        if (mIsInProgress) {
            return;
        }

        if (TextUtils.isEmpty(mMeetingUrl)) {
            throw new IllegalArgumentException(mContext.getString(R.string.adobe_connect_helper_error_empty_meeting));
        }

        if (mCallback == null) {
            throw new IllegalArgumentException(mContext.getString(R.string.adobe_connect_helper_error_empty_callback));
        }

        if (!checkIfAdobeAppInstalled()) {
            showInstallAdobeDialog();
            // Silent because the install dialog already tells the user what is wrong; the callback
            // still gets onError.
            reportError(true, true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_app_missing)));
            return;
        }
        setInProgress(true);
        login();
    }

    /**
     * Calls the server's login action with the stored account credentials. On success the
     * Set-Cookie header becomes mCookie and obtainDetails runs; any other outcome ends the join.
     */
    private void login() {
        mCookie = null;

        CampusLogger.log(TAG, "Performing login...");

        CampusConfig campusConfig = CampusConfig.getInstance(mContext);
        AcpAccountDTO accountData = campusConfig.getAdobeConnectionData();

        if (accountData == null) {
            reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_data)));
            return;
        }

        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("action", "login")
                .addParam("login", accountData.acp_username)
                .addParam("password", accountData.acp_password)
                .addParam("account-id", accountData.acp_accout_id);

        // The parameter string from the builder is appended directly to the stored server URL.
        String url = accountData.acp_server_url + builder.getParamsAs(true);

        mIonClient
                .build(mContext)
                .load(url)
                .followRedirect(true)
                .setLogging(TAG, Log.DEBUG)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (e != null) {
                        reportError(true, e);
                        return;
                    }

                    if (result != null && result.getHeaders() != null && result.getHeaders().getHeaders() != null) {
                        // Only one Set-Cookie value is read, and an empty or missing value is
                        // treated as a failed login.
                        mCookie = result.getHeaders().getHeaders().get("Set-Cookie");

                        if (!TextUtils.isEmpty(mCookie)) {
                            CampusLogger.log(TAG, "Login completed");

                            obtainDetails();
                        } else {
                            reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_cookie)));
                        }
                    } else {
                        reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_response)));
                    }
                });
    }

    /**
     * Loads the meeting page with the login cookie and passes a non-empty body to parseResponse.
     * An empty body, a request error or missing account data ends the join.
     */
    private void obtainDetails() {
        CampusLogger.log(TAG, "Obtaining details...");

        String url = "";

        CampusConfig campusConfig = CampusConfig.getInstance(mContext);
        AcpAccountDTO accountData = campusConfig.getAdobeConnectionData();
        if (accountData == null) {
            reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_data)));
            return;
        }

        if (url.contains(ADOBE_CONNECT_INTENT_PREFIX)) {
            url = url.replace(ADOBE_CONNECT_INTENT_PREFIX, "https://");
        } else {
            try {
                URL server = new URL(accountData.acp_server_url);
                url = "https://" + server.getHost() + "/" + mMeetingUrl;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                reportError(true, e);
                return;
            }
        }

        mIonClient.build(mContext)
                .load(url)
                .followRedirect(true)
                .setLogging(TAG, Log.DEBUG)
                .addHeader("Cookie", mCookie)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (e != null) {
                        reportError(true, e);
                        return;
                    }

                    if (result != null && !TextUtils.isEmpty(result.getResult())) {
                        parseResponse(result.getResult());
                    } else {
                        reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_response)));
                    }
                });
    }

    /**
     * Extracts the launch link and opens it. The body must contain swfUrl followed somewhere by a
     * single quote; otherwise the join fails with an IllegalStateException that has no message.
     */
    private void parseResponse(String result) {
        CampusLogger.log(TAG, "Parsing response...");

        String launchUrl;

        if (!result.contains(ADOBE_CONNECTION_URL_PATTERN)) {
            reportError(true, new IllegalStateException());
            return;
        }

        // Cut response till pattern
        launchUrl = result.substring(result.indexOf(ADOBE_CONNECTION_URL_PATTERN));

        // Retrieve url from quotes value
        // Get first quote pattern
        if (!launchUrl.contains("\'")) {
            reportError(true, new IllegalStateException());
            return;
        }

        // Keeps the text from the start of the marker up to, but not including, the first single
        // quote after it. For swfUrlX'rest this is swfUrlX, which is then URI-encoded and placed
        // after the connectpro prefix.
        launchUrl = launchUrl.substring(0, launchUrl.indexOf("\'"));

        launchUrl = ADOBE_CONNECT_INTENT_PREFIX + Uri.encode(launchUrl);

        CampusLogger.log(TAG, "Parsed url: " + launchUrl);

        // onSuccess fires before the activity starts, so if no app handles the link the callback
        // then gets onError as well.
        if (mCallback != null) {
            mCallback.onSuccess();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
        // An activity started from a context that is not an Activity needs this flag, and mContext
        // may be such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportError(true, e);
            return;
        }

        // The flag is cleared here only after a successful launch; when the launch fails,
        // reportError clears it instead.
        setInProgress(false);

        CampusLogger.log(TAG, "Done");
    }

    private void reportError(boolean terminateWork, Exception e) {
        reportError(terminateWork, false, e);
    }

    /**
     * Logs the meeting URL and the stack trace, and releases the in-progress flag when
     * terminateWork is true. It then forwards the exception to the callback and shows a generic
     * toast unless silent; the two-argument form is never silent.
     */
    private void reportError(boolean terminateWork, boolean silent, Exception e) {
        CampusLogger.logE(TAG, "Joining error... Url: " + mMeetingUrl);

        if (e != null) {
            e.printStackTrace();
        }

        if (terminateWork) {
            setInProgress(false);
        }

        if (mCallback != null) {
            mCallback.onError(e);
        }

        if (mContext != null && !silent) {
            // The toast uses the application context, so it does not depend on the lifetime of an
            // activity passed in as mContext.
            Toast.makeText(mContext.getApplicationContext(), "There was an error joining the Live Session. Please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which maps to
     * false.
     */
    private boolean checkIfAdobeAppInstalled() {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo("air.com.adobe.connectpro", PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showInstallAdobeDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.adobe_connect_helper_install_app_title)
                .content(R.string.adobe_connect_helper_install_app_msg)
                .positiveText(R.string.adobe_connect_helper_install_app_confirm)
                .negativeText(R.string.adobe_connect_helper_install_app_cancel)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();

                    try {
                        // Tries the Play Store app link first and falls back to the web store page
                        // when no activity handles the market scheme.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=air.com.adobe.connectpro")));
                    } catch (ActivityNotFoundException ex) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=air.com.adobe.connectpro")));
                    }
                })
                .show();
    }
}
