/*
 * A foreground service that shows OfflineMode's download work in a single notification and stops
 * itself once OfflineMode has no current module. onCreate registers as a CallbackService observer
 * and a progress listener, posts the foreground notification, and records connectivity. It then
 * listens to EventBus ConnectionStateChangeEvent and, on Lollipop and later, to a
 * ConnectivityManager network callback; both update the shared isOnline flag and call
 * processingOfOnlineOpportunities. Module events redraw a titled indeterminate notification,
 * progress events redraw a percent bar, and going offline swaps in an indeterminate bar. The
 * isStopped flag, once set, turns every later update into a no-op, and onDestroy undoes each
 * registration.
 */
package com.ixletix.android.campus.offlinemode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.OfflineModeQueueActivity;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public class OfflineModeService extends Service
        implements CallbackService.Callback, OfflineMode.ProgressListener
{
    /**
     * Used by startForeground, every notify and the cancel in onDestroy, so each update replaces
     * the same notification instead of adding one.
     */
    public static final int NOTIFICATION_ID = 1001;

    private static final String TAG = OfflineModeService.class.getSimpleName();

    private OfflineMode           mOfflineMode;
    private NotificationManager   mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Last percent drawn, or -1 when none has been drawn; updateProgress compares against it to
     * skip repeated notifies, and processingOfOnlineOpportunities replays it when the device comes
     * back online.
     */
    private int                   mCurrentPercent = -1;
    /**
     * isStopped is set only in updateNotification and never cleared; isOnline is written by
     * onCreate, onEvent and both network callbacks.
     */
    private boolean               isStopped       = false, isOnline;

    @Override
    public void onCreate()
    {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mOfflineMode = OfflineMode.getInstance(this);

        mOfflineMode.getCallbackService().addObserver(this);
        mOfflineMode.addProgressListener(this);

        // With isStart true this calls startForeground; if there is no current module the service
        // flags itself stopped and calls stopSelf here, yet the registrations below still run, and
        // onDestroy undoes them.
        updateNotification(true);

        // Starting snapshot of connectivity; onEvent and the network callback compare against it
        // so that only real transitions trigger processing.
        isOnline = Utils.isOnline(this);

        // When offline at start this draws the indeterminate bar; when online nothing happens yet
        // because mCurrentPercent is still -1.
        processingOfOnlineOpportunities();

        registerConnectivityNetworkMonitor();

        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        mOfflineMode.getCallbackService().removeObserver(this);
        mOfflineMode.removeProgressListener(this);

        EventBus.getDefault().unregister(this);

        // networkCallback is only set on Lollipop and later; an IllegalArgumentException from
        // unregistering is caught and logged so the rest of teardown still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCallback != null)
        {
            try
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                if (connectivityManager != null)
                {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
            catch (IllegalArgumentException e)
            {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }

        mNotificationManager.cancel(NOTIFICATION_ID);

        super.onDestroy();
    }

    /**
     * Each of the four CallbackService events only redraws the titled notification, and
     * updateNotification also stops the service once no module remains.
     */
    @Override
    public void onOfflineModeStateChanged(OfflineMode.State state)
    {
        updateNotification(false);
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State moduleState, OfflineModule module, @Nullable Exception e)
    {
        updateNotification(false);
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int unitId)
    {
        updateNotification(false);
    }

    @Override
    public void onGlobalError()
    {
        updateNotification(false);
    }

    @Override
    public void onProgressChanged(int progress)
    {
        // Progress that arrives after the service has stopped itself, but before onDestroy removes
        // the listener, is dropped.
        if (isStopped)
        {
            return;
        }
        updateProgress(progress);
    }

    /**
     * The event's fields are not read: connectivity is queried again, and processing runs only
     * when the result differs from the stored flag, so this handler and the network callback don't
     * both act on the same change.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event)
    {
        boolean isOnline = Utils.isOnline(this);

        if (isOnline != this.isOnline)
        {
            this.isOnline = isOnline;
            processingOfOnlineOpportunities();
        }
    }

    /**
     * Example: 40 is drawn, the device goes offline and the bar turns indeterminate while
     * mCurrentPercent stays 40; back online, the value is cleared to -1 and updateProgress(40)
     * redraws the 40% bar.
     */
    private void processingOfOnlineOpportunities()
    {
        if (isStopped)
        {
            return;
        }

        if (isOnline)
        {
            if (mCurrentPercent != -1)
            {
                int percent = mCurrentPercent;
                // Clearing first is required because updateProgress returns early when the value
                // equals mCurrentPercent, which would leave the indeterminate bar in place.
                mCurrentPercent = -1;
                updateProgress(percent);
            }
        }
        else
        {
            mNotificationManager.notify(NOTIFICATION_ID, getNotification(null, null, 100, 0, true));
        }
    }

    /**
     * The max is fixed at 100, so progress is taken as a percent; isOnline is not consulted, so a
     * new percent that arrives while offline redraws a determinate bar.
     */
    private void updateProgress(int progress)
    {
        if (progress == mCurrentPercent)
        {
            return;
        }
        mCurrentPercent = progress;
        mNotificationManager.notify(NOTIFICATION_ID, getNotification(null, null, 100, mCurrentPercent, false));
    }

    /**
     * Reads OfflineMode's current module for the title and text and draws an indeterminate bar;
     * isStart chooses between startForeground on creation and a plain notify afterwards.
     */
    private void updateNotification(boolean isStart)
    {
        if (isStopped)
        {
            return;
        }

        OfflineModule currentModule = mOfflineMode.getCurrentModule();

        if (currentModule == null)
        {
            // Set before stopSelf so that callbacks arriving before onDestroy do nothing.
            isStopped = true;
            stopForeground(true);
            stopSelf();
            return;
        }
        Notification notification = getNotification(currentModule.getModuleTitle(), currentModule.getCourseTitle(), 0, 0, true);

        if (isStart)
        {
            startForeground(NOTIFICATION_ID, notification);
        }
        else
        {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * The builder is created once and reused, so a null title or text keeps whatever an earlier
     * call set; the progress paths pass null to keep the module and course titles.
     */
    private Notification getNotification(String contentTitle, String contentText, int max, int progress,
                                         boolean indeterminate)
    {
        if (mBuilder == null)
        {
            Intent intent = new Intent(this, OfflineModeQueueActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            mBuilder = new NotificationCompat.Builder(this, "offline")
                    .setSmallIcon(R.drawable.icon_notifications)
                    .setContentIntent(pendingIntent);
        }

        if (contentTitle != null)
        {
            mBuilder.setContentTitle(contentTitle);
        }

        if (contentText != null)
        {
            mBuilder.setContentText(contentText);
        }

        return mBuilder.setProgress(max, progress, indeterminate).build();
    }

    /**
     * Below Lollipop no callback is registered, and only EventBus events change isOnline.
     */
    protected void registerConnectivityNetworkMonitor()
    {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }

        CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Registred connectivity receiver");
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        networkCallback = new ConnectivityManager.NetworkCallback()
        {
            @Override
            public void onAvailable(Network network)
            {
                // Acts only on an offline-to-online change; repeated onAvailable calls while
                // already online are ignored.
                if (isOnline)
                {
                    return;
                }

                isOnline = true;
                processingOfOnlineOpportunities();
            }

            @Override
            public void onLost(Network network)
            {
                // Acts only on an online-to-offline change, mirroring onAvailable.
                if (!isOnline)
                {
                    return;
                }

                isOnline = false;
                processingOfOnlineOpportunities();
            }
        };

        if (connectivityManager != null)
        {
            try
            {
                // If registration fails, the error is logged, but networkCallback stays non-null,
                // so onDestroy still tries to unregister it and logs that failure too.
                connectivityManager.registerNetworkCallback(requestBuilder.build(), networkCallback);
            }
            catch (IllegalArgumentException e)
            {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
    }
}
