package com.ixletix.android.campus.domain.pubnub;

/**
 * Work that runs once an upload has finished.
 */
public interface PendingTask {

    void execute(Callback callback);

    interface Callback {

        /**
         * @param contextId the context id the server gave the uploaded media, or null.
         */
        void onCompleted(String contextId);

        void onFailed();
    }
}
