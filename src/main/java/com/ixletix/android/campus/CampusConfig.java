/*
 * Single process-wide gateway that owns one Volley RequestQueue and turns app-level calls into
 * HTTP requests against several roots: the LMS web-service URL built from the server
 * configuration, the site and /api/ roots cut from its services URL, the session's web API and
 * content base URLs, and absolute URLs passed in. Each request method builds a parameter map or a
 * path and hands it to a VolleyRequest, VolleyRequestX or VolleyRequestWebAPI helper. Those
 * helpers check that a server configuration exists, put GET parameters into the URL, and then
 * either queue a JSON request or, when offline, answer from CacheHelper. Server configuration and
 * session are read lazily through the LoginController, so most URL getters yield empty strings or
 * null until setServerConfig or a login has supplied them. getPlacements and putFileForS3 bypass
 * the queue and use Apollo and OkHttp directly.
 */
package com.ixletix.android.campus;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nanotasks.Completion;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.apollo.GetDataForCurrentStudentQuery;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.data.CookieControllerImpl;
import com.ixletix.android.campus.data.login.LoginControllerImpl;
import com.ixletix.android.campus.data.login.LoginDataStorageImpl;
import com.ixletix.android.campus.data.login.LoginNetworkControllerImpl;
import com.ixletix.android.campus.data.login.factory.AmazonConfigFactory;
import com.ixletix.android.campus.data.network.ErrorResponseHandlerImpl;
import com.ixletix.android.campus.data.network.JsonResponseParser;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.model.KalturaFlavorAsset;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallUserItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.file_upload.FileUploadRequestItem;
import com.ixletix.android.campus.model.file_upload.FileUploadResponseItem;
import com.ixletix.android.campus.model.login.AnnouncementText;
import com.ixletix.android.campus.model.login.PlacementSupport;
import com.ixletix.android.campus.model.login.ProgramAttributes;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.model.meetings.CurrentUserItem;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.model.meetings.TokenItem;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.RecommendationResponseDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.network.SupportService;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFragment;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.PersistentCookieStore;
import com.ixletix.android.campus.network.dto.AcpAccountDTO;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFileUrlDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesLiveSessionDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesScoreDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.network.dto.notifications.NotificationsWrapperDTO;
import com.ixletix.android.campus.network.dto.notifications.PushEventWrapperDTO;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.network.dto.support.SupportDTO;
import com.ixletix.android.campus.network.dto.support.SupportInfoDTO;
import com.ixletix.android.campus.network.dto.wall.NewCommentResultDTO;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;

import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.network.json.JsonObjectRequest;
import com.ixletix.android.campus.network.json.JsonWebAPIObjectRequest;
import com.ixletix.android.campus.network.util.VolleyParams;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FontsOverride;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.gcm.RegistrationIntentService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained only through getInstance. Its mutable fields are written without locking; the queue is
 * built with the two-argument RequestQueue constructor, so Volley delivers responses on the main
 * thread, and that is where the Kaltura success callback writes mKalturaSession.
 */
public class CampusConfig {

	/**
	 * Socket timeout in milliseconds (60 s) that addToRequestQueue applies to every Volley
	 * request, whatever policy the request had before.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 60000;


	/**
	 * The default encoding for request parameters. See {@link CampusConfig#encodeParameters(Map, String)}.
	 */
	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	private static final String TAG = "CampusConfig";

	/**
	 * Lazily created instance, assigned only inside getInstance while holding the class lock.
	 */
	private static CampusConfig mInstance;

	/**
	 * Created and started once in the constructor, then shared by every Volley request built here
	 * and by mImageLoader.
	 */
	private final RequestQueue mRequestQueue;
	/**
	 * Given to every JSON request builder so response bodies are turned into the TypeReference the
	 * caller asked for.
	 */
	private final ResponseParser mResponseParser;
	/**
	 * Built from the login controller and the queue, and handed to each JSON request builder.
	 */
	private final ErrorResponseHandler mErrorResponseHandler;
	private final LoginController mLoginController;

	/**
	 * Always the application context, so keeping it in a singleton does not hold on to an
	 * Activity.
	 */
	private final Context mContext;

	private final ImageLoader mImageLoader;

	/**
	 * Cached result of getPubnubChannel; setSession and doLogout reset it to null so the next call
	 * rebuilds it from the current session.
	 */
	private String mPubnubChannelName;

	/**
	 * Set by setServerConfig or filled lazily by getServerConfiguration; while it is null,
	 * checkState rejects every request that goes through it.
	 */
	private ServerConfiguration mServerConfiguration;

	/**
	 * Rebuilt by setServiceUrls each time setServerConfig runs; null before the first
	 * configuration arrives.
	 */
	private SupportService mSupportService;

	/**
	 * Session string from the latest successful getKalturaSession response, later sent as the ks
	 * parameter by getKalturaFlavorAssets; null until that callback has run.
	 */
	private String mKalturaSession;

	/**
	 * Runs once, from getInstance. The order matters: the queue is built and started before this
	 * object is handed to LoginNetworkControllerImpl, and mErrorResponseHandler needs both
	 * mLoginController and mRequestQueue, so it is created after both.
	 */
	private CampusConfig(@NonNull Context ctx) {

		mContext = ctx.getApplicationContext();

		mResponseParser = new JsonResponseParser();

		// Volley disk cache in the app cache directory, capped at 1024 * 1024 = 1,048,576 bytes.
		DiskBasedCache cache = new DiskBasedCache(mContext.getCacheDir(), 1024 * 1024); // 1MB cap

		// Set up the network to use HttpURLConnection as the HTTP client.
		BasicNetwork network = new BasicNetwork(new HurlStack(null, newSslSocketFactory()));
		// HurlStack uses the factory from newSslSocketFactory, so HTTPS through this queue trusts
		// only the bundled key store; a failure there throws AssertionError out of this
		// constructor.
		mRequestQueue = new RequestQueue(cache, network);
		// start() launches the cache and network dispatcher threads; requests added before it
		// would only wait.
		mRequestQueue.start();
		// The login controller receives this instance before the constructor has returned and
		// before mInstance is assigned.
		mLoginController = LoginControllerImpl.getInstance(new AmazonConfigFactory(mContext).getAmazonConfig(),
														   this,
														   new CookieControllerImpl(mContext),
														   new LoginDataStorageImpl(getContext()),
														   new LoginNetworkControllerImpl(this));

		// Network initializations.
		mErrorResponseHandler = new ErrorResponseHandlerImpl(mLoginController, mRequestQueue);

		// UI initializations.
		final BitmapNetworkCache bitmapCache = new BitmapNetworkCache();
		// Image downloads share the same queue, and with it the same TLS setup and dispatcher
		// threads, as the API calls.
		mImageLoader = new ImageLoader(mRequestQueue, bitmapCache);

		// Replaces the SERIF default typeface across the app with the bundled font asset.
		FontsOverride.setDefaultFont(mContext, "SERIF", "proxima_nova_regular.ttf");

	}

