package com.ixletix.android.campus;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import campusserver.CampusServer;
import com.android.volley.RequestQueue;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.util.ActivityLifecycleHandler;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.pubnub.api.PubNub;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.CookieHandler;
import java.security.Security;
import java.util.ArrayList;
import java.util.Set;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. It runs the server stand-in, puts the server's state and the app's
 * singletons back before each test, and drives the app from its launcher activity as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CampusTestCase {

    protected static final String STUDENT = "student";
    protected static final String STUDENT_PASSWORD = "student-pass";

    protected static CampusServer sServer;

    /**
     * Singletons of the app that keep state (and an old application context) between tests.
     */
    private static final String[] SINGLETONS = {
            "com.ixletix.android.campus.CampusConfig",
            "com.ixletix.android.campus.data.login.LoginControllerImpl",
            "com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory",
            "com.ixletix.android.campus.offlinemode.OfflineMode",
            "com.ixletix.android.campus.offlinemode.content.ContentChecker",
            "com.ixletix.android.campus.offlinemode.helper.CallbackService",
            "com.ixletix.android.campus.util.CacheHelper",
            "com.ixletix.android.campus.util.NativeContentHelper",
            "com.ixletix.android.campus.util.NewGradesHelper",
            "com.ixletix.android.campus.util.PlacementPortalHelper",
            "com.ixletix.android.campus.util.S3FileUploadHelper",
            "com.ixletix.android.campus.util.SubtitlesHelper",
            "com.ixletix.android.campus.util.helper.PubnubController",
            "com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2",
    };

    @Before
    public void resetApp() throws Exception {
        // The server and the PubNub stand-in listen where the app's settings point them.
        if (sServer == null) {
            String endpoint = RuntimeEnvironment.getApplication().getString(R.string.s3_config_endpoint);
            String pubNub = RuntimeEnvironment.getApplication().getString(R.string.pubnub_origin);
            sServer = CampusServer.start(Uri.parse(endpoint).getPort(), Uri.parse("https://" + pubNub).getPort());
        }
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        sServer.reset();
        CookieHandler.setDefault(null);
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // A ButterKnife click re-enables clicks through a post that a test may end before.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
        // Screens of earlier tests were never stopped, and a placement push of one is counted once.
        Field started = ActivityLifecycleHandler.class.getDeclaredField("sStartedActivities");
        started.setAccessible(true);
        started.setInt(null, 0);
        NotificationsFragment.placementNotificationCount = 0;
        // The tests touch the screens as a user does, so the windows are in touch mode, where no
        // view takes the focus by itself. Out of it, the wall list held the focus, and a refresh
        // that replaced the focused row now and then laid the list out around the moved focus.
        new Instrumentation().setInTouchMode(true);
    }

    /**
     * Answers to this test's requests must not reach the next test: delivered while Robolectric
     * sets that test up, they would lay out this test's screens without an application.
     */
    @After
    public void dropLateAnswers() throws Exception {
        Field instance = CampusConfig.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            RequestQueue queue = ((CampusConfig) instance.get(null)).getRequestQueue();
            queue.cancelAll(request -> true);
            // A request already sent still parses its answer and stores it in the response cache,
            // which would then be the next test's: wait until the queue has finished every request.
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue);
            waitFor(() -> {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        }
        // The app's PubNub clients would go on polling the PubNub stand-in.
        for (Class<?> controller : new Class<?>[]{PubnubController.class, PubnubControllerV2.class}) {
            instance = controller.getDeclaredField("_instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                Field client = controller.getDeclaredField("mPubnub");
                client.setAccessible(true);
                if (client.get(instance.get(null)) != null) {
                    ((PubNub) client.get(instance.get(null))).forceDestroy();
                }
            }
        }
    }

    /**
     * Runs the main looper until the condition holds; network answers arrive on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the device's network off or on and tells the app as the system does.
     */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            if (online) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The Kaltura session that the app asks for after login (video flavors need it), or null.
     */
    protected static String kalturaSession() {
        try {
            Field session = CampusConfig.class.getDeclaredField("mKalturaSession");
            session.setAccessible(true);
            return (String) session.get(CampusConfig.getInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the activity to start another one and returns that intent.
     */
    protected static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Creates and resumes the activity that the intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the launcher activity; its silent login runs at once.
     */
    protected static ActivityController<LoginActivity> launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true);
    }

    /**
     * Types the credentials into the login screen and taps the login button.
     */
    protected static void typeLogin(LoginActivity login, String username, String password) {
        // The silent login of onResume ends first (nothing stored: the inputs are cleared).
        waitFor(() -> login.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Logs in from the launcher activity and returns the home screen it opens.
     */
    protected static HomeActivity loginAs(String username, String password) {
        LoginActivity login = launch().get();
        typeLogin(login, username, password);
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return start(home);
    }

    protected static HomeActivity loginAsStudent() {
        return loginAs(STUDENT, STUDENT_PASSWORD);
    }

    /**
     * Waits until the list has more than the given number of rows and lays them out.
     */
    protected static RecyclerView waitForRows(RecyclerView list, int moreThan) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > moreThan);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }
}
