/*
 * Adds shared helpers to every activity built on it: user and session lookups through
 * CampusConfig, a network monitor, and a "no connection" bar kept in step with connectivity. In
 * onResume the activity registers on the default EventBus, registers the network callback once on
 * API 21 and later, and sets the bar from the current online state. Network callbacks post a
 * content-free ConnectionStateChangeEvent on the UI thread, and onEvent re-reads connectivity to
 * toggle the bar and, when online, requests the user profile. onPause leaves the bus, and
 * onDestroy unregisters the network callback.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public abstract class AbstractToolsActivity extends AbstractLoadingActivity {

    private static final String TAG = AbstractToolsActivity.class.getSimpleName();

    /**
     * Kept so onDestroy can unregister the same instance; once non-null it also stops
     * registerConnectivityNetworkMonitor from registering again for this activity.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Only read below API 17, where Activity.isDestroyed is unavailable; it is cleared in onCreate
     * and set in onDestroy.
     */
    private boolean mIsDestroyed;

    private View mNoConnectionToolbar;

    /**
     * Compares with the id stored in CampusConfig, e.g. stored 42 and userId 42 gives true.
     */
    protected boolean isSameUser(int userId) {
        return CampusConfig.getInstance(this).getUserId() == userId;
    }

    protected CampusConfig getCampusConfig() {
        return CampusConfig.getInstance(this);
    }

    /**
     * Returns the session held by CampusConfig, which can be null, so callers must check it.
     */
    @Nullable
    protected LoginResponse getLogin() {
        return getCampusConfig().getSession();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lookup is cached once found; if the layout has no such view it stays null, the bar
        // toggling does nothing, and the lookup is retried on the next resume.
        if (mNoConnectionToolbar == null) {
            mNoConnectionToolbar = findViewById(R.id.no_connection_toolbar);
        }

        // The guard avoids registering the same subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        registerConnectivityNetworkMonitor();

        // Sets the bar from the live state right away, because events posted while paused were not
        // delivered to this subscriber.
        showNoConnectionToolbar(!Utils.isOnline(this));
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so connectivity events reach the activity only
        // between resume and pause.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The event carries no state, so connectivity is re-checked here; the profile request's
     * success result is not used in this class.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        if (isFinishing()) {
            return;
        }
        if (!Utils.isOnline(this)) {
            showNoConnectionToolbar(true);
        } else {
            showNoConnectionToolbar(false);
            getCampusConfig().getUserProfile(new HandledDataRequestCallback<BaseResponse<BasicInformationDTO>>() {
                @Override
                public void onSuccess(BaseResponse<BasicInformationDTO> result) {
                }
            });
        }
    }

    /**
     * JELLY_BEAN_MR1 is API 17, the first level with Activity.isDestroyed.
     */
    public boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return mIsDestroyed;
        }
    }

    @Override
    protected void onDestroy() {

        mIsDestroyed = true;
        // Runs only if a callback was registered; an IllegalArgumentException from unregistering
        // is logged instead of propagating.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCallback != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            } catch (IllegalArgumentException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }

        super.onDestroy();
    }

    /**
     * Does nothing when the layout has no bar.
     */
    private void showNoConnectionToolbar(boolean show) {
        if (mNoConnectionToolbar == null) {
            return;
        }
        mNoConnectionToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        hideKeyboard(currentFocus);
    }

    /**
     * When no view has focus, a new View created on this activity is passed in place of null.
     */
    protected void hideKeyboard(View currentFocus) {

        if (currentFocus == null) {
            currentFocus = new View(this);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }


    /**
     * Below API 21 NetworkCallback does not exist. The request has no capability filters, so the
     * callback hears about networks in general; if the ConnectivityManager is null, no
     * registration happens but the callback field is still set, so no later retry occurs.
     */
    protected void registerConnectivityNetworkMonitor() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || networkCallback != null) {
            return;
        }
        CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Registred connectivity receiver");
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                (CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {

                // Switches to the UI thread so subscribers such as onEvent can change views.
                runOnUiThread(() -> {
                    CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Connectivity available");
                    EventBus.getDefault().post(new ConnectionStateChangeEvent());
                });
            }

            @Override
            public void onLost(Network network) {

                runOnUiThread(() -> {
                    CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Connectivity lost");
                    EventBus.getDefault().post(new ConnectionStateChangeEvent());
                });

            }
        };
        if (connectivityManager != null) {
            try {
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            } catch (IllegalArgumentException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
    }
}