	/**
	 * Double-checked lazy creation. Only the first call's context is used; later calls ignore the
	 * argument.
	 */
	public static CampusConfig getInstance(Context context) {
		if (null == mInstance) {
			synchronized (CampusConfig.class) {
				if (null == mInstance) {
					mInstance = new CampusConfig(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns an appropriate context to use.
	 */
	@NonNull
	public Context getContext() {
		return mContext;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Returns the Login Controller instance for this client.
	 */
	public LoginController getLoginController() {
		return mLoginController;
	}

	/**
	 * Returns the name of Pubnub channel for this app instance, which is generated as follows:
	 *
	 * "android_test" + "_" + login user id + "_" + login username
	 */
	public String getPubnubChannel() {
		// Built at most once per login. With no session it stays null and is retried on the next
		// call. Example: user id 42 and username student1 give android_test_42_student1.
		if (mPubnubChannelName == null) {
			final LoginResponse session = getSession();
			if (session != null) {
				final StringBuilder sb = new StringBuilder("android_test");
				sb.append("_").append(session.id).append("_").append(session.username);
				mPubnubChannelName = sb.toString();
			}
		}
		return mPubnubChannelName;
	}

	/**
	 * Adds the specified request to the global queue.
	 */
	private <T> void addToRequestQueue(Request<T> req) {

		// Overwrites any retry policy already on the request with a 60000 ms timeout plus Volley's
		// default retry count and backoff multiplier.
		req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_SOCKET_TIMEOUT,
												  DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
												  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		getRequestQueue().add(req);

	}

	/**
	 * Stores the configuration, rebuilds mSupportService from it, then starts a Kaltura session
	 * fetch. That fetch only sends a request when a login session already exists; see
	 * getKalturaSession.
	 */
	public void setServerConfig(ServerConfiguration serverConfiguration) {
		mServerConfiguration = serverConfiguration;
		CampusLogger.log(TAG, mServerConfiguration.toString());
		setServiceUrls(serverConfiguration);
		/** Kaltura Prefetch */
		retrieveKalturaSession();

	}

	public SupportService getSupportService() {
		return mSupportService;
	}

	/**
	 * Each of terms, privacy and forgot-password gets the configured URL plus a fallback made of
	 * getSite() and a string-resource suffix. getSite() reads the stored mServerConfiguration, so
	 * setServerConfig has to assign the field before calling this.
	 */
	private void setServiceUrls(ServerConfiguration configuration) {
		if (configuration == null) {
			return;
		}
		final String site = getSite();
		final String aboutUsURL = configuration.getAboutUsURL();
		final String terms = site + getContext().getString(R.string.login_page_terms_link_suffix);
		final String privacy = site + getContext().getString(R.string.login_page_privacy_link_suffix);
		final String forgot;
		// Green-light configurations use their own forgot-password suffix.
		if (configuration.isGreenLight()) {
			forgot = site + getContext().getString(R.string.login_page_forgot_link_gl_suffix);
		}
		else {
			forgot = site + getContext().getString(R.string.login_page_forgot_link_suffix);
		}

		mSupportService =
				new SupportService.Builder().setTermsUrl(configuration.getTermsAndConditionsUrl(), terms)
						.setPrivacyUrl(configuration.getPrivacyStatementUrl(), privacy)
						.setForgotPasswordUrl(configuration.getForgotPasswordUrl(), forgot)
						.setPhoneNumber(configuration.getSupportNumber())
						.setEmail(configuration.getSupportEmail())
						.setSupportText(configuration.getSupportText())
						.setSiteUrl(site)
						.setAboutUsUrl(aboutUsURL)
						.build();
	}

	/**
	 * Returns ServerConfiguration object if available, or null otherwise.
	 */
	private ServerConfiguration getServerConfiguration() {
		// The login controller is asked only while nothing is stored. A null answer is not kept,
		// so every later call asks again.
		if (mServerConfiguration == null) {
			mServerConfiguration = mLoginController.getServerConfiguration();
		}

		return mServerConfiguration;
	}

	/**
	 * Compares the version 4.4.27 fixed in the code against the server minimum; a negative
	 * comparison means the app is older, so an update is required. Like the plain getters that
	 * follow, it dereferences the configuration directly and needs one to exist.
	 */
	public boolean isAppUpdateRequired() {
		return Utils.versionCompare("4.4.27", getServerConfiguration().getMinimumAndroidVersion()) < 0;
	}

	public String getUpdateText() {
		return getServerConfiguration().getUpdateText();
	}

	public AnnouncementText getAnnouncementText() {
		return getServerConfiguration().getAnnouncementTextObj();
	}

	/**
	 * Unlike its neighbours, returns null rather than dereferencing a missing configuration.
	 */
	public PlacementSupport getPlacementSupport() {
		if (getServerConfiguration() == null) {
			return null;
		}

		return getServerConfiguration().getPlacementSupportObj();
	}

	public String getSNSPrefix() {
		return getServerConfiguration().getSnsPrefix();
	}

	public boolean isZoomEnabled() {
		return getServerConfiguration().isZoomEnabled();
	}

	/**
	 * Example: services URL S, token T and id twotor_user_login give
	 * S?wstoken=T&return_type=json&wsfunction=twotor_user_login. An empty id drops the wsfunction
	 * part, and a missing configuration gives an empty string. Because the URL already carries a
	 * query, VolleyRequest can append GET parameters that begin with &.
	 */
	@NonNull
	private String getLMSURL(String id) {
		final ServerConfiguration cfg = getServerConfiguration();
		if (cfg == null) {
			return "";
		}

		final StringBuilder url = new StringBuilder();
		url.append(cfg.getServicesUrl());
		url.append("?wstoken=");
		url.append(cfg.getToken());
		url.append(getReturnType());
		if (!TextUtils.isEmpty(id)) {
			url.append("&wsfunction=");
			url.append(id);
		}
		return url.toString();
	}

	@NonNull
	private String getAPIURL() {
		final ServerConfiguration cfg = getServerConfiguration();
		if (cfg != null) {
			final String[] sUrls = cfg.getServicesUrl().split("/");
			final StringBuilder url = new StringBuilder();
			url.append(sUrls[0]).append("//").append(sUrls[1]).append(sUrls[2]).append("/api/");
			return url.toString();
		}
		return "";
	}

	/**
	 * Guarantees a trailing slash so relative paths such as users/... can be appended directly;
	 * empty when logged out.
	 */
	@NonNull
	private String getWebAPIURL() {
		final LoginResponse session = getSession();
		if (session != null) {
			String apiUrl = session.api_url;
			if (!apiUrl.endsWith("/")) {
				apiUrl = apiUrl + "/";
			}
			return apiUrl;
		}
		return "";
	}

	/**
	 * Sent by VolleyRequestWebAPI through setApiKey; empty string when logged out.
	 */
	@NonNull
	private String getWebAPIKey() {
		final LoginResponse session = getSession();
		return session != null ? session.api_key : "";
	}

	/**
	 * Same split and join as getAPIURL, but ending in a plain slash. Many content, grade and file
	 * endpoints below are built as getSite() plus a relative path. Returns empty when there is no
	 * configuration or no services URL.
	 */
	public String getSite() {
		final ServerConfiguration cfg = getServerConfiguration();
		if (cfg != null) {
			if (cfg.getServicesUrl() == null) {
				return "";
			}
			final String[] sUrls = cfg.getServicesUrl().split("/");
			final StringBuilder url = new StringBuilder();
			url.append(sUrls[0]).append("//").append(sUrls[1]).append(sUrls[2]).append("/");
			return url.toString();
		}
		return "";
	}

	/**
	 * Uses the configured SSO URL when there is one, otherwise the site root; empty with no
	 * configuration.
	 */
	public String getSsoUrl() {
		final ServerConfiguration cfg = getServerConfiguration();
		if (cfg != null) {
			if (cfg.hasSsoUrl()) {
				return cfg.getSsoUrl();
			}
			return getSite();
		}
		return "";
	}

	/**
	 * getApolloClient appends passport to this value, so its GraphQL endpoint depends on the
	 * session's content base URL.
	 */
	public String getBaseURL() {
		final LoginResponse session = getSession();
		if (session != null) {
			return session.lms_content_base_url;
		}
		return "";
	}

	/**
	 * Prefers www_user_program_root over the content base URL. It returns null, not empty, when
	 * logged out, and getContainerLink relies on that null to skip program matching.
	 */
	public String getRootURL() {
		final LoginResponse session = getSession();
		if (session != null) {
			if (session.www_user_program_root != null) {
				return session.www_user_program_root;
			}
			return session.lms_content_base_url;
		}
		return null;
	}

	public String getUserUUID() {
		final LoginResponse session = getSession();
		if (session != null && session.uuid != null) {
			return session.uuid;
		}
		return null;
	}

	public String getWWWAlias() {
		final LoginResponse session = getSession();
		return session != null ? session.www_alias : "";
	}

	/**
	 * Needs all three session fields. Example: base B, partner 7 and subpartner 700 give
	 * Bp/7/sp/700/; if any field is missing, or there is no session, the result is empty.
	 */
	public String getKalturaCDN() {
		final LoginResponse session = getSession();
		if (session == null) {
			return "";
		}

		if (session.kaltura_cdn_base_url != null &&
			session.kaltura_partner_id != null &&
			session.kaltura_subpartner_id != null) {
			String url = session.kaltura_cdn_base_url + "p/" + session.kaltura_partner_id + "/sp/" + session.kaltura_subpartner_id + "/";
			return url;
		}
		return "";
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Always &return_type=json; getLMSURL places it right after the token.
	 */
	private String getReturnType() {
		final StringBuilder param = new StringBuilder();
		param.append("&").append("return_type").append("=").append("json");
		return param.toString();
	}

	/**
	 * Sets this instance of the session
	 */
	public void setSession(LoginResponse session) {
		// Session data is read through mLoginController.getSession, so this only resets derived
		// state and starts the per-login work: analytics, push registration and the Kaltura
		// session prefetch.
		mPubnubChannelName = null;
		AnalyticsManager.init(mContext);
		AnalyticsManager.trackLogin(mContext);
		registerGCMReceiver();
		/** Kaltura Prefetch */
		retrieveKalturaSession();
	}

	/**
	 * Builds a new OkHttp and Apollo client on each call, with 60-second connect, write and read
	 * timeouts, pointed at getBaseURL() plus passport.
	 */
	private ApolloClient getApolloClient() {
		final String PASSPORT_URL = "passport";
		final String baseUrl = getBaseURL();
		final String url = baseUrl + PASSPORT_URL;
		final PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
		// ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that set them.
		// The manager is backed by PersistentCookieStore, so the GraphQL calls carry the cookies
		// held there.
		final CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		final OkHttpClient okHttpClient =
								new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(cookieManager))
																	.connectTimeout(60, TimeUnit.SECONDS)
																	.writeTimeout(60, TimeUnit.SECONDS)
																	.readTimeout(60, TimeUnit.SECONDS)
																	.build();
		ApolloClient apolloClient = ApolloClient.builder().serverUrl(url)
																				.okHttpClient(okHttpClient)
																				.build();
		CampusLogger.log(TAG, PASSPORT_URL + ": " + url);
		return apolloClient;
	}

	/**
	 * Returns without calling the listener when logged out. The query runs on Apollo's own
	 * threads, outside the Volley queue, checkState and the offline cache.
	 */
	public void getPlacements(@NotNull final PlacementPortalFragment.RequestResult listener) {
		if (getSession() == null) {
			return;
		}
		GetDataForCurrentStudentQuery value = new GetDataForCurrentStudentQuery();
		ApolloClient client = getApolloClient();
		ApolloCall<GetDataForCurrentStudentQuery.Data> loader = client.query(value);
		ApolloCall.Callback<GetDataForCurrentStudentQuery.Data> callback =
				new ApolloCall.Callback<GetDataForCurrentStudentQuery.Data>() {

			@Override
			public void onResponse(@Nonnull Response<GetDataForCurrentStudentQuery.Data> response) {
				GetDataForCurrentStudentQuery.Data results = response.data();
				if (results == null || results.myAccount() == null) {
					// With no account data, a response that carries GraphQL errors logs each one
					// and passes only the last message to onError; otherwise the listener gets
					// onEmptyResult.
					if (response.hasErrors()) {
						String errorMessage = "";
						for (com.apollographql.apollo.api.Error error : response.errors()) {
							errorMessage = error.message();
							CampusLogger.logE(TAG, "passport: " + errorMessage);
						}
						listener.onError(errorMessage);
					} else {
						CampusLogger.log(TAG, "passport: empty");
						listener.onEmptyResult();
					}
					return;
				}
				StudentDetails details = results.myAccount().fragments().studentDetails();
				// A missing or empty placements list is reported through onEmptyResult.
				if (details.placements() == null || details.placements().isEmpty()) {
					CampusLogger.log(TAG, "passport: empty");
					listener.onEmptyResult();
				}
				CampusLogger.log(TAG, "passport: success");
				listener.onSuccess(details);
			}

			@Override
			public void onFailure(@Nonnull ApolloException exception) {
				// Transport and parse failures reach onError with the fixed text Failure; the
				// exception message is only logged.
				CampusLogger.logE(TAG, exception.getMessage());
				listener.onError("Failure");
			}
		};
		loader.enqueue(callback);
	}

	/**
	 * Registration runs only when Play services report success. doLogout starts the same service
	 * with the unsubscribe extra.
	 */
	private void registerGCMReceiver() {
		if (checkPlayServices()) {
			final Intent i = new Intent(mContext, RegistrationIntentService.class);
			mContext.startService(i);
		}
	}

	private boolean checkPlayServices() {
		GoogleApiAvailability play = GoogleApiAvailability.getInstance();
		final int states = play.isGooglePlayServicesAvailable(mContext);
		// Any status other than SUCCESS counts as unavailable, including ones the user could fix.
		return states == ConnectionResult.SUCCESS;
	}

	@Nullable
	private String getKalturaSession() {
		return mKalturaSession;
	}

	// in seconds, equal to 48 hours
	private static final long KALTURA_SESSION_EXPIRY = 2 * 24 * 60 * 60;

	/**
	 * Fire-and-forget. Success stores the string in mKalturaSession; errors and cache hits are
	 * only logged after the base HandledDataRequestCallback handling.
	 */
	private void retrieveKalturaSession() {
		getKalturaSession(KALTURA_SESSION_EXPIRY, new HandledDataRequestCallback<String>() {
			@Override
			public void onSuccess(String response) {
				// Overwrites any earlier value, so the most recent successful fetch wins.
				mKalturaSession = response;
				// the session itself is a secret and is kept out of the log
				CampusLogger.log(TAG, "Kaltura session retrieved");
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				CampusLogger.logE(TAG, error.getMessage());
			}

			@Override
			public void onCacheResponse(@NonNull String response) {
				super.onCacheResponse(response);
				CampusLogger.log(TAG, "Kaltura from cache");
			}
		});
	}

	/**
	 * Returns User Id
	 */
	public int getUserId() {
		// -1 stands for no session. getUserIdString turns it into "-1", and most requests below
		// send that as userid.
		final LoginResponse session = getSession();
		return session != null ? session.id : -1;
	}

	/**
	 * Returns User Id
	 */
	public String getUserIdString() {
		return String.valueOf(getUserId());
	}

	/**
	 * Gets the picture of the current logged in user.
	 */
	public String getUserPicture() {
		// Prefers the thumbnail URL, falls back to the full picture, and gives an empty string
		// when logged out.
		final LoginResponse session = getSession();
		if (session != null) {
			if (session.picture_thumbnail_url != null) {
				return session.picture_thumbnail_url;
			}

			return session.picture;
		}

		return "";
	}

	/**
	 * Gets the full name of the current logged in user.
	 */
	public String getUserName() {
		// First and last name joined by one space; empty when logged out.
		final LoginResponse session = getSession();
		if (session != null) {
			return session.firstname + " " + session.lastname;
		}

		return "";
	}

	/**
	 * Gets the timezone name of the current logged in user
	 */
	public String getTimeZoneName() {
		final LoginResponse session = getSession();
		if (session != null) {
			return session.timezone_name;
		}

		return "";
	}

	/**
	 * Gets the Adobe Connection information for the current user
	 */
	public AcpAccountDTO getAdobeConnectionData() {
		// Bundles the session's ACP server URL, credentials and account id into one DTO; null when
		// logged out.
		final LoginResponse session = getSession();
		if (session != null) {
			return new AcpAccountDTO(session.acp_server_url, session.acp_username, session.acp_password,
									 session.acp_account_id);
		}

		return null;
	}

	/**
	 * Returns session if available, or null otherwise.
	 */
	@Nullable
	public LoginResponse getSession() {
		// Nothing is cached here, so each call reflects the login controller's current state.
		LoginResponse session = mLoginController.getSession();
		return session;
	}

	/**
	 * Performs a logout: stops offline mode and unsubscribes from GCM.
	 */
	public void doLogout() {
		// Clears the cached channel name, shuts down offline mode and asks the registration
		// service to unsubscribe. Session data itself is not cleared here.
		mPubnubChannelName = null;
		OfflineMode.getInstance(mContext).stop();
		// Clearing the instance after stop means the next OfflineMode.getInstance call builds a
		// fresh one.
		OfflineMode.clearInstance();
		// Unsubscribe from GCM.
		if (checkPlayServices()) {
			final Intent intent = new Intent(mContext, RegistrationIntentService.class);
			// The unsubscribe extra tells RegistrationIntentService to unregister instead of
			// register.
			intent.putExtra("unsubscribe", true);
			mContext.startService(intent);
		}
	}

	/**
	 * Returns a new SSL socket factory.
	 */
	private SSLSocketFactory newSslSocketFactory() {
		// Builds a TLS context whose only trust managers come from the BKS store in
		// res/raw/campus. No key managers are given, so no client certificate is offered. Any
		// failure becomes an AssertionError, which ends the constructor.
		try {
			final KeyStore trusted = KeyStore.getInstance("BKS");
			final InputStream in =
					mContext.getApplicationContext().getResources().openRawResource(R.raw.campus);
			try {
				trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
			}
			finally {
				// The finally block closes the resource stream even when loading the store throws.
				in.close();
			}

			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init(trusted);
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);

			return sslContext.getSocketFactory();
		}
		catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * performs state check: in case server configs are absent - request will not be performed and callback will be
	 * notified with corresponding error message.
	 */
	private boolean checkState(@Nullable HandledDataRequestCallback cb) {
		// Every queued Volley helper calls this first. With no configuration it reports
		// LoginRequiredException(true) to a non-null callback and returns false, and the caller
		// sends nothing.
		if (getServerConfiguration() == null) {
			if (cb != null) {
				cb.onErrorResponse(new LoginRequiredException(true));
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns an array of courses that belong to the currently logged in user.
	 *
	 * @param getGroups whether the user groups should be requested too.
	 */
	public void getMyCoursesRequest(final boolean getGroups,
									final String category,
									final HandledDataRequestCallback<BaseResponse<CoursesDTO>> callback) {
		// Booleans are sent as 1 or 0. Because the method is GET, VolleyRequest URL-encodes each
		// pair onto the LMS URL as &key=value, so getGroups true adds getgroups=1 next to ng=1.
		final Map<String, String> params = new VolleyParams.Builder()
				.addCastParam("getgroups", getGroups ? 1 : 0)
				.addCastParam("ng", 1)
				.addParam("userid", getUserIdString())
				.addParam("category", category)
				.build();
		final TypeReference<BaseResponse<CoursesDTO>> typeReference =
				new TypeReference<BaseResponse<CoursesDTO>>() {};
		String action = "twotor_course_get_mycourses";
		VolleyRequest(Request.Method.GET, params, action, typeReference, callback, false);
	}

	/**
	 * Sent as GET even though the wsfunction name says post, so the ids travel in the query
	 * string.
	 */
	public void setCourseModuleViewed(final int courseId,
									  final int moduleId,
									  final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		final Map<String, String> params =
				new VolleyParams.Builder().addCastParam("courseid", courseId)
						.addCastParam("moduleid", moduleId)
						.addParam("userid", getUserIdString())
						.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_post_coursework_viewed", new TypeReference<BaseResponse<Void>>() {},
					  callback, false);
	}

	/**
	 * Returns an array of groups that the logged in user belongs to.
	 */
	public void getMyGroups(final String groupType,
							final HandledDataRequestCallback<BaseResponse<GroupDTO>> callback) {
		// Lists the current user's groups of one type; the group type and user id go in the GET
		// query.
		final Map<String, String> params = new VolleyParams.Builder()
				.addParam("grouptype", groupType)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_get_mygroups", new TypeReference<BaseResponse<GroupDTO>>() {},
					  callback, false);
	}

	/**
	 * Returns an array of all groups that match with the query parameters.
	 *
	 * @param grouptype   group type
	 * @param searchfield group search filter
	 */
	public void getGroups(final String grouptype,
						  final String query,
						  final String searchfield,
						  final HandledDataRequestCallback<BaseResponse<GroupDTO>> callback) {
		// Always starts at offset 0 and sends no limit, so paging is left to the server.
		final Map<String, String> params = new VolleyParams.Builder()
				.addParam("grouptype", grouptype)
				.addParam("query", query)
				.addParam("searchfield", searchfield)
				.addCastParam("offset", 0)
				.addParam("userid", getUserIdString())
				.build();

		VolleyRequest(Request.Method.GET, params, "twotor_social_get_groups", new TypeReference<BaseResponse<GroupDTO>>() {},
					  callback, false);
	}

	/**
	 * Allows users to join a group.
	 *
	 * @param groupId group Id
	 */
	public void joinGroup(final int groupId,
						  final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// Shares groupAction with leaveGroup; only the action value differs, join here.
		groupAction(groupId, "join", callback);
	}

	/**
	 * Allows users to leave a group.
	 *
	 * @param groupId group Id
	 */
	public void leaveGroup(final int groupId,
						   final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// Leaving is sent as action remove through the same wsfunction as joinGroup.
		groupAction(groupId, "remove", callback);
	}

	/**
	 * private method to share the common logic of the groupAction family of services.
	 */
	private void groupAction(final int groupId,
							 final String action,
							 HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// One GET to twotor_social_group_action carrying the action, the group id and the current
		// user id.
		final Map<String, String> params =
				new VolleyParams.Builder().addParam("action", action)
						.addCastParam("group_id", groupId)
						.addParam("userid", getUserIdString())
						.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_group_action", new TypeReference<BaseResponse<Void>>() {}, callback,
					  false);
	}

	/**
	 * Gets a Kaltura session based on app configurations.
	 *
	 * @param expiryInSeconds session expiry in seconds.
	 */
	public void getKalturaSession(final long expiryInSeconds,
								  HandledDataRequestCallback<String> callback) {
		// Returns without calling the callback when logged out. Partner id, secret, format 1 and
		// expiry become query parameters on the kaltura_api_url resource, because VolleyRequestX
		// encodes GET parameters into the URL, and the reply is requested as a plain String.
		if (getSession() == null) {
			return;
		}
		try {
			final Map<String, String> params = new VolleyParams.Builder().addParam("service",
																						   "session")
					.addParam("action", "start")
					.addParam("partnerId", getSession().kaltura_partner_id)
					.addParam("secret", getSession().kaltura_secret)
					.addCastParam("format", 1)
					.addCastParam("expiry", expiryInSeconds)
					.build();
			VolleyRequestX(Request.Method.GET, mContext.getString(R.string.kaltura_api_url), params,
						   new TypeReference<String>() {}, callback, false);
		}
		catch (Exception e) { }
	}

	/**
	 * Returns the flavor assets of a Kaltura media entry.
	 *
	 * @param entryId Kaltura entry id
	 */
	public void getKalturaFlavorAssets(
			final String entryId,
			final HandledDataRequestCallback<List<KalturaFlavorAsset>> callback) {

		// ks comes from mKalturaSession, which retrieveKalturaSession fills asynchronously after
		// setSession or setServerConfig, so the result depends on that fetch having finished.
		final Map<String, String> params = new VolleyParams.Builder().addParam("service",
																				   "flavorasset")
				.addParam("action", "getbyentryid")
				.addParam("ks", getKalturaSession())
				.addCastParam("format", 1)
				.addParam("entryId", entryId)
				.build();

		VolleyRequestX(Request.Method.GET, mContext.getString(R.string.kaltura_api_url), params,
					   new TypeReference<List<KalturaFlavorAsset>>() {}, callback, false);
	}

	/**
	 * Same wsfunction as doLoginRequest but with an empty map, so no body parameters and no query
	 * parameters are added.
	 */
	public void doEmptyLoginRequest(
			HandledDataRequestCallback<BaseResponse<LoginResponse>> callback) {
		final Map<String, String> params = Collections.emptyMap();
		final TypeReference<BaseResponse<LoginResponse>> typeReference =
				new TypeReference<BaseResponse<LoginResponse>>() {};
		VolleyRequest(Request.Method.POST, params, "twotor_user_login", typeReference, callback, false);
	}

	/**
	 * Handles the login request.
	 *
	 * @param loginInfo Login Information.
	 */
	public void doLoginRequest(
			final CredentialsDTO loginInfo,
			final HandledDataRequestCallback<BaseResponse<LoginResponse>> callback) {
		// POST, so username and password go in the request body rather than the URL, and
		// VolleyRequest logs only the keys.
		final Map<String, String> params = new VolleyParams.Builder()
				.addParam("username", loginInfo.login)
				.addParam("password", loginInfo.password)
				.build();
		final TypeReference<BaseResponse<LoginResponse>> typeReference =
				new TypeReference<BaseResponse<LoginResponse>>() {};
		VolleyRequest(Request.Method.POST, params, "twotor_user_login", typeReference, callback, false);
	}

	/**
	 * Gets the activity of a course.
	 *
	 * @param courseId course Id
	 */
	public void getCourseActivityRequest(final int courseId,
										 final HandledDataRequestCallback<BaseResponse<CourseActivityDTO>> callback) {
		// GET with course id, ng=1 and the current user id.
		final Map<String, String> params =
				new VolleyParams.Builder().addCastParam("courseid", courseId)
						.addCastParam("ng", 1)
						.addParam("userid", getUserIdString())
						.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_activity",
					  new TypeReference<BaseResponse<CourseActivityDTO>>() {}, callback, false);
	}

	/**
	 * This method is used to get a user's live sessions.
	 *
	 * @param courseId       course Id
	 * @param groupId        Group Id
	 * @param recordingsFlag This is a flag so that we only want to fetch Recorded Sessions.
	 */
	public void getLiveSessions(
			final int courseId,
			final int groupId,
			final int recordingsFlag,
			final HandledDataRequestCallback<BaseResponse<CourseLiveSessionsDTO>> callback) {
		// The recording flag is sent unchanged; it is what limits the result to recorded sessions.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("courseid",
																		courseId)
				.addCastParam("groupid",
							  groupId)
				.addCastParam("recording_flag",
							  recordingsFlag)
				.addParam(
						"userid",
						getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_livesessions",
					  new TypeReference<BaseResponse<CourseLiveSessionsDTO>>() {}, callback, false);
	}

	/**
	 * Returns the current user's grades for a course.
	 *
	 * @param courseId course Id
	 */
	public void getCourseGradesRequest(final int courseId,
									   final HandledDataRequestCallback<BaseResponse<CourseGradesDTO>> callback) {
		// Same parameters as getCourseActivityRequest, sent to the my-grades wsfunction.
		final Map<String, String> params =
				new VolleyParams.Builder().addCastParam("courseid", courseId)
						.addCastParam("ng", 1)
						.addParam("userid", getUserIdString())
						.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_mygrades",
					  new TypeReference<BaseResponse<CourseGradesDTO>>() {}, callback, false);
	}

	/**
	 * Returns the current user's grades for a course section.
	 *
	 * @param courseId course Id
	 */
	public void getCourseNewGradesRequest(final int courseId, final int sectionId,
			final HandledDataRequestCallback<CourseNewGradesDTO> callback) {
		// Example: course 5, section 9 and user 42 give
		// <site>ap/api/v1/common/courses/5/sections/9/students/42/grades. The empty params map
		// adds nothing to the URL.
		VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/common/courses/" + courseId +
				"/sections/" + sectionId + "/students/" + getUserIdString() + "/grades";
		VolleyRequestX(Request.Method.GET, getSite() + action, builder.build(),
				new TypeReference<CourseNewGradesDTO>() {}, callback, false);
	}

	/**
	 * The grade-item calls share one path, scoped to the current user, and differ only in the last
	 * focus segment: aio here, then response, submission_files and live_session below.
	 */
	public void getNewGradesAIORequest(final String gradeItemId,
									   final HandledDataRequestCallback<GradesAioDTO> callback) {
		VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/faculty/grade_items/" +
				gradeItemId + "/students/" + getUserIdString() + "/focus/aio";
		VolleyRequestX(Request.Method.GET, getSite() + action, builder.build(),
				new TypeReference<GradesAioDTO>() {}, callback, false);
	}

	/**
	 * Same grade-item path as getNewGradesAIORequest, ending in focus/response.
	 */
	public void getNewGradesResponseRequest(final String gradeItemId,
									   final HandledDataRequestCallback<GradesResponseDTO> callback) {
		VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/faculty/grade_items/" +
				gradeItemId + "/students/" + getUserIdString() + "/focus/response";
		VolleyRequestX(Request.Method.GET, getSite() + action, builder.build(),
				new TypeReference<GradesResponseDTO>() {}, callback, false);
	}

	/**
	 * Same grade-item path, ending in focus/submission_files.
	 */
	public void getNewGradesFilesRequest(final String gradeItemId,
										   final HandledDataRequestCallback<GradesFilesDTO> callback) {
		VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/faculty/grade_items/" +
				gradeItemId + "/students/" + getUserIdString() + "/focus/submission_files";
		VolleyRequestX(Request.Method.GET, getSite() + action, builder.build(),
				new TypeReference<GradesFilesDTO>() {}, callback, false);
	}

	/**
	 * path is appended right after getSite(), which already ends in a slash, so it must be
	 * relative to the site root.
	 */
	public void getNewGradesFileUrlRequest(final String path,
									 final HandledDataRequestCallback<GradesFileUrlDTO> callback) {
		VolleyParams.Builder builder = new VolleyParams.Builder();
		VolleyRequestX(Request.Method.GET, getSite() + path, builder.build(),
				new TypeReference<GradesFileUrlDTO>() {}, callback, false);
	}

	/**
	 * Same grade-item path, ending in focus/live_session.
	 */
	public void getNewGradesLiveSessionRequest(final String gradeItemId,
										   final HandledDataRequestCallback<GradesLiveSessionDTO> callback) {
		VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/faculty/grade_items/" +
				gradeItemId + "/students/" + getUserIdString() + "/focus/live_session";
		VolleyRequestX(Request.Method.GET, getSite() + action, builder.build(),
				new TypeReference<GradesLiveSessionDTO>() {}, callback, false);
	}

	/**
	 * Course and section path as in getCourseNewGradesRequest, ending in score_to_date instead of
	 * grades.
	 */
	public void getNewGradesScoreToDateRequest(final int courseId, final int sectionId,
										   final HandledDataRequestCallback<GradesScoreDTO> callback) {
		VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/common/courses/" + courseId +
				"/sections/" + sectionId + "/students/" + getUserIdString() + "/score_to_date";
		VolleyRequestX(Request.Method.GET, getSite() + action, builder.build(),
				new TypeReference<GradesScoreDTO>() {}, callback, false);
	}

	/**
	 * This method is used to get a certain module's content.
	 *
	 * @param moduleId    Coursework Module Id
	 * @param moduleType: Module Type
	 */
	public void getCourseContent(final int moduleId,
								 final String moduleType,
								 final HandledDataRequestCallback<BaseResponse<CourseContentDTO>> callback) {
		// The user id is added through addUserId rather than getUserIdString, unlike most calls
		// here.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("moduleid", moduleId)
				.addParam("moduletype", moduleType)
				.addUserId(mContext)
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_coursework_module_data",
					  new TypeReference<BaseResponse<CourseContentDTO>>() {}, callback, false);
	}

	/**
	 * This method is used to get the routing information (course) of a module.
	 *
	 * @param moduleId    Assignment module Id
	 * @param moduleType: Assignment module type.
	 */
	public void getCourseIdByModuleId(final String moduleId,
									  final String moduleType,
									  final HandledDataRequestCallback<BaseResponse<CourseRoutingDTO>> callback) {
		// Same wsfunction as getCourseContent; the extra data_type=routing asks for routing data,
		// parsed as CourseRoutingDTO.
		final Map<String, String> params = new VolleyParams.Builder().addParam("moduleid", moduleId)
				.addParam("moduletype",
						  moduleType)
				.addParam("data_type", "routing")
				.addUserId(mContext)
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_coursework_module_data",
					  new TypeReference<BaseResponse<CourseRoutingDTO>>() {}, callback, false);
	}

	public void getWallRequest(final boolean include_announcements,
							   final int wall_context_id,
							   final String wallType,
							   final String orderBy,
							   final int wall_context_id_param,
							   final int wall_feed_item_id,
							   final int offset,
							   final int limit,
							   final HandledDataRequestCallback<BaseResponse<WallDTO>> callback) {
		// include_announcements is sent as 1 or 0.
		final VolleyParams.Builder params =
				new VolleyParams.Builder().addCastParam("include_announcements", include_announcements ? 1 : 0)
						.addCastParam("wall_context_id", wall_context_id)
						.addCastParam("offset", offset)
						.addCastParam("limit", limit)
						.addParam("userid", getUserIdString())
						.addParam("wall_type", wallType)
						.addParam("orderby", orderBy);

		// Only a positive feed item id narrows the request to one item. It then adds
		// wall_context_id again, using wall_context_id_param, plus wall_feed_item_id.
		if (wall_feed_item_id > 0) {
			params.addCastParam("wall_context_id", wall_context_id_param)
					.addCastParam("wall_feed_item_id", wall_feed_item_id);
		}

		VolleyRequest(Request.Method.GET, params.build(), "twotor_social_get_wall_feeds",
					  new TypeReference<BaseResponse<WallDTO>>() {}, callback, false);

	}

	public void likeWallPost(final int wallFeedItemId,
							 final int wallPostId,
							 final int wallContextId,
							 final int posterId,
							 final String wallType,
							 final HandledDataRequestCallback<BaseResponse<Void>> callback) {

		// poster_id comes from the caller here, and the current user goes separately in userid.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("wall_feed_item_id", wallFeedItemId)
				.addCastParam("wall_post_id", wallPostId)
				.addCastParam("wall_context_id", wallContextId)
				.addCastParam("poster_id", posterId)
				.addParam("wall_type", wallType)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_add_like", new TypeReference<BaseResponse<Void>>() {}, callback,
					  false);
	}

