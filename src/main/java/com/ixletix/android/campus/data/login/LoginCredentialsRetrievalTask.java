package com.ixletix.android.campus.data.login;

import android.os.Handler;

import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.network.dto.CredentialsDTO;

/**
 * Loads the stored credentials on a worker thread. They go to the handler as message 100 when
 * found; message 103 follows either way.
 */
final class LoginCredentialsRetrievalTask implements Runnable {

    private final Handler mHandler;
    private final LoginDataStorage mDataStorage;

    LoginCredentialsRetrievalTask(Handler handler, LoginDataStorage dataStorage) {
        mHandler = handler;
        mDataStorage = dataStorage;
    }

    @Override
    public void run() {
        CredentialsDTO credentials = mDataStorage.getCredentials();
        if (credentials != null) {
            mHandler.obtainMessage(100, credentials).sendToTarget();
        }
        mHandler.sendEmptyMessage(103);
    }
}
