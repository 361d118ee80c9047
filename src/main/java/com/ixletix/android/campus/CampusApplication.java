package com.ixletix.android.campus;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarContext;
import com.ixletix.android.campus.util.ActivityLifecycleHandler;

/**
 * The application. It keeps the application context for code that has none at hand, and sets up
 * the database, the image loader, the foreground tracker and the notification channel at start.
 */
public class CampusApplication extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        SugarContext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

        // Notifications are posted to the channel with id "default".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel("default",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