	public void deleteWallPostLike(final int wallFeedItemId,
								   final int wallPostId,
								   final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("wall_feed_item_id", wallFeedItemId)
				.addCastParam("wall_post_id", wallPostId)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_delete_like_post", new TypeReference<BaseResponse<Void>>() {},
					  callback, false);
	}

	public void likeWallComment(final int wall_post_id,
								final int wall_feed_item_id,
								final int wall_context_id,
								final int commentId,
								final String wall_type,
								final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// Here poster_id carries the current user's id and no userid is sent, the reverse of
		// likeWallPost.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("wall_post_id", wall_post_id)
				.addCastParam("wall_feed_item_id", wall_feed_item_id)
				.addCastParam("comment_id", commentId)
				.addCastParam("wall_context_id",
							  wall_context_id)
				.addParam("wall_type",
						  wall_type)
				.addParam("poster_id", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_add_like_comment",
					  new TypeReference<BaseResponse<Void>>() {}, callback, false);
	}

	public void deleteWallCommentLike(final int wall_feed_item_id,
									  final int comment_ID,
									  final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// Only the feed item and comment ids are sent, with no user id.
		final Map<String, String> params =
				new VolleyParams.Builder().addCastParam("wall_feed_item_id", wall_feed_item_id)
						.addCastParam("comment_id", comment_ID)
						.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_delete_like_comment",
					  new TypeReference<BaseResponse<Void>>() {}, callback, false);
	}

	public void deleteWallPost(final int wallFeedItemId,
							   final int wallContextId,
							   final String wallType,
							   final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// Sent as GET, so the ids and wall type travel in the query string.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("wall_feed_item_id", wallFeedItemId)
				.addCastParam("wall_context_id", wallContextId)
				.addParam("wall_type", wallType)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_delete_post", new TypeReference<BaseResponse<Void>>() {},
					  callback, false);
	}

	public void deleteWallComment(final int wallContextId,
								  final int commentId,
								  final int wallFeedItemId,
								  final String wallType,
								  final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// Sent as GET with the context, comment and feed item ids plus the current user id.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("wall_context_id", wallContextId)
				.addCastParam(
						"comment_id",
						commentId)
				.addCastParam(
						"wall_feed_item_id",
						wallFeedItemId)
				.addParam("wall_type", wallType)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_delete_comment", new TypeReference<BaseResponse<Void>>() {},
					  callback, false);
	}


	public void getWallCommentsAndLikes(final int wallFeedItemId,
										final HandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>> callback) {
		// One call returns comments and likes together, parsed as a combined DTO.
		final Map<String, String> params =
				new VolleyParams.Builder().addCastParam("wall_feed_item_id", wallFeedItemId)
						.addParam("userid", getUserIdString())
						.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_get_wall_aux",
					  new TypeReference<BaseResponse<WallPostCommentLikeCombinedDTO>>() {}, callback, false);
	}

	/**
	 * Gets course modules.
	 *
	 * @param courseId  course Id
	 * @param sectionId Section Id
	 */
	public void getCourseModules(final int courseId,
								 final int sectionId,
								 @Nullable final HandledDataRequestCallback<BaseResponse<CourseModulesDTO>> callback) {
		// Delegates with useCache false, so a network request is made when online.
		getCourseModules(courseId, sectionId, false, callback);
	}

	/**
	 * Shared by getCourseModules and getCacheKeyForCourseModulesRequest so both build the
	 * identical map.
	 */
	public Map<String, String> getParamsForCourseModulesRequest(final int courseId, final int sectionId) {
		return new VolleyParams.Builder().addCastParam("courseid", courseId)
				.addCastParam("sectionid", sectionId)
				.addParam("userid", getUserIdString())
				.build();
	}

	/**
	 * The cache key under which getCourseModules stores its answer.
	 */
	public String getCacheKeyForCourseModulesRequest(final int courseId, final int sectionId) {
		final Map<String, String> params = getParamsForCourseModulesRequest(courseId, sectionId);
		// Mirrors the key VolleyRequest uses for a GET with parameters: LMS URL, then the encoded
		// query, then the map's toString. Changing either side alone stops cached entries from
		// matching.
		return getLMSURL("twotor_course_get_coursework_modules") + encodeParameters(params, DEFAULT_PARAMS_ENCODING) + params;
	}

	public void getCourseModules(final int courseId,
								 final int sectionId,
								 final boolean useCache,
								 @Nullable final HandledDataRequestCallback<BaseResponse<CourseModulesDTO>> callback) {
		final Map<String, String> params = getParamsForCourseModulesRequest(courseId, sectionId);
		// useCache true skips the network and answers from the cache even when online.
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_coursework_modules", new TypeReference<BaseResponse<CourseModulesDTO>>() {},
					  callback, false, useCache);
	}

	/**
	 * returns files for a course
	 *
	 * @param courseId course Id
	 * @param groupId  group Id
	 */
	public void getCourseFiles(final int courseId,
							   final int groupId,
							   final HandledDataRequestCallback<BaseResponse<CourseFilesDTO>> callback) {
		// Course and group ids plus the current user id, sent as a GET.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("courseid", courseId)
				.addCastParam("groupid", groupId)
				.addParam(
				"userid",
				getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_files", new TypeReference<BaseResponse<CourseFilesDTO>>() {},
					  callback, false);
	}

	public void getCourseSyllabus(final int courseId,
								  final HandledDataRequestCallback<BaseResponse<CourseSyllabusDTO>> callback) {
		// Course id and current user id, sent as a GET.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam(
				"courseid",
				courseId)

				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_syllabus",
					  new TypeReference<BaseResponse<CourseSyllabusDTO>>() {}, callback, false);
	}

	public void getCourseRosterStudents(final int courseId,
										final int sectionId,
										final HandledDataRequestCallback<CourseRosterDTO[]> callback) {
		// Example: course 5 and section 9 give <api>courses/5/sections/9/roster. With no params,
		// the raw-params flag has no effect; the reply is parsed as an array.
		final String sURL = getAPIURL();
		final StringBuilder builder = new StringBuilder();
		builder.append(sURL).append("courses/").append(String.valueOf(courseId)).append("/sections/")
				.append(String.valueOf(sectionId)).append("/roster");
		VolleyRequestX(Request.Method.GET, builder.toString(), null,
					   new TypeReference<CourseRosterDTO[]>() {}, callback, true, true);
	}

	public void getGroupMembers(final int groupId,
								final HandledDataRequestCallback<BaseResponse<MemberDTO>> callback) {
		// Group id and current user id, sent as a GET.
		final Map<String, String> params =
				new VolleyParams.Builder().addCastParam("groupid", groupId)
						.addParam("userid", getUserIdString())
						.build();
		VolleyRequest(Request.Method.GET, params, "twotor_social_get_members",
					  new TypeReference<BaseResponse<MemberDTO>>() {}, callback, false);
	}

	/**
	 * Returns the contacts of the target user.
	 *
	 * @param targetUserId     target user Id
	 * @param offset           : integer with the offset that should be applied to the list of contacts.
	 * @param limit : integer with the limit that should be applied to the list of contacts.
	 */
	public void getProfileContacts(final int targetUserId,
								   final int offset,
								   final int limit,
								   final HandledDataRequestCallback<BaseResponse<ProfileContactsWrapper>> callback) {
		// No userid is sent here; targetuserid is added only when positive, otherwise the server
		// picks the target.
		VolleyParams.Builder builder = new VolleyParams.Builder();
		builder.addCastParam("offset", offset);

		builder.addCastParam("limit", limit);

		if (targetUserId > 0) {
			builder.addParam("targetuserid", String.valueOf(targetUserId));
		}
		final Map<String, String> params = builder.build();
		VolleyRequest(Request.Method.GET,
					  params,
					  "twotor_social_get_contacts",
					  new TypeReference<BaseResponse<ProfileContactsWrapper>>() {},
					  callback,
					  false);
	}

	/**
	 * Sends a request to accept, deny, cancel, or remove a contact.
	 *
	 * @param contactId contact Id
	 * @param action    the contact action to perform.
	 */
	public void setContactRequestAction(
			final int contactId,
			final ContactAction action,
			final HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
		// action.value() supplies the server's word for accept, deny, cancel or remove.
		final Map<String, String> params = new VolleyParams.Builder()
				.addCastParam("contactid", contactId)
				.addParam("action", action.value())
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.POST, params, "twotor_social_post_contact_action",
					  new TypeReference<BaseResponse<StatusDTO>>() {}, callback, false);
	}

	public void createWallPost(final String postText,
							   final String wallType,
							   final int wallContextId,
							   final HandledDataRequestCallback<BaseResponse<NewPostResultDTO>> callback) {
		// Passes null attachment and content type; addIfNotNull then leaves both keys out.
		createWallPost(postText, wallType, wallContextId, null, null, callback);
	}

	public void createWallPost(final String postText,
							   final String wallType,
							   final int wallContextId,
							   final String attachmentId,
							   final String postContentType,
							   final HandledDataRequestCallback<BaseResponse<NewPostResultDTO>> callback) {
		// POST, so the text and ids go in the body rather than the URL.
		final Map<String, String> params = new VolleyParams.Builder().addParam("post_text", postText)
				.addCastParam("wall_context_id",
							  wallContextId)
				.addParam("wall_type",
						  wallType)
				.addIfNotNull("wall_attachment", attachmentId)
				.addIfNotNull("post_content_type", postContentType)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.POST, params, "twotor_social_create_post",
					  new TypeReference<BaseResponse<NewPostResultDTO>>() {}, callback, false);
	}

	public void postMedia(final String title,
						  final String type,
						  final String entry_id,
						  final HandledDataRequestCallback<PostMediaDTO> callback) {
		// Maps the media type image to photo and passes every other type through unchanged.
		String square_type = type;
		if (square_type.equals("image")) {
			square_type = "photo";
		}
		final VolleyParams.Builder builder = new VolleyParams.Builder().addParam("entry_id", entry_id)
				.addParam("title", title)
				.addParam("type", square_type)
				.addParam("description", "")
				.addParam("tags",
						  "");
		CampusLogger.log(TAG, builder.getParamsAs(false));
		final String action = "portfolio_media";
		// POST to <api>portfolio_media, so the built parameters travel in the body.
		VolleyRequestX(Request.Method.POST, getAPIURL() + action, builder.build(),
					   new TypeReference<PostMediaDTO>() {}, callback, false);
	}

	public void deletePortfolioMedia(final String kContextId,
									 final HandledDataRequestCallback<String> callback) {
		final String sURL = getSite();
		final StringBuilder builder = new StringBuilder();
		// kContextId is appended to the query as given, without encoding.
		builder.append(sURL).append("local/kalturav3/klibrary/action.php").append("?action=delete&kContextId=").append(kContextId);
		VolleyRequestX(Request.Method.POST, builder.toString(), null,
					   new TypeReference<String>() {}, callback, false);
	}

	public void createWallComment(final String commentText,
								  final String wallType,
								  final int wallContextId,
								  final int wallFeedItemId,
								  final int posterId,
								  final int wallPostId,
								  final HandledDataRequestCallback<BaseResponse<NewCommentResultDTO>> callback) {
		// POST with the comment text, the wall context, feed item, poster and post ids, the wall
		// type and the current user id.
		final Map<String, String> params = new VolleyParams.Builder().addParam("comment_text", commentText)
				.addCastParam("wall_context_id",
							  wallContextId)
				.addCastParam("wall_feed_item_id",
							  wallFeedItemId)
				.addCastParam("poster_id",
						  posterId)
				.addCastParam("wall_post_id",
						  wallPostId)
				.addParam("wall_type",
						  wallType)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.POST, params, "twotor_social_create_comment",
					  new TypeReference<BaseResponse<NewCommentResultDTO>>() {}, callback, false);
	}

	/**
	 * Gets a full listing of all course work by section.
	 */
	public void getCourseworkRequest(final int courseId,
									 final HandledDataRequestCallback<BaseResponse<CourseworkDTO>> callback) {
		// get_modules=1 asks for the modules within each section.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("get_modules", 1)
				.addCastParam("courseid", courseId)
				.addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_get_coursework_sections",
					  new TypeReference<BaseResponse<CourseworkDTO>>() {}, callback, false);
	}

	/**
	 * Returns the site support information.
	 */
	@Deprecated
	public void getSupportInfo(HandledDataRequestCallback<BaseResponse<SupportInfoDTO>> callback) {
		// null params mean no query is added, so the offline cache key is the bare LMS URL.
		final Map<String, String> params = null;
		final TypeReference<BaseResponse<SupportInfoDTO>> type =
				new TypeReference<BaseResponse<SupportInfoDTO>>() {};
		final String action = "twotor_site_get_support_info";
		VolleyRequest(Request.Method.GET, params, action, type, callback, false);
	}

	public void getSupport(final HandledDataRequestCallback<SupportDTO> callback) {
		// GET on <api>support with no parameters.
		VolleyRequestX(Request.Method.GET, getAPIURL() + "support", null, new TypeReference<SupportDTO>() {}, callback, false);
	}

	/**
	 * Returns the user's notification settings
	 */
	public void getNotificationsSettings(
			final HandledDataRequestCallback<BaseResponse<NotificationsSettings>> callback) {
		// Only the current user id is sent, as a GET.
		final Map<String, String> params = new VolleyParams.Builder().addParam("userid", getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_user_get_settings",
					  new TypeReference<BaseResponse<NotificationsSettings>>() {}, callback, false);
	}

	/**
	 * Allows users to update their notification settings.
	 *
	 * @param keys is a NotificationSettings object.
	 */
	public void setNotificationsSettings(
			final NotificationsSettings keys,
			final HandledDataRequestCallback<BaseResponse<Void>> callback) {
		// The settings object goes in as one JSON-valued parameter, notify_opts_json, in the POST
		// body.
		final Map<String, String> params = new VolleyParams.Builder().addParam("userid", getUserIdString())
				.addJsonObject("notify_opts_json", keys.getProperties())
				.build();
		VolleyRequest(Request.Method.POST, params, "twotor_user_post_settings",
					  new TypeReference<BaseResponse<Void>>() {}, callback, false);
	}

	public void getUUIDRequest(HandledDataRequestCallback<GreenlightDTO> callback) {
		CampusLogger.log(TAG, "getUUIDRequest");
		final String action = "accounts";
		// GET on <api>accounts with no parameters.
		VolleyRequestX(Request.Method.GET, getAPIURL() + action, null,
					   new TypeReference<GreenlightDTO>() {}, callback, false);
	}

	public void doGreenLightLogin(final CredentialsDTO loginInfo,
								  HandledDataRequestCallback<GreenlightDTO> callback) {
		// Posts a JSON body to <api>sessions. expire_seconds 7776000 equals 90 days (7776000 /
		// 86400).
		final String action = "sessions";
		final String sURL = getAPIURL();
		final StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(sURL).append(action);
		final JSONObject obj = new JSONObject();
		try {
			obj.put("email", loginInfo.login);
			obj.put("password", loginInfo.password);
			obj.put("expire_seconds", "7776000");
		} catch (JSONException e) {
			CampusLogger.logE(TAG, e.getMessage());
		}
		VolleyRequest(Request.Method.POST, urlBuilder.toString(), obj.toString(),
					  new TypeReference<GreenlightDTO>() {}, callback, false);
	}

	/**
	 * Allows to mark a course module as completed.
	 *
	 * @param courseId Course Id
	 * @param moduleId module to be marked as completed
	 * @param value    completion value
	 */
	public void setCourseModuleCompletionStatus(
			final int courseId,
			final int moduleId,
			final int value,
			final HandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>> callback) {
		// Sent as GET, with the completion value passed through unchanged.
		final Map<String, String> params = new VolleyParams.Builder().addCastParam("courseid", courseId)
				.addCastParam("moduleid", moduleId)
				.addCastParam("value", value)
				.addParam(
				"userid",
				getUserIdString())
				.build();
		VolleyRequest(Request.Method.GET, params, "twotor_course_post_coursework_completion",
					  new TypeReference<BaseResponse<CourseModuleCompletionStatusDTO>>() {}, callback, false);
	}

	/**
	 * Gets User Profile.
	 */
	public void getUserProfile(final HandledDataRequestCallback<BaseResponse<BasicInformationDTO>> callback) {
		// Passes the current user's id. When logged out that id is -1, so the overload leaves
		// targetuserid out.
		getUserProfile(getUserId(), callback);
	}

	/**
	 * Gets User Profile.
	 *
	 * @param targetUserId target user Id
	 */
	public void getUserProfile(final int targetUserId,
							   final HandledDataRequestCallback<BaseResponse<BasicInformationDTO>> callback) {
		final VolleyParams.Builder builder =
				new VolleyParams.Builder().addParam("userid", getUserIdString());
		// Only a positive id is sent as targetuserid; otherwise the server resolves the target
		// from userid alone.
		if (targetUserId > 0) {
			builder.addCastParam("targetuserid", targetUserId);
		}
		builder.addCastParam("ng", 1);
		final Map<String, String> params = builder.build();
		VolleyRequest(Request.Method.GET, params, "twotor_user_get_profile",
					  new TypeReference<BaseResponse<BasicInformationDTO>>() {}, callback, false);
	}

	/**
	 * Allows users to update their profile information.
	 */
	public void updateUserProfile(final boolean isEducationEmpty,
								  final BasicInformationDTO profile,
								  final HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
		// Chain of overloads: this one adds a null availability; the next adds onlyCountryRequired
		// false.
		updateUserProfile(isEducationEmpty, profile, null, callback);
	}

	private void updateUserProfile(
								  final boolean isEducationEmpty,
								  final BasicInformationDTO profile,
								  final ContactAvailability contactAvailability,
								  final HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
		updateUserProfile(isEducationEmpty, false, profile, contactAvailability, callback);
	}

	public void updateUserProfile(final boolean isEducationEmpty,
								  final boolean onlyCountryRequired,
								  final BasicInformationDTO profile,
								  final ContactAvailability contactAvailability,
								  final HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
		// Returns without calling the callback when logged out.
		if (getSession() == null) {
			return;
		}

		final VolleyParams.Builder builder =
				new VolleyParams.Builder().addParam("userid", getUserIdString());

		builder.addParam("firstname", profile.firstname)
				.addParam("city", profile.city)
				.addParam("state", profile.state);

		final LoginResponse session = getSession();
		// lastname is sent only when the session allows editing it.
		if (session != null && session.canEditLastName()) {
			builder.addParam("lastname", profile.lastname);
		}

		// country is left out when onlyCountryRequired is true.
		if (!onlyCountryRequired) {
			builder.addParam("country", profile.country);
		}

		// When isEducationEmpty is false, the contact, personal and educational fields are sent as
		// well; availability is added only inside this branch and only when given.
		if (!isEducationEmpty) {
			builder.addParam("contact_aim", profile.contact_aim)
					.addParam("contact_url", profile.contact_url)
					.addParam("contact_email", profile.contact_email)
					.addParam("gender", profile.getGender())
					.addParam("contact_gtalk", profile.contact_gtalk)
					.addParam("contact_linkedin", profile.contact_linkedin)
					.addParam("contact_msn", profile.contact_msn)
					.addParam("contact_phone", profile.contact_phone)
					.addParam("contact_skype", profile.contact_skype)
					.addParam("contact_yahoo", profile.contact_yahoo)
					.addParam("contact_twitter", profile.contact_twitter)
					.addParam("picture", profile.picture)
					.addParams(profile.getPersonalInformationAsMap())
					.addParams(profile.getEducationalInformationAsMap());
			if (contactAvailability != null) {
				builder.addParam("contact_availability", contactAvailability.getContactAvailability());
			}
		}

		final Map<String, String> params = builder.build();
		VolleyRequest(Request.Method.POST, params, "twotor_user_post_profile_data",
					  new TypeReference<BaseResponse<StatusDTO>>() {}, callback, false);
	}

	public void getMeetings(final Date start,
							final Date end,
							final HandledDataRequestCallback<MeetingDTOWrapper> callback) {
		// Timestamps are formatted in UTC with a literal plus sign between date and time.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd+HH:mm", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		final VolleyParams.Builder builder =
				new VolleyParams.Builder().addParam("addl_fields", "host_picture_entry_id,host_picture_thumbnail_url")
						.addParam("since_ts", formatter.format(start))
						.addParam("until_ts", formatter.format(end));
		final StringBuilder builderURL = new StringBuilder(getAPIURL());
		final String action = "meetings";
		builderURL.append(action).append("?");
		// The URL ends in ? and the params use raw mode (the last true), so the query reads
		// meetings?&addl_fields=..., and the plus sign and commas stay unencoded.
		VolleyRequestX(Request.Method.GET, builderURL.toString(), builder.build(),
					   new TypeReference<MeetingDTOWrapper>() {}, callback, true, true);
	}

	/**
	 * Example: id 7 gives <api>meetings/7/participants?&addl_fields=picture_entry_id,... in raw
	 * mode, as in getMeetings.
	 */
	public void getMeetingInvitees(final int id, final HandledDataRequestCallback<MeetingInviteesDTO[]> callback) {
		final VolleyParams.Builder builder =
				new VolleyParams.Builder().addParam("addl_fields",
													"picture_entry_id,highest_role,picture_thumbnail_url");
		final StringBuilder builderURL = new StringBuilder(getAPIURL());
		final String action = "meetings";
		builderURL.append(action).append("/").append(String.valueOf(id)).append("/participants?");
		VolleyRequestX(Request.Method.GET, builderURL.toString(), builder.build(),
					   new TypeReference<MeetingInviteesDTO[]>() {}, callback, true, true);
	}

	/**
	 * Example: user 42, rdKey /x, offset 0 and limit 20 give <api>users/42/x/created/desc?0&20.
	 * rdKey is inserted verbatim, and the two numbers are positional, not named.
	 */
	public void getMedia(final int offset,
						 final int limit,
						 final String rdKey,
						 final HandledDataRequestCallback<List<ProfileMedia>> callback) {
		final StringBuilder url = new StringBuilder(getAPIURL());
		url.append("users/")
				.append(getUserIdString())
				.append(rdKey)
				.append("/created/desc?")
				.append(Integer.toString(offset))
				.append("&")
				.append(Integer.toString(limit));
		VolleyRequestX(Request.Method.GET, url.toString(), null,
						new TypeReference<List<ProfileMedia>>() {}, callback, true, true);
	}

	/**
	 * Fixed page size of 20. The params are URL-encoded, since useRawParams defaults to false
	 * here.
	 */
	public void getNotifications(final int page,
								 final HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
		final VolleyParams.Builder builder =
				new VolleyParams.Builder().addCastParam("itemsPerPage", 20)
						.addCastParam("page", page);
		final StringBuilder builderURL = new StringBuilder(getAPIURL());
		final String action = "notifications";
		builderURL.append(action).append("?");
		VolleyRequestX(Request.Method.GET, builderURL.toString(), builder.build(),
					   new TypeReference<NotificationsWrapperDTO>() {}, callback, false);
	}

	/**
	 * Same URL as resetNotificationsCount; a GET reads the count, while reset sends a POST.
	 */
	public void getNotificationsCount(
			final HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final StringBuilder builderURL = new StringBuilder(getAPIURL());
		final String action = "notifications";
		builderURL.append(action);
		VolleyRequestX(Request.Method.GET, builderURL.toString(), builder.build(),
					   new TypeReference<NotificationsWrapperDTO>() {}, callback, false);
	}

	/**
	 * POST with an empty parameter map, so nothing is added to the URL or the body parameters.
	 */
	public void resetNotificationsCount(
			final HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final StringBuilder builderURL = new StringBuilder(getAPIURL());
		final String action = "notifications";
		builderURL.append(action);
		VolleyRequestX(Request.Method.POST, builderURL.toString(), builder.build(),
					   new TypeReference<NotificationsWrapperDTO>() {}, callback, false);
	}

	/**
	 * The moduleId query is written into the path string by hand, so the empty builder contributes
	 * nothing.
	 */
	public void getCarnegieHall(
			final String segmentId,
			final int moduleId,
			final HandledDataRequestCallback<CarnegieHallWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "content/v1/segments/" + segmentId + "?" + "moduleId=" + moduleId;
		final String url = getSite() + action;
		VolleyRequestX(Request.Method.GET, url,
					   builder.build(),
					   new TypeReference<CarnegieHallWrapperDTO>() {}, callback, false);
	}

	/**
	 * POST with no body; the new submission is created from the path alone.
	 */
	public void createCarnegieHallAnswer(
			final int segmentId,
			final int elementId,
			final int moduleId,
			final HandledDataRequestCallback<CarnegieHallSubmissionDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "content/v1/segments/" + segmentId + "/elements/" +
				elementId + "/submissions?" + "moduleId=" + moduleId;
		final String url = getSite() + action;

		VolleyRequestX(Request.Method.POST, url,
			builder.build(),
			new TypeReference<CarnegieHallSubmissionDTO>() {}, callback,
			false,
			false, null);
	}

	/**
	 * text is sent as the body verbatim under a JSON content type, so the caller must pass valid
	 * JSON.
	 */
	public void setCarnegieHallCardAnswer(
			final int segmentId,
			final int elementId,
			final String submissionId,
			final int moduleId,
			final String text,
			final HandledDataRequestCallback<CarnegieHallSubmissionDTO> callback) {
		final String action = "content/v1/segments/" +
				segmentId +
				"/elements/" +
				elementId +
				"/submissions/" + submissionId + "?" + "moduleId=" + moduleId;
		final String url = getSite() + action;

		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		final String requestBody = text;
		VolleyRequestX(
				Request.Method.PUT, url, builder.build(), map, new TypeReference<CarnegieHallSubmissionDTO>() {}, callback,
				false, false, requestBody);
	}

	/**
	 * PUT of a caller-supplied JSON body for the whole segment, answered as a raw String.
	 */
	public void setCarnegieHallAnswers(
			final int segmentId,
			final int moduleId,
			final String requestBody,
			final HandledDataRequestCallback<String> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "content/v1/segments/" + segmentId + "/" + "submissions?moduleId=" + moduleId;
		final String url = getSite() + action;
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		VolleyRequestX(
				Request.Method.PUT, url, builder.build(), map, new TypeReference<String>() {}, callback, false, false, requestBody);
	}


	/**
	 * GET of the submissions for one element, parsed as a list.
	 */
	public void getCarnegieHallSubmissions(
			final int segmentId,
			final int elementId,
			final int moduleId,
			final HandledDataRequestCallback<List<CarnegieHallSubmissionDTO>> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "content/v1/segments/" + segmentId + "/elements/" +
				elementId + "/submissions?" + "moduleId=" + moduleId;
		final String url = getSite() + action;
		VolleyRequestX(Request.Method.GET, url,
					   builder.build(),
					   new TypeReference<List<CarnegieHallSubmissionDTO>>() {}, callback, false);
	}

	public void getCarnegieHallComments(
			final List<CarnegieHallSubmissionDTO> submissions,
			final HandledDataRequestCallback<List<CarnegieHallCommentItem>> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final StringBuilder stringBuilder = new StringBuilder();
		// Example: submissions with uuids a and b give ...comments/v1/items/?uuid=a&uuid=b. An
		// empty list leaves the URL ending in ?.
		for (int i = 0; i < submissions.size(); i++) {
			final CarnegieHallSubmissionDTO submission = submissions.get(i);
			stringBuilder.append("uuid").append("=").append(submission.uuid);
			if (i< submissions.size() - 1) {
				stringBuilder.append("&");
			}
		}
		final String action = "content/v1/comments/" + "v1/items/" + "?" + stringBuilder.toString();
		final String url = getSite() + action;
		VolleyRequestX(Request.Method.GET, url,
					   builder.build(),
					   new TypeReference<List<CarnegieHallCommentItem>>() {}, callback, false);
	}

	/**
	 * Same query pattern as getCarnegieHallComments, but built from each submission's userUuid.
	 */
	public void getCarnegieHallUsers(
			final List<CarnegieHallSubmissionDTO> submissions,
			final HandledDataRequestCallback<List<CarnegieHallUserItem>> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < submissions.size(); i++) {
			final CarnegieHallSubmissionDTO recommendation = submissions.get(i);
			stringBuilder.append("uuid").append("=").append(recommendation.userUuid);
			if (i < submissions.size() - 1) {
				stringBuilder.append("&");
			}
		}
		final String action = "content/v1/users/" + "?" + stringBuilder.toString();
		final String url = getSite() + action;
		VolleyRequestX(Request.Method.GET, url,
				builder.build(),
				new TypeReference<List<CarnegieHallUserItem>>() {}, callback, false);
	}

	public void postCommentForCarnegieHallDiscussion(
			final String uuid,
			final String comment,
			final HandledDataRequestCallback<List<CarnegieHallCommentItem>> callback) {
		final String action = "/content/v1/comments/" + "v1/items/" + uuid + "/comments";
		final String url = getSite() + action;
		// the comment is escaped so that quotes or line breaks keep the body valid JSON
		final String requestBody = "{" + "\"" + "html" + "\"" + ":" + JSONObject.quote(comment) + "}";
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		VolleyRequestX(Request.Method.POST, url, builder.build(), map,
					   new TypeReference<List<CarnegieHallCommentItem>>() {}, callback, false, false, requestBody);
	}

	public void makeRecommendationForCarnegieHallDiscussion(
			final String uuid,
			final HandledDataRequestCallback<CarnegieHallCommentItem> callback) {
		// PUT with a JSON body holding only the item uuid.
		final String action = "content/v1/comments/" + "v1/recommendations";
		final String url = getSite() + action;
		final String requestBody = "{" + "\"" + "uuid" + "\"" + ":" + "\"" + uuid + "\"" + "}";
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		VolleyRequestX(Request.Method.PUT, url, builder.build(), map,
					   new TypeReference<CarnegieHallCommentItem>() {}, callback, false, false, requestBody);
	}

	public void getGuidedDiscussion(final String id, final HandledDataRequestCallback<GuidedDiscussionWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		// The millisecond timestamp makes every URL distinct, and the same mobile and device flags
		// appear on every guided-discussion call.
		final String action = "guided_discussions/" + id + "?" + "mobile=true&device=android&timestamp=" + System.currentTimeMillis();
		final String url = getAPIURL() + action;
		VolleyRequestX(Request.Method.GET, url,
					   builder.build(),
					   new TypeReference<GuidedDiscussionWrapperDTO>() {}, callback, false);
	}

	/**
	 * The answer path is scoped to the current user through the users segment.
	 */
	public void getAnswersForGuidedDiscussion(final String discussionId,
											  final int courseId,
											  final int sectionId,
											  final int moduleId,
											  final HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "guided_discussions/" + discussionId + "/courses" + "/" +
				courseId + "/sections/" + sectionId + "/modules/"+ moduleId + "/users/" + getUserIdString() + "?" +
				"mobile=true&device=android&timestamp=" + System.currentTimeMillis();
		final String url = getAPIURL() + action;
		VolleyRequestX(Request.Method.GET, url,
					   builder.build(),
					   new TypeReference<GuidedDiscussionAnswerWrapperDTO>() {}, callback, false);
	}

	/**
	 * Has no users segment and asks for includeComments=y, so answers from the whole module come
	 * back with their comments.
	 */
	public void getAnswersWithCommentsForGuidedDiscussion(final String discussionId,
														  final int courseId,
														  final int sectionId,
														  final int moduleId,
														  final HandledDataRequestCallback<CommentWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "guided_discussions/" + discussionId + "/courses" + "/" +
				courseId + "/sections/" + sectionId + "/modules/"+ moduleId + "?" +
				"includeComments=y&mobile=true&device=android&timestamp=" + System.currentTimeMillis();
		final String url = getAPIURL() + action;
		VolleyRequestX(Request.Method.GET, url,
				builder.build(),
				new TypeReference<CommentWrapperDTO>() {}, callback, false);
	}

	public void postAnswersForGuidedDiscussion(final String discussionId,
											   final int courseId,
											   final int sectionId,
											   final int moduleId,
											   final GuidedDiscussionAnswerWrapperDTO answer,
											   final HandledDataRequestCallback<Object> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "guided_discussions/" + discussionId + "/courses" + "/" +
				courseId + "/sections/" + sectionId + "/modules/"+ moduleId + "/users/" + getUserIdString() + "?" +
				"mobile=true&device=android&timestamp=" + System.currentTimeMillis();
		final String url = getAPIURL() + action;
		// The body is the answer DTO serialised by JsonMapper.
		final String requestBody = JsonMapper.string(answer);
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		VolleyRequestX(Request.Method.POST, url, builder.build(), map,
					   new TypeReference<Object>() {}, callback, false, false, requestBody);
	}

	/**
	 * A non-empty commentId targets a comment's recommendations instead of the answer's. A
	 * non-empty recommendationId switches to DELETE on .../recommendations/<id>; otherwise a POST
	 * creates one.
	 */
	public void makeRecommendationForDiscussion(final String discussionId,
												final String courseId,
												final String sectionId,
												final String moduleId,
												final String answerId,
												final String commentId,
												final String recommendationId,
												final HandledDataRequestCallback<RecommendationResponseDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		String action = "guided_discussions/" + discussionId + "/courses" + "/" +
				courseId + "/sections/" + sectionId + "/modules/"+ moduleId + "/users/" + getUserIdString() + "/answers/" + answerId;
		if (!TextUtils.isEmpty(commentId)) {
			action += ("/comments/" + commentId);
		}
		action += "/recommendations";
		int method = Request.Method.POST;
		if (!TextUtils.isEmpty(recommendationId)) {
			action = action + "/" + recommendationId + "?" +
					"mobile=true&device=android&timestamp=" + System.currentTimeMillis();
			method = Request.Method.DELETE;
		} else {
			action = action + "?" +
					"mobile=true&device=android&timestamp=" + System.currentTimeMillis();
		}
		final String url = getAPIURL() + action;
		// Example body for user 42: {"user_id" : "42", "timestamp" : S}, where S is the current
		// time in seconds (milliseconds / 1000).
		final String requestBody = "{" + "\"" + "user_id" + "\"" + " : " + "\""  +
				getUserIdString() + "\"" + "," + " " + "\"" + "timestamp" + "\"" + " : " +
				Calendar.getInstance().getTime().getTime()/1000 + "}";
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		VolleyRequestX(method, url, builder.build(), map,
				new TypeReference<RecommendationResponseDTO>() {}, callback, false, false, requestBody);
	}

	/**
	 * A non-empty commentId means DELETE of that comment; otherwise a POST to .../comments creates
	 * one. The same JSON body is built in both cases.
	 */
	public void postCommentForDiscussion(final String comment,
													final String videoPath,
													final String discussionId,
													final String courseId,
													final String sectionId,
													final String moduleId,
													final String answerId,
													final String commentId,
													final HandledDataRequestCallback<CommentResponseDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		String action = "guided_discussions/" + discussionId + "/courses" + "/" +
				courseId + "/sections/" + sectionId + "/modules/"+ moduleId + "/users/" + getUserIdString() + "/answers/" + answerId;
		int method = Request.Method.POST;
		if (!TextUtils.isEmpty(commentId)) {
			action += ("/comments/" + commentId);
			method = Request.Method.DELETE;
		} else {
			action += "/comments";
		}
		final String url = getAPIURL() + action;
		final JSONObject requestObject = new JSONObject();
		final JSONObject videoObject = new JSONObject();
		try {
			final JSONArray videoArray = new JSONArray();
			// Text wins: a video path is attached only when the comment text is empty.
			if (!TextUtils.isEmpty(comment)) {
				requestObject.put("body", comment);
			} else if (!TextUtils.isEmpty(videoPath)) {
				videoObject.put("data", videoPath);
				videoObject.put("content_type", "video");
				videoArray.put(videoObject);
			}
			// attachments is always present, as an empty array for a text-only comment.
			requestObject.put("attachments", videoArray);
			// permissions carries the role string from getUserRole, which is empty for unknown
			// roles.
			requestObject.put("permissions", getUserRole());
			requestObject.put("user_id", getUserIdString());
			requestObject.put("timestamp", Calendar.getInstance().getTime().getTime()/1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String requestBody = requestObject.toString();
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		// The query timestamp is in milliseconds, while the body's timestamp is in seconds.
		VolleyRequestX(method, url + "?" +
				"mobile=true&device=android&timestamp=" + System.currentTimeMillis(), builder.build(), map,
				new TypeReference<CommentResponseDTO>() {}, callback, false, false, requestBody);
	}

	// gets a signed url for uploading a file through content.files-api
	public void signFileUploadingForS3(final FileUploadRequestItem data,
									   final HandledDataRequestCallback<FileUploadResponseItem> callback) {
		// POST of the serialised request item to content/files-api/files, answered with a
		// FileUploadResponseItem.
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "content/files-api/files";
		final String url = getSite() + action;
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		final String requestBody = JsonMapper.string(data);
		VolleyRequestX(Request.Method.POST, url, builder.build(), map,
					   new TypeReference<FileUploadResponseItem>() {}, callback, false, false, requestBody);
	}

	// uploading to AWS file
	public void putFileForS3(final String url,
							 final File file,
							 final String contentType,
							 final HandledDataRequestCallback<Object> callback) {
		// Sends the file with its own OkHttp client, with no cookies and no Volley, checkState or
		// offline cache. Callbacks run on an OkHttp dispatcher thread, not the main thread.
		CampusLogger.log(TAG,"File length: " + file.length());
		final OkHttpClient okHttpClient =
				new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
						.writeTimeout(60, TimeUnit.SECONDS)
						.readTimeout(60, TimeUnit.SECONDS)
						.build();
		// The file is streamed as the PUT body, and the same content type is also set as an
		// explicit header.
		final RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
		final okhttp3.Request request =
				new okhttp3.Request.Builder().header("Content-Type", contentType).url(url).put(body).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				CampusLogger.logE(TAG, "Error: " + e.getMessage());
				// I/O failures reach onErrorResponse with a null error, so handlers must accept
				// null.
				if (callback != null) {
					callback.onErrorResponse(null);
				}
			}

			@Override
			public void onResponse(Call call, okhttp3.Response response) throws IOException {
				try {
					CampusLogger.log(TAG, "code is " + response.code());
					if (callback != null) {
						// Any 2xx reply counts as success, reported with a placeholder Object;
						// other codes become a VolleyError naming the code.
						if (response.isSuccessful()) {
							callback.onResponse(new Object());
						} else {
							callback.onErrorResponse(new VolleyError("code is " + response.code()));
						}
					}
				} finally {
					// Closing in finally frees the connection even if a callback throws.
					response.close();
				}
			}
		});
	}

	/**
	 * PUT with no body through the String overload; the raw response text goes to the callback.
	 */
	public void finishFileUploadingForS3(final int fileId,
										 final int sourceId,
										 final HandledDataRequestCallback<String> callback) {
		final String action = "content/files-api/files/" + fileId + "/sources/" + sourceId + "/uploaded";
		final String url = getSite() + action;
		VolleyRequest(Request.Method.PUT, url, null, callback);
	}

	/**
	 * GET with a JSON content-type header and no body.
	 */
	public void getCurrentUser(final HandledDataRequestCallback<CurrentUserItem> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/common/current_user";
		final String url = getSite() + action;
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		final String requestBody = null;
		VolleyRequestX(Request.Method.GET, url, builder.build(), map,
					   new TypeReference<CurrentUserItem>() {}, callback, false, false, requestBody);
	}

	/**
	 * Same shape as getCurrentUser; fetches the token that the meeting calls below send as a
	 * cookie.
	 */
	public void getMeetingsJwtToken(final HandledDataRequestCallback<TokenItem> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "ap/api/v1/common/jwt_token";
		final String url = getSite() + action;
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		final String requestBody = null;
		VolleyRequestX(Request.Method.GET, url, builder.build(), map,
					   new TypeReference<TokenItem>() {}, callback, false, false, requestBody);
	}

	/**
	 * The token is sent as a hand-written Cookie header, jwt_token=<token>; , instead of going
	 * through a cookie store.
	 */
	public void getMeetingsZpkToken(final String accountId, final String userId, final String token,
									final HandledDataRequestCallback<TokenItem> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "agora/api/v1/tenants/" + accountId + "/users/" + userId + "/zoom_zpk_token";
		final String url = getSite() + action;
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		map.put("cookie", "jwt_token=" + token + "; ");
		final String requestBody = null;
		VolleyRequestX(Request.Method.GET, url, builder.build(), map,
				new TypeReference<TokenItem>() {}, callback, false, false, requestBody);
	}

	/**
	 * Example: isUpcoming true and page 2 give
	 * ...meetings?subset=mobile_upcoming&page=2&per_page=20; isUpcoming false asks for subset
	 * past.
	 */
	public void getMeetings(final String accountId, final String userId, final String token, boolean isUpcoming, int page,
							final HandledDataRequestCallback<MeetingsItem> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "agora/api/v1/tenants/" + accountId + "/users/" + userId
				+ "/meetings?subset=" + (isUpcoming ? "mobile_upcoming" : "past")
				+ "&page=" + page
				+ "&per_page=" + 20;
		final String url = getSite() + action;
		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		map.put("cookie", "jwt_token=" + token + "; ");
		final String requestBody = null;
		VolleyRequestX(Request.Method.GET, url, builder.build(), map,
				new TypeReference<MeetingsItem>() {}, callback, false, false, requestBody);
	}

	/**
	 * Maps highest_role 1 to student, 2 to teacher and 6 to admin. Any other value, or no session,
	 * gives an empty string.
	 */
	public String getUserRole() {
		String role;
		if (getSession() != null) {
			switch (getSession().highest_role) {
				case 1: role = "student";
					break;
				case 2: role = "teacher";
					break;
				case 6: role = "admin";
					break;
				default: role = "";
			}
		} else {
			role = "";
		}
		return role;
	}

	private boolean isRoleStudent() {
		final String role = getUserRole();
		final String STUDENT = "student";
		// Case-insensitive match against student.
		return role.equalsIgnoreCase(STUDENT);
	}

	/**
	 * Needs a configuration, a non-empty placements-support value and a student role; any missing
	 * part hides the portal.
	 */
	public boolean shouldShowPlacementPortal() {
		// If configurations were provided
		// and the placement support url is non-empty...
		return getServerConfiguration() != null &&
				!TextUtils.isEmpty(getServerConfiguration().getPlacementsSupport()) &&
				isRoleStudent(); // and the current user is a student
	}

	public boolean shouldShowContainerUpdateMessage() {
		// False with no configuration; otherwise whatever the configuration reports for a deep
		// link.
		return getServerConfiguration() != null && getServerConfiguration().hasDeepLink();
	}

	/**
	 * Without program attributes or a root URL, falls back to the configuration's single container
	 * deep link. With both, only a matching program's link is used.
	 */
	public String getContainerLink() {
		if (getServerConfiguration() == null) {
			return "";
		}
		final Map<String, ProgramAttributes> programAttributesObj = getServerConfiguration().getProgramAttributesObj();
		if (programAttributesObj != null && getRootURL() != null) {
			for (Map.Entry<String, ProgramAttributes> entry : programAttributesObj.entrySet()) {
				// The first entry, in the map's iteration order, whose LMS URL contains the root
				// URL supplies the link.
				if (entry.getValue().getLmsUrl().contains(getRootURL())) {
					return entry.getValue().getDynamicLink();
				}
			}
			// No program matched: returns empty rather than falling back to the container deep
			// link.
			return "";
		}
		return getServerConfiguration().getContainerDeepLink();
	}

	public void getManifestForS3Video(final String url,
									 final HandledDataRequestCallback<String> callback) {
		// GET of an absolute URL through the String overload; the manifest comes back as raw text.
		VolleyRequest(Request.Method.GET, url, null, callback);
	}

	public void getCarnegieHallManifest(final String fileId,
										final HandledDataRequestCallback<CarnegieHallMetadata> callback) {
		// Metadata for one file id from the files API.
		final String action = "content/files-api/files/" + fileId + "/metadata";
		final String url = getSite() + action;
		VolleyRequestX(Request.Method.GET, url, null, new TypeReference<CarnegieHallMetadata>() {}, callback, false);
	}

	public void getNewContentFilesMetadata(final String payload,
										final HandledDataRequestCallback<List<CarnegieHallMetadata>> callback) {
		// payload is appended verbatim as the query string, so the caller must encode it.
		final String action = "content/files-api/metadata?" + payload;
		final String url = getSite() + action;
		VolleyRequestX(Request.Method.GET, url, null, new TypeReference<List<CarnegieHallMetadata>>() {}, callback, false);
	}

	public void getSubtitlesData(final String url,
										final HandledDataRequestCallback<String> callback) {
		// Same raw-string GET as getManifestForS3Video.
		VolleyRequest(Request.Method.GET, url, null, callback);
	}

	public void getInputFormData(final String id,
								 final int courseId,
								 final HandledDataRequestCallback<NativeContentInputFormWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		// Example: form f1 and course 5 give <api>forms/f1/course/5/user?timestamp=<ms>.
		final String action = "forms/" + id + "/" + "course/" + courseId + "/" + "user" + "?" + "timestamp=" + System.currentTimeMillis();
		final String url = getAPIURL() + action;
		VolleyRequestX(Request.Method.GET, url, builder.build(),
				new TypeReference<NativeContentInputFormWrapperDTO>() {}, callback, false);
	}

	public void postInputFormData(final String id,
								  final int courseId,
								  final NativeContentInputFormWrapperDTO iFormWrapper,
								  final HandledDataRequestCallback<Object> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		final String action = "forms/" + id + "/course" + "/" +
				courseId + "/user?timestamp=" + System.currentTimeMillis();
		final String url = getAPIURL() + action;

		final HashMap<String, String> map = new HashMap<>();
		map.put("Content-Type", "application/json");
		// The body is the form wrapper serialised by JsonMapper, sent as JSON to the same path
		// shape as getInputFormData.
		final String requestBody = JsonMapper.string(iFormWrapper);
		VolleyRequestX(Request.Method.POST, url, builder.build(), map,
				new TypeReference<Object>() {}, callback, false, false, requestBody);

	}

	public void getPushEvent(final String eventId, final HandledDataRequestCallback<PushEventWrapperDTO> callback) {
		final VolleyParams.Builder builder = new VolleyParams.Builder();
		// Built on the session's web API root, so with no session the URL begins with just the
		// relative path.
		final String action = "users/" + getUserIdString() + "/events/" + eventId;
		final String url = getWebAPIURL() + action;
		// Uses the web API helper, which adds the session API key; cache and raw params are both
		// on.
		VolleyRequestWebAPI(Request.Method.GET, url,
				builder.build(), new TypeReference<PushEventWrapperDTO>() {}, callback, true, true);
	}

	private <T> void VolleyRequest(final int method,
								   final Map<String, String> params,
								   final String action,
								   final TypeReference<T> responseType,
								   final HandledDataRequestCallback<T> callback,
								   final boolean cache) {
		// Convenience overload with useCache false, so the network is used whenever the device is
		// online.
		VolleyRequest(method, params, action, responseType, callback, cache, false);
	}

	private <T> void VolleyRequest(final int method,
								   @Nullable final Map<String, String> params,
								   final String action,
								   TypeReference<T> responseType,
								   final HandledDataRequestCallback<T> callback,
								   final boolean cache,
								   final boolean useCache) {
		// The shared LMS path: check configuration, build the URL, then either queue a request or
		// answer from the cache.
		if (!checkState(callback)) {
			return;
		}

		String lmsUrl = getLMSURL(action);
		// Only GET puts parameters in the URL; for other methods the map stays on the request as
		// body parameters.
		if (method == Request.Method.GET && params != null && params.size() > 0) {
			lmsUrl += encodeParameters(params, DEFAULT_PARAMS_ENCODING);
		}

		if (params != null && method == Request.Method.POST) {
			// only the keys are logged, the values may hold credentials
			final StringBuilder bb = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				boolean isAppended = bb.length() > 0;
				bb.append(isAppended ? "&" : "");
				bb.append(entry.getKey());
			}
			CampusLogger.log(TAG, "params: " + bb);
		}

		if (Utils.isOnline(mContext) && !useCache) {
			// before doing a request - initiate delivering response from cache to handle on callback
			if (responseType != null && callback != null) {
				// Reads the anonymous TypeReference subclass's generic superclass to find the
				// class CacheHelper stores under. A null class skips the early cache delivery.
				final Class cl = getParametrizedClassFrom(responseType.getClass().getGenericSuperclass());
				if (cl != null) {
					final CacheHelper cacheHelper = CacheHelper.getInstance();
					// A null map gives the bare URL as key, otherwise the URL plus the map's
					// toString; the offline branch below builds the same key.
					final String key = params == null ? lmsUrl : lmsUrl + params;
					// The cached value goes out before the network request is queued, so the
					// callback may see cached data first and fresh data afterwards.
					callback.deliverCacheResponse(cacheHelper.retrieveCache(key, cl), responseType);
				}

			}

			final JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<T>();
			builder.setMethod(method);
			builder.setUrl(lmsUrl);
			builder.setParams(params);
			builder.setResponseType(responseType);
			builder.setCallback(callback);
			builder.setCache(cache);
			builder.setResponseParser(mResponseParser);
			builder.setErrorResponseHandler(mErrorResponseHandler);

			final JsonObjectRequest requestObjectRequest = builder.build();
			// tag and cache settings
			requestObjectRequest.setTag(action);
			// Volley's disk cache is bypassed for this request; caching is left to CacheHelper and
			// the builder's cache flag.
			requestObjectRequest.setShouldCache(false);
			// adds a request to the common queue and starts executing it
			addToRequestQueue(requestObjectRequest);
		} else {
			CampusLogger.log(TAG, "Either there is no internet connection or force cache result delivery was " +
					"requested, trying to deliver response from cache...");
			// Reached when offline or when useCache forces cached data; the key matches the one
			// used for early delivery.
			final String key = params != null ? lmsUrl + params : lmsUrl;
			deliverFromCache(key, responseType, callback);
		}
	}

	private void VolleyRequest(
				final int method,
				final String url,
				final String requestBody,
				final HandledDataRequestCallback<String> callback) {
		// Raw String variant: the callback is both the success and error listener, and there is no
		// offline fallback and no cache.
		if (!checkState(callback)) {
			return;
		}
		StringRequest stringRequest = new StringRequest(method, url, callback, callback) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					// A null body sends no body; otherwise the text is encoded as UTF-8 bytes.
					return requestBody == null ? null : requestBody.getBytes("utf-8");
				} catch (UnsupportedEncodingException unsupportedEncoding) {
					CampusLogger.logE(TAG, "Unsupported Encoding while trying to get the bytes of " +
							"%s using %s" + requestBody + "utf-8");
					return null;
				}
			}
		};
		stringRequest.setShouldCache(false);
		CampusLogger.log(TAG, url);
		// adds a request to the common queue and starts executing it
		addToRequestQueue(stringRequest);
	}

	/**
	 * Example: for the generic superclass TypeReference<BaseResponse<CoursesDTO>>, the first
	 * argument BaseResponse<CoursesDTO> is itself parameterised, so the method recurses and
	 * returns CoursesDTO.class. For TypeReference<String> it returns String.class. A non-Class
	 * type gives null.
	 */
	private Class getParametrizedClassFrom(@Nullable Type responseType) {
		if (responseType == null) {
			return null;
		}

		Class result = null;
		if (responseType instanceof ParameterizedType) {
			final Type actualType = ((ParameterizedType) responseType).getActualTypeArguments()[0];
			if (actualType instanceof ParameterizedType) {
				return getParametrizedClassFrom(actualType);
			}
			else {
				try {
					result = (Class)actualType;
				}
				catch (ClassCastException ignore) {}
			}
		}
		else {
			try {
				result = (Class)responseType;
			}
			catch (ClassCastException ignore) {}
		}

		return result;
	}

	private <T> void deliverFromCache(final String key,
									  final TypeReference<T> responseType,
									  final HandledDataRequestCallback<T> callback) {
		// A null class means no cache lookup and no callback call at all.
		final Class cl = getActualClass(responseType);
		if (cl == null) {
			return;
		}

		final CacheHelper helper = CacheHelper.getInstance();
		final Completion<T> completion = new Completion<T>() {
			@Override
			public void onSuccess(Context context, T result) {
				// An empty cache record reaches the callback as EmptyResultException, the same
				// error used when the lookup itself fails.
				if (result == null) {
					CampusLogger.log(TAG, "cache record appears to be empty");
					if (callback != null) {
						final EmptyResultException error = new EmptyResultException();
						callback.onErrorResponse(error);
					}
				}
				else {
					if (callback != null) {
						CampusLogger.log(TAG, "Response delivered from cache");
						callback.onResponse(result);
					}
				}
			}

			@Override
			public void onError(Context context, Exception e) {
				if (callback != null) {
					final EmptyResultException error = new EmptyResultException();
					callback.onErrorResponse(error);
				}
			}
		};
		// CacheHelper looks up the key under the class, converts the entry to responseType and
		// reports through the completion.
		helper.retrieveCacheConverted(key, cl, mContext, responseType, completion);
	}

	/**
	 * Looks only one level deep into TypeReference.getType(). BaseResponse<CoursesDTO> gives
	 * CoursesDTO.class and List<KalturaFlavorAsset> gives KalturaFlavorAsset.class, but
	 * BaseResponse<List<X>> gives null because its first argument is not a Class.
	 */
	private <T> Class getActualClass(final TypeReference<T> responseType) {
		Class result = null;
		if (responseType.getType() instanceof ParameterizedType) {
			final Type[] actualTypes =
					((ParameterizedType)responseType.getType()).getActualTypeArguments();
			if (actualTypes.length > 0) {
				// use first actual type as a key in cache helper
				if (actualTypes[0] instanceof Class) {
					result = (Class)actualTypes[0];
				}
			}
		}
		else if (responseType.getType() instanceof Class) {
			result = (Class)responseType.getType();
		}

		return result;
	}

	private <T> void VolleyRequestX(
								   final int requestMethod,
								   final String requestUrl,
								   final Map<String, String> params,
								   final TypeReference<T> responseType,
								   final HandledDataRequestCallback<T> callback,
								   final boolean cache) {
		// Defaults useRawParams to false, so parameter names and values are URL-encoded.
		VolleyRequestX(requestMethod, requestUrl, params, responseType, callback, cache, false);
	}

	private <T> void VolleyRequestX(
								   final int requestMethod,
								   final String requestUrl,
								   final Map<String, String> params,
								   final TypeReference<T> responseType,
								   final HandledDataRequestCallback<T> callback,
								   final boolean cache,
								   final boolean useRawParams) {
		// Defaults postBody to null, so no explicit body is set.
		VolleyRequestX(requestMethod, requestUrl, params, responseType, callback, cache, useRawParams, null);
	}

	private <T> void VolleyRequestX(
			final int requestMethod,
			final String requestUrl,
			final Map<String, String> params,
			final TypeReference<T> responseType,
			final HandledDataRequestCallback<T> callback,
			final boolean cache,
			final boolean useRawParams,
			final String postBody) {
		// Defaults headers to null.
		VolleyRequestX(requestMethod, requestUrl, params, null, responseType, callback, cache, useRawParams, postBody);
	}

	private <T> void VolleyRequestX(
								   final int requestMethod,
								   String requestUrl,
								   Map<String, String> params,
								   final Map<String, String> headers,
								   final TypeReference<T> responseType,
								   final HandledDataRequestCallback<T> callback,
								   final boolean cache,
								   final boolean useRawParams,
								   final String postBody) {
		// The shared absolute-URL path. Unlike VolleyRequest, it delivers from the cache only when
		// offline and does no early cache delivery.
		if (!checkState(callback)) {
			return;
		}
		// logged before the query is appended, as the query may hold secrets
		CampusLogger.log(TAG, "Loading: "+requestUrl);
		// For GET, parameters move into the URL and the map is cleared, so the offline key and the
		// request carry no separate params.
		if (requestMethod == Request.Method.GET) {
			if (params != null && params.size() > 0) {
				requestUrl += encodeParameters(params, DEFAULT_PARAMS_ENCODING, useRawParams);
			}
			// GET params are sent in the url
			params = null;
		}
		if (!Utils.isOnline(mContext)) {
			CampusLogger.log(TAG, "No internet connection, trying to deliver response from cache...");
			deliverFromCache(params != null ? requestUrl + params : requestUrl, responseType, callback);
		}
		else {
			final JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<T>();
			builder.setMethod(requestMethod);
			builder.setUrl(requestUrl);
			builder.setParams(params);
			builder.setHeaders(headers);
			// The body is set only when given, so calls without one keep the builder's default
			// body handling.
			if (postBody != null) {
				builder.setRequestBody(postBody);
			}
			builder.setResponseType(responseType);
			builder.setCallback(callback);
			builder.setCache(cache);
			builder.setResponseParser(mResponseParser);
			builder.setErrorResponseHandler(mErrorResponseHandler);
			final JsonObjectRequest request = builder.build();
			addToRequestQueue(request);
		}
	}

	private <T> void VolleyRequest(
			final int requestMethod,
			String requestUrl,
			String postBody,
			final TypeReference<T> responseType,
			final HandledDataRequestCallback<T> callback,
			final boolean cache) {
		// URL-and-body variant. Offline, the cache key is the body when there is one, otherwise
		// the URL.
		if (!checkState(callback)) {
			return;
		}
		CampusLogger.log(TAG, "Loading: "+requestUrl);
		if (!Utils.isOnline(mContext)) {
			CampusLogger.log(TAG, "No internet connection, trying to deliver response from cache...");
			deliverFromCache(postBody != null ? postBody : requestUrl, responseType, callback);

		}
		else {
			final JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<T>();
			builder.setMethod(requestMethod);
			builder.setUrl(requestUrl);
			builder.setRequestBody(postBody);
			builder.setResponseType(responseType);
			builder.setCallback(callback);
			builder.setCache(cache);
			builder.setResponseParser(mResponseParser);
			builder.setErrorResponseHandler(mErrorResponseHandler);
			final JsonObjectRequest request = builder.build();
			addToRequestQueue(request);
		}
	}

	private <T> void VolleyRequestWebAPI(
			final int requestMethod,
			final String requestUrl,
			Map<String, String> params,
			final TypeReference<T> responseType,
			final HandledDataRequestCallback<T> callback,
			final boolean cache,
			final boolean useRawParams) {
		if (!checkState(callback)) {
			return;
		}
		// Same steps as VolleyRequestX, but it builds a JsonWebAPIObjectRequest that also carries
		// the session API key.
		String url = requestUrl;
		if (requestMethod == Request.Method.GET) {
			if (params != null && params.size() > 0) {
				url += encodeParameters(params, DEFAULT_PARAMS_ENCODING, useRawParams);
			}
			// GET params are sent in the url
			params = null;
		}
		CampusLogger.log(TAG, "Loading: "+url);
		if (!Utils.isOnline(mContext)) {
			CampusLogger.log(TAG, "No internet connection, trying to deliver response from cache...");
			deliverFromCache(params != null ? url + params : url, responseType, callback);
		}
		else {
			final JsonWebAPIObjectRequest.Builder<T> builder = new JsonWebAPIObjectRequest.Builder<T>();
			builder.setMethod(requestMethod);
			builder.setUrl(url);
			builder.setParams(params);
			builder.setResponseType(responseType);
			builder.setCallback(callback);
			builder.setCache(cache);
			builder.setResponseParser(mResponseParser);
			builder.setErrorResponseHandler(mErrorResponseHandler);
			// Empty when logged out, matching getWebAPIKey.
			builder.setApiKey(getWebAPIKey());
			final JsonWebAPIObjectRequest request = builder.build();
			addToRequestQueue(request);
		}
	}

	/**
	 * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
	 */
	private String encodeParameters(Map<String, String> params, String paramsEncoding) {
		// Default form: names and values are URL-encoded.
		return encodeParameters(params, paramsEncoding, false);
	}

	private String encodeParameters(Map<String, String> params, String paramsEncoding, boolean useName) {
		return encodeParameters(params, paramsEncoding, useName, false);
	}

	/**
	 * Every shown caller passes isFirst false, so the result always starts with & and the target
	 * URL must already hold a query or end in ?. Null values are skipped, and an empty map gives
	 * an empty string.
	 */
	private String encodeParameters(Map<String, String> params, String paramsEncoding, boolean useName, boolean isFirst) {
		final StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				char c;
				// ? is used only for the first appended pair, and only when isFirst is true.
				if ( isFirst && encodedParams.length() == 0 ) {
					c = '?';
				}
				else {
					c = '&';
				}
				encodedParams.append(c);
				// useName true copies keys and values raw; otherwise URLEncoder turns spaces into
				// + and escapes reserved characters.
				encodedParams.append(useName ? entry.getKey() : URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(useName ? entry.getValue() : URLEncoder.encode(entry.getValue(), paramsEncoding));
			}
			return encodedParams.toString();
		}
		catch (UnsupportedEncodingException uee) {
			// An unknown encoding name is rethrown unchecked; the UTF-8 default used here is
			// always supported by the platform.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

}
