/*
 * Runs login as a multi-step state machine in a lazily created singleton that is also an Android
 * Handler. login() or onSSOLogin() claims the in-progress flag, and performLogin() is re-entered
 * after each asynchronous step (local data retrieval on one worker thread, cookie setup,
 * credentials retrieval, server login) to continue with the first unfinished one. Worker tasks get
 * this handler; data items they send fill the configuration, session and credentials fields, and
 * completion messages set flags and resume performLogin(). Outcomes reach registered listeners
 * through notifyListeners, and server failures retry until a shared counter runs out.
 */
package com.ixletix.android.campus.data.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.domain.CookieController;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginControllerImpl extends Handler implements LoginController {

	private static final String TAG = LoginControllerImpl.class.getSimpleName();

	/**
	 * Created by the first getInstance call, whose arguments fix every collaborator; arguments of
	 * later calls are ignored.
	 */
	private static LoginControllerImpl INSTANCE;

	/**
	 * Budget for server requests per pass: the counter starts at 3 and decrementAndGet gives up at
	 * 0, so a failing login sends three requests (3→2 retry, 2→1 retry, 1→0 stop).
	 */
	private static final int MAX_LOGIN_RETRY_ATTEMPT_NUMBER = 3;

	private final AmazonConfig mAmazonConfig;
	private final CampusConfig mCampusConfig;
	private final CookieController mCookieController;

	private final LoginDataStorage mDataStorage;
	private final LoginNetworkController mNetworkController;
	/**
	 * A single worker thread runs the retrieval tasks one at a time, off the handler's thread.
	 */
	private final ExecutorService mExecutorService;
	/**
	 * Copy-on-write set: a callback added twice is held once, and iteration works on a snapshot,
	 * so a listener may remove itself while being notified.
	 */
	private final Set<LoginCallback<LoginResponse>> mListeners;
	/**
	 * Set through compareAndSet so only one login runs at a time; performLogin stops when it is
	 * false, which is how logout halts callbacks still in flight.
	 */
	private final AtomicBoolean mIsLoginInProgress;
	private final AtomicInteger mRetryAttemptCounter;

	private ServerConfiguration mServerConfiguration;
	private LoginResponse mSession;
	private GreenlightDTO mGreenLightSession;
	private CredentialsDTO mCredentials;
	/**
	 * Set by handler messages 101 or 102 and reset by clearSession, which makes the next login
	 * read local data again.
	 */
	private boolean mLocalDataRetrieved = false;
	private boolean mCredentialsRetrieved = false;
	/**
	 * Set only by the setCookie callback and cleared only by clearCookie, so the cookie is set
	 * once until logout.
	 */
	private boolean mCookieSetupFinished = false;
	private boolean mDidTryToRetrieveGreenLightSession = false;

	public static LoginControllerImpl getInstance(AmazonConfig amazonConfig,
												  CampusConfig campusConfig,
												  CookieController cookieController,
												  LoginDataStorage dataStorage,
												  LoginNetworkController networkController) {
		// Double-checked locking: the unsynchronized check skips the lock once the instance
		// exists, and the inner check stops two threads that both saw null from each creating one.
		if (INSTANCE == null) {
			synchronized (LoginControllerImpl.class) {
				if (INSTANCE == null) {
					INSTANCE = new LoginControllerImpl(amazonConfig, campusConfig, cookieController, dataStorage, networkController);
				}
			}
		}
		return INSTANCE;
	}

	private LoginControllerImpl(AmazonConfig amazonConfig,
								CampusConfig campusConfig,
								CookieController cookieController,
								LoginDataStorage dataStorage,
								LoginNetworkController networkController) {
		// Every collaborator is required; a null fails at construction instead of later on a
		// worker or network callback.
		if (amazonConfig == null) {
			throw new IllegalArgumentException("Amazon config cannot be null");
		}
		if (campusConfig == null) {
			throw new IllegalArgumentException("Campus config cannot be null");
		}
		if (cookieController == null) {
			throw new IllegalArgumentException("Cookie controller cannot be null");
		}
		if (dataStorage == null) {
			throw new IllegalArgumentException("Login data storage cannot be null");
		}
		if (networkController == null) {
			throw new IllegalArgumentException("Login network controller cannot be null");
		}
		mAmazonConfig = amazonConfig;
		mCampusConfig = campusConfig;
		mCookieController = cookieController;
		mIsLoginInProgress = new AtomicBoolean();
		mRetryAttemptCounter = new AtomicInteger();
		mListeners = new CopyOnWriteArraySet<>();
		mDataStorage = dataStorage;
		mNetworkController = networkController;
		mExecutorService = Executors.newSingleThreadExecutor();
	}

	/**
	 * Notify listeners about login result.
	 *
	 * @param session valid login response instance or null in case of error.
	 * @param exception null in case of success login.
	 */
	private void notifyListeners(LoginResponse session, LoginException exception) {
		// Each listener gets exactly one call: onError when an exception is given, otherwise
		// onSuccess with the session.
		Iterator<LoginCallback<LoginResponse>> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			if (exception != null) {
				iterator.next().onError(exception);
			} else {
				iterator.next().onSuccess(session);
			}
		}
	}

	/**
	 * Starts local data retrieval.<br>
	 * Performs on worker thread.
	 */
	private void retrieveLocalData() {
		mExecutorService.execute(new LoginDataRetrievalTask(this, mAmazonConfig, mDataStorage, mNetworkController));
	}

	/**
	 * Starts credentials retrieval.<br>
	 * Performs on worker thread.
	 */
	private void retrieveCredentials() {
		CampusLogger.log(TAG, "begin credentials retrieval");
		mExecutorService.execute(new LoginCredentialsRetrievalTask(this, mDataStorage));
	}

	@Override
	public void login() {
		login(null, null);
	}

	@Override
	public void login(String username, String password) {
		// Atomically claims the login; a second call while one runs is dropped without notifying
		// anyone.
		if (!mIsLoginInProgress.compareAndSet(false, true)) {
			CampusLogger.log(TAG,"Skip login, another login attempt is in progress at the moment...");
			return;
		}
		// An invalid pair is ignored rather than rejected, so mCredentials keeps whatever it
		// already held or later retrieves.
		if (ValidationUtils.areValidCredentials(username, password)) {
			setCredentials(username, password);
		}
		performLogin();
	}

	private void setCredentials(String username, String password) {
		setCredentials(new CredentialsDTO(username, password));
	}

	private void setCredentials(CredentialsDTO credentials) {
		// Null is ignored, so a missing stored item never wipes a value already held.
		if (credentials != null) {
			synchronized (this) {
				mCredentials = credentials;
			}
		}
	}

	private void setServerConfiguration(ServerConfiguration serverConfiguration) {
		if (serverConfiguration != null) {
			synchronized (this) {
				mServerConfiguration = serverConfiguration;
			}
			// The configuration is also pushed into CampusConfig for the rest of the app.
			mCampusConfig.setServerConfig(mServerConfiguration);
		}
	}

	private void setGreenLightSession(GreenlightDTO session) {
		if (session != null) {
			synchronized (this) {
				mGreenLightSession = session;
				// A non-empty email from the GreenLight session is persisted to secure
				// preferences.
				if (!TextUtils.isEmpty(session.email)) {
					SecurePreferencesFactory.getInstance(CampusApplication.getContext()).setUserEmail(session.email);
				}
			}
		}
	}

	private void setSession(LoginResponse session) {
		if (session != null) {
			synchronized (this) {
				mSession = session;
			}
			mCampusConfig.setSession(session);
		}
	}

	private void setCookie() {
		// Completion marks the cookie step done and resumes the state machine.
		mCookieController.setCookieAsync(()->{
			mCookieSetupFinished = true;
			performLogin();
		});
	}

	private void clearCookie() {
		mCookieSetupFinished = false;
		mCookieController.clearCookieAsync(()->{});
	}

	/**
	 * Performs login.<br>
	 * Multi-phase operation: each call checks the steps in order and continues with the first unfinished one.
	 */
	private void performLogin() {
		// Callbacks that arrive after logout or after a finished login stop here.
		if (!mIsLoginInProgress.get()) {
			return;
		}
		if (!mLocalDataRetrieved) {
			retrieveLocalData();
			return;
		}
		// Local data has been read by now, so a still-missing configuration is final and ends the
		// attempt.
		if (mServerConfiguration == null) {
			notifyListeners(null, new ConfigurationRetrieveException());
			mIsLoginInProgress.set(false);
			return;
		}
		if (!mCookieSetupFinished) {
			setCookie();
			return;
		}
		// Refills the retry budget on every pass that reaches this point, so after a GreenLight
		// login succeeds the following server login gets its own three attempts.
		setupRetryCounter();
		if (mServerConfiguration.isGreenLight()) {
			// Both sessions already held: success is reported at once and the GreenLight session
			// is refreshed in the background.
			if (mSession != null && mGreenLightSession != null) {
				notifyListeners(mSession, null);
				mIsLoginInProgress.set(false);
				if (!mDidTryToRetrieveGreenLightSession) {
					updateGreenLightSession();
				}
			} else if (mCredentials == null) {
				notifyListeners(null, new LoginRequiredException());
				mIsLoginInProgress.set(false);
			} else if (mGreenLightSession == null) {
				// On success this re-enters performLogin, which now has a GreenLight session and
				// falls through to performServerLogin(true).
				performServerGreenLightLogin();
			} else {
				performServerLogin(true);
			}
		} else {
			if (mSession == null) {
				if (mCredentials == null) {
					// Stored credentials are read once; after message 103 the same branch reports
					// LoginRequiredException if none were found.
					if (!mCredentialsRetrieved) {
						retrieveCredentials();
					} else {
						notifyListeners(null, new LoginRequiredException());
						mIsLoginInProgress.set(false);
					}
				} else {
					performServerLogin(false);
				}
			} else {
				notifyListeners(mSession, null);
				mIsLoginInProgress.set(false);
			}
		}
	}

	@Override
	public void logout() {
		// Cleared first so pending network or cookie callbacks stop at performLogin's guard.
		mIsLoginInProgress.set(false);
		clearSession();
		clearCookie();
		mCampusConfig.doLogout();
		// clearSession drops the credentials field but not the stored copy, so logout removes that
		// too.
		mDataStorage.clearCredentials();
	}

	@Override
	public void addListener(LoginCallback<LoginResponse> callback) {
		mListeners.add(callback);
	}

	@Override
	public void removeListener(LoginCallback<LoginResponse> callback) {
		mListeners.remove(callback);
	}

	@Override
	public void onSSOLogin(HttpCookie session) {
		if (!mIsLoginInProgress.compareAndSet(false, true)) {
			CampusLogger.log(TAG,"Skip login, another login attempt is in progress at the moment...");
			return;
		}
		// SSO skips local retrieval and credentials: the cookie is installed, a placeholder
		// GreenLight session and empty credentials make both fields non-null, and server login
		// starts directly.
		mCookieController.addSessionCookie(session);
		mGreenLightSession = new GreenlightDTO();
		mGreenLightSession.uuid = "fakeUuid";
		mCredentials = new CredentialsDTO("", "");
		setGreenLightSession(mGreenLightSession);
		mDataStorage.saveGreenLightSession(mGreenLightSession);
		setupRetryCounter();
		performServerLogin(true);
	}

	@Override
	public LoginResponse getSession() {
		// Returns a clone so callers cannot change the held session; null if cloning is
		// unsupported.
		if (mSession == null) {
			return null;
		}
		synchronized (this) {
			try {
				return (LoginResponse) mSession.clone();
			} catch (CloneNotSupportedException e) {
				CampusLogger.logE(TAG, e.getMessage());
			}
		}
		return null;
	}

	@Override
	public GreenlightDTO getGreenLightSession() {
		if (mGreenLightSession == null) {
			return null;
		}
		synchronized (this) {
			try {
				return (GreenlightDTO) mGreenLightSession.clone();
			} catch (CloneNotSupportedException e) {
				CampusLogger.logE(TAG, e.getMessage());
			}
		}
		return null;
	}

	@Override
	public ServerConfiguration getServerConfiguration() {
		return mServerConfiguration;
	}

	@Override
	public void clearSession() {
		mSession = null;
		mGreenLightSession = null;
		mCredentials = null;
		mLocalDataRetrieved = false;
		mCredentialsRetrieved = false;
		mDidTryToRetrieveGreenLightSession = false;
		mDataStorage.clearSession();
		mDataStorage.clearGreenLightSession();
	}

	@Override
	public boolean isLoginInProgress() {
		return mIsLoginInProgress.get();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg == null) {
			return;
		}
		switch (msg.what) {
			// Items are applied by type and unknown types are ignored; only the completion
			// messages below resume the login.
			case 100: { // a retrieved data item is delivered in msg.obj
				if (msg.obj instanceof ServerConfiguration) {
					setServerConfiguration((ServerConfiguration)msg.obj);
				} else if (msg.obj instanceof LoginResponse) {
					setSession((LoginResponse) msg.obj);
				} else if (msg.obj instanceof GreenlightDTO) {
					setGreenLightSession((GreenlightDTO)msg.obj);
				} else if (msg.obj instanceof CredentialsDTO) {
					setCredentials((CredentialsDTO)msg.obj);
				}
				break;
			}
			// Codes 101 and 102 are handled identically.
			case 101: {
				mLocalDataRetrieved = true;
				performLogin();
				break;
			}
			case 102: {
				mLocalDataRetrieved = true;
				performLogin();
				break;
			}
			case 103: { // credentials retrieval finished
				mCredentialsRetrieved = true;
				CampusLogger.log(TAG, "credentials retrieved");
				performLogin();
				break;
			}
		}
	}

	private void setupRetryCounter() {
		mRetryAttemptCounter.set(MAX_LOGIN_RETRY_ATTEMPT_NUMBER);
	}

	/**
	 * A valid response is stored and performLogin re-entered, where the now non-null session
	 * triggers the success notification.
	 */
	private void performServerLogin(boolean withoutCredentials) {
		LoginCallback<LoginResponse> loginCallback = new LoginCallback<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse result) {
				if (ValidationUtils.isValidSession(result)) {
					setSession(result);
					mDataStorage.saveSession(result);
					if (!mServerConfiguration.isGreenLight()) { // save Credentials for non-GreenLight authentication.
						mDataStorage.saveCredentials(mCredentials);
					}

					performLogin();
				} else {
					// An invalid session counts as a failure and uses the same retry budget.
					onError(new FailedLoginException());
				}
			}

			@Override
			public void onError(LoginException exception) {
				// When the budget runs out, stored and in-memory login state is wiped and
				// listeners get a new FailedLoginException rather than the original error.
				if (mRetryAttemptCounter.decrementAndGet() <= 0) {
					mDataStorage.clearCredentials();
					clearSession();
					mIsLoginInProgress.set(false);
					notifyListeners(null, new FailedLoginException());
				} else {
					performServerLogin(withoutCredentials);
				}
			}
		};
		// Without credentials the request relies on the session cookie; with them, a null login or
		// password means no request is sent.
		if (withoutCredentials) {
			mNetworkController.login(loginCallback);
		} else if (mCredentials != null && mCredentials.login != null && mCredentials.password != null) {
			mNetworkController.login(mCredentials.login, mCredentials.password, loginCallback);
		}
	}

	private void performServerGreenLightLogin() {
		// Called only when mCredentials is non-null, as performLogin checks before this branch.
		mNetworkController.loginGreenLight(mCredentials.login, mCredentials.password, new LoginCallback<GreenlightDTO>() {
			@Override
			public void onSuccess(GreenlightDTO result) {
				if (ValidationUtils.isValidGreenLightSession(result)) {
					setGreenLightSession(result);
					mDataStorage.saveGreenLightSession(result);

					// The stored GreenLight session lets the next pass move on to the server
					// login.
					performLogin();
				} else {
					onError(new FailedLoginException());
				}
			}

			@Override
			public void onError(LoginException exception) {
				// Unlike the server login, the original exception is passed on when retries run
				// out.
				if (mRetryAttemptCounter.decrementAndGet() <= 0) {
					mDataStorage.clearCredentials();
					clearSession();
					mIsLoginInProgress.set(false);
					notifyListeners(null, exception);
				} else {
					performServerGreenLightLogin();
				}
			}
		});
	}

	/**
	 * Best-effort refresh: an invalid result or an error leaves the current GreenLight session
	 * unchanged.
	 */
	private void updateGreenLightSession() {
		mNetworkController.fetchGreenLightSession(new LoginCallback<GreenlightDTO>() {
			@Override
			public void onSuccess(GreenlightDTO result) {
				if (ValidationUtils.isValidGreenLightSession(result)) {
					setGreenLightSession(result);
					mDataStorage.saveGreenLightSession(result);
				}
			}

			@Override
			public void onError(LoginException exception) {
			}
		});
	}

}
