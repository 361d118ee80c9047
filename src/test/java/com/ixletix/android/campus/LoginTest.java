/*
 * Robolectric tests of signing in and out. Each test drives LoginActivity or HomeActivity through
 * CampusTestCase helpers, then checks what is on screen, which intent was started, or the server
 * state read through sServer.edit. HomeActivity is reached either by a password login or by the
 * session a previous login stored. Other tests cover the incorrect-data and session-expired
 * dialogs, a configuration fetch with a bad region, the PubNub channel and keys after one user
 * logs out and another logs in, and that logout leaves nothing stored for the next launch.
 */
package com.ixletix.android.campus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.data.login.LoginNetworkControllerImpl;
import com.ixletix.android.campus.data.login.factory.AmazonConfigFactory;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.pubnub.api.PubNub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, login and logout, from the launcher activity against the server stand-in.
 */
public class LoginTest extends CampusTestCase {

    @Test
    public void passwordLoginOpensHomeWithTheNewsFeed() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        // The header row plus the seeded posts visible to the student.
        waitForRows(feed, 1);
        // The app holds the Kaltura session that the stand-in started for its partner.
        waitFor(() -> kalturaSession() != null);
        // The session list can only be read inside the edit callback, so an AtomicBoolean carries
        // the result out of the lambda. findValuesAsText collects every ks value under
        // kaltura_sessions, so any matching session passes.
        AtomicBoolean started = new AtomicBoolean();
        sServer.edit(root -> started.set(root.path("kaltura_sessions").findValuesAsText("ks").contains(kalturaSession())));
        assertTrue(started.get());
    }

    @Test
    public void storedSessionLogsInSilentlyAtLaunch() {
        // The first login stores a session. A fresh LoginActivity then starts HomeActivity by
        // itself, with no typing.
        loginAsStudent();
        LoginActivity login = launch().get();
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheIncorrectDataDialog() {
        LoginActivity login = launch().get();
        typeLogin(login, STUDENT, "wrong");
        // The dialog appears asynchronously after the server replies, so the test waits until the
        // latest dialog is a MaterialDialog that is actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.login_page_incorrect_data), dialog.getContentView().getText().toString());
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredSessionShowsItsMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_SHOW_SESSION_EXPIRED_MSG, true);
        // setup runs the lifecycle up to resumed, and window focus is then delivered. The dialog
        // is read right away, with no wait.
        Robolectric.buildActivity(LoginActivity.class, intent).setup().windowFocusChanged(true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_page_session_expired_dialog_text),
                dialog.getContentView().getText().toString());
    }

    @Test
    public void unknownS3RegionFailsTheConfigurationFetchAsSuch() {
        AmazonConfig config = new AmazonConfigFactory(RuntimeEnvironment.getApplication()).getAmazonConfig();
        // Every field of the factory's config is copied except the region, so only the region
        // differs from a working fetch. getServerConfiguration must turn that into
        // ConfigurationRetrieveException rather than some other exception.
        AmazonConfig unknownRegion = new AmazonConfig(config.getProvider(), config.getEndPoint(), "moon-central-1",
                config.getBucket(), config.getPath(), config.getAppName(), config.getPlatform());
        LoginNetworkControllerImpl network = new LoginNetworkControllerImpl(CampusConfig.getInstance(RuntimeEnvironment.getApplication()));
        assertThrows(ConfigurationRetrieveException.class, () -> network.getServerConfiguration(unknownRegion));
    }

    @Test
    public void anotherUserAfterLogoutGetsTheirOwnPubnubChannel() {
        HomeActivity home = loginAsStudent();
        // Channels are checked only by their suffix. The student's ends in _student; after logout,
        // the teacher's must end in _teacher rather than keep the student's channel.
        assertTrue(CampusConfig.getInstance(home).getPubnubChannel().endsWith("_student"));
        // Logout asks for confirmation first. The positive action confirms, and nextStarted
        // consumes the intent back to login before the second login.
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_log_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        nextStarted(home);

        HomeActivity teacher = loginAs("teacher", "teacher-pass");
        assertTrue(CampusConfig.getInstance(teacher).getPubnubChannel().endsWith("_teacher"));
    }

    @Test
    public void messagingClientsKeepTheServersSecretKeyOff() throws Exception {
        HomeActivity home = loginAsStudent();
        // subscribe is called before the clients are inspected, so the first controller's client
        // is examined after it has been used.
        PubnubController.getInstance(home).subscribe();
        for (Object controller : new Object[]{PubnubController.getInstance(home), PubnubControllerV2.getInstance(home)}) {
            // Both controllers keep their client in a private field named mPubnub, which is read
            // by reflection. If the field is missing, NoSuchFieldException fails the test.
            Field client = controller.getClass().getDeclaredField("mPubnub");
            client.setAccessible(true);
            assertNull(((PubNub) client.get(controller)).getConfiguration().getSecretKey());
        }
    }

    @Test
    public void logoutFromTheMenuReturnsToLoginAndForgetsTheUser() {
        HomeActivity home = loginAsStudent();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_log_out);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming logout starts LoginActivity. Robolectric records that intent without
        // launching it, so the test starts it itself.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Intent intent = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        // The next launch finds nothing stored and stays on the login screen.
        LoginActivity login = start(intent);
        // The loading view hides once the launch check for a stored session is done. Only after
        // that do the empty username and the absence of a started activity prove that nothing was
        // kept.
        waitFor(() -> login.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE);
        assertTrue(((EditText) login.findViewById(R.id.username)).getText().toString().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
