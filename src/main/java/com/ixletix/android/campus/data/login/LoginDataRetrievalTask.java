package com.ixletix.android.campus.data.login;

import android.os.Handler;

import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.util.CampusLogger;

/**
 * Loads what the login starts from: the server configuration (from S3) and the stored session and
 * green light session; the credentials have their own task. Runs on a worker thread; each item
 * found goes to the handler as message 100 with the item, then 101 follows when the configuration
 * was fetched, 102 when it was not.
 */
final class LoginDataRetrievalTask implements Runnable {

    private static final String TAG = LoginDataRetrievalTask.class.getSimpleName();

    private final Handler mHandler;
    private final AmazonConfig mAmazonConfig;
    private final LoginDataStorage mDataStorage;
    private final LoginNetworkController mNetworkController;

    LoginDataRetrievalTask(Handler handler,
                           AmazonConfig amazonConfig,
                           LoginDataStorage dataStorage,
                           LoginNetworkController networkController) {
        mHandler = handler;
        mAmazonConfig = amazonConfig;
        mDataStorage = dataStorage;
        mNetworkController = networkController;
    }

    @Override
    public void run() {
        boolean configurationRetrieved;
        try {
            post(mNetworkController.getServerConfiguration(mAmazonConfig));
            configurationRetrieved = true;
        } catch (LoginException e) {
            CampusLogger.logE(TAG, "Server configuration not retrieved: " + e.getMessage());
            configurationRetrieved = false;
        }
        post(mDataStorage.getSession());
        post(mDataStorage.getGreenLightSession());
        mHandler.sendEmptyMessage(configurationRetrieved ? 101 : 102);
    }

    private void post(Object item) {
        if (item != null) {
            mHandler.obtainMessage(100, item).sendToTarget();
        }
    }
}
