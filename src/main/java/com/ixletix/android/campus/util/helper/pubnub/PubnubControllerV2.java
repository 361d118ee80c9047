package com.ixletix.android.campus.util.helper.pubnub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.body.StringPart;
import com.koushikdutta.ion.Ion;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.pubnub.PubnubMessage;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.helper.FileUploadTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles multiple concurrent requests for processing media {@link PubnubTask} instances.
 * This class would also listen for Pubnub messages and trigger post-upload actions on {@link PendingTask} objects
 * if and wherever necessary.<br>
 * This class is responsible for:
 * <ul>
 *     <li>Subscribing to pubnub channel when there are tasks to run</li>
 *     <li>Uploading a media as soon as {@link PubnubTask} is added</li>
 *     <li>Running {@link PendingTask} upon receiving pubnub message if {@link PubnubTask} holds a
 *     {@link PendingTask} instance. Upon receiving pubnub message ({@link PubnubControllerV2#handleMessage(PubnubMessage)}
 *     wrapped by {@link PubNubCallbackListener#message(PubNub, PNMessageResult)}), this class will run next pending task
 *     and so on. Also handles the order in which the enqueued tasks would be running</li>
 *     <li>Generating a notification when a task completes, if the task asks for it</li>
 *     <li>Unsubscribing to pubnub channel if there are no pending tasks</li>
 *     <li>Posting {@link PubnubEventV2} when the state of the {@link PubnubTask} object changes</li>
 * </ul>
 */
public class PubnubControllerV2 {
	private static final String TAG = PubnubControllerV2.class.getSimpleName();

	private static volatile PubnubControllerV2 _instance;

	private Context mContext;

	private PubNub mPubnub;
	private boolean mIsSubscribed;
	private volatile boolean mInProcess;
	private Queue<PubnubTask> mTaskQueue;
	private PubNubCallbackListener mPubnubCallbackListener;

	private FileUploadTask mFileUploadTask;

	public static PubnubControllerV2 getInstance(Context context) {
		// Double-checked locking on a volatile field. Only the context from the first call is
		// used; later calls ignore their argument.
		if (_instance == null) {
			synchronized (PubnubControllerV2.class) {
				if (_instance == null) {
					_instance = new PubnubControllerV2(context);
				}
			}
		}

		return _instance;
	}

	/**
	 * Prefer obtaining the instance of this class by calling {@link PubnubControllerV2#getInstance(Context)}.
	 *
	 * @param context parameter of type {@link Context}, its application context is kept
	 */
	public PubnubControllerV2(Context context) {
		// Only the application context is kept, so this long-lived singleton does not hold on to
		// an activity.
		mContext = context.getApplicationContext();
		mTaskQueue = new ConcurrentLinkedQueue<>();
		mPubnubCallbackListener = new PubNubCallbackListener();

		init();
	}

	/**
	 * Creates the pubnub client from the keys of the current session
	 */
	private void init() {
		CampusLogger.log(TAG, "init()");
		LoginResponse session = CampusConfig.getInstance(mContext).getSession();
		// Without a session no client is created. subscribe() tries init() again and gives up
		// quietly if there is still no session.
		if (session == null) {
			CampusLogger.logE(TAG, "Cannot initialize pubnub as session appears to be null");
			return;
		}
		// The client is built only once. Keys from a later session are not applied while mPubnub
		// is non-null.
		if (mPubnub == null) {
			PNConfiguration config = new PNConfiguration();
			config.setPublishKey(session.pubnub_publish_key);
			config.setSubscribeKey(session.pubnub_subscribe_key);
			config.setOrigin(mContext.getString(R.string.pubnub_origin));
			config.setSecure(true);
			mPubnub = new PubNub(config);
		}
	}

	/**
	 * Subscribe to the one and only channel
	 */
	private synchronized void subscribe() {
		CampusLogger.log(TAG, "subscribe()");
		if (mIsSubscribed) {
			CampusLogger.log(TAG, "already subscribed");
			return;
		}
		if (mPubnub == null) {
			init();
			if (mPubnub == null) {
				return;
			}
		}
		mPubnub.addListener(mPubnubCallbackListener);
		// The listener is added before subscribing so that the connected status, which triggers
		// the first upload, reaches it. mIsSubscribed is set once the subscribe call is issued,
		// not when the connection is confirmed.
		mPubnub.subscribe().channels(Collections.singletonList(CampusConfig.getInstance(mContext).getPubnubChannel())).withPresence().execute();
		mIsSubscribed = true;
		CampusLogger.log(TAG, "successfully subscribed");
	}

	/**
	 * Destroy the one and only connection to pubnub
	 */
	private synchronized void unsubscribe() {
		CampusLogger.log(TAG, "unsubscribe()");
		if (mPubnub != null && mIsSubscribed) {
			mPubnub.unsubscribeAll();
			mPubnub.removeListener(mPubnubCallbackListener);
			mIsSubscribed = false;
		} else {
			CampusLogger.logE(TAG, "either pubnub instance is null or not subscribed");
		}
	}

	/**
	 * Marks whether the uploading is in process or not. No other tasks can be processed if performing
	 * upload on the individual one.
	 *
	 * @param isInProcess parameter of type boolean represents whether the uploading is in process
	 */
	private synchronized void setInProcess(boolean isInProcess) {
		mInProcess = isInProcess;
	}

	/**
	 * Returns indicating whether the uploading process has already started
	 *
	 * @return boolean representing whether this class is already processing the task
	 */
	private synchronized boolean isInProcess() {
		return mInProcess;
	}

	/**
	 * Adds the task into the instance of {@link Queue}. Queue guarantees the one-by-one execution
	 * of the tasks
	 *
	 * @param pubnubTask parameter of type {@link PubnubTask} holds the file to upload and
	 * an optional {@link PendingTask} instance
	 */
	public synchronized void addTask(PubnubTask pubnubTask) {
		CampusLogger.log(TAG, "addTask()");
		// Duplicates are detected through PubnubTask equality. A second add of an equal task is
		// rejected without posting an event.
		if (mTaskQueue.contains(pubnubTask)) {
			CampusLogger.logE(TAG, "an instance of the same task already exists in queue");
			return;
		}
		mTaskQueue.add(pubnubTask);
		EventBus.getDefault().post(new PubnubEventV2(1, pubnubTask.getMediaFile()));
		// Starts work immediately if the controller is idle; otherwise the task waits its turn
		// behind the head.
		executeNextTask();
	}

	/**
	 * Returns the current list of {@link PubnubTask} instances, this list is used for checking the enqueued tasks.
	 * The task in the first position denotes the task being processed.
	 *
	 * @return List of {@link PubnubTask} instances.
	 */
	public List<PubnubTask> getTasks() {
		// Returns a copy, so callers cannot change the queue through the list. The first element
		// is the task currently running.
		List<PubnubTask> tasks = new ArrayList<>();
		tasks.addAll(mTaskQueue);
		return tasks;
	}

	/**
	 * Removes the task from {@link #mTaskQueue}.
	 *
	 * @param pubnubTask parameter of type {@link PubnubTask} represents the task to remove from queue
	 */
	public synchronized void removeTask(@NonNull PubnubTask pubnubTask) {
		CampusLogger.log(TAG, "Removing from queue...");
		if (!mTaskQueue.contains(pubnubTask)) {
			return;
		}
		boolean wasHead = pubnubTask.equals(mTaskQueue.peek());
		mTaskQueue.remove(pubnubTask);
		// Removing the head clears the in-process flag but starts nothing. The next task runs on the next
		// addTask or connection status callback.
		if (wasHead) {
			setInProcess(false);
		}
	}

	/**
	 * Checks whether this class is already processing other tasks, if not, gets the task at the current
	 * position in {@link PubnubControllerV2#mTaskQueue} and calls {@link PubnubControllerV2#uploadTask(PubnubTask)}
	 * to start uploading it. If pubnub isn't subscribed currently, calls {@link PubnubControllerV2#subscribe()}
	 *
	 * @see PubnubControllerV2#removeCurrentAndRunNext()
	 * @see PubnubControllerV2#addTask(PubnubTask)
	 */
	private synchronized void executeNextTask() {
		CampusLogger.log(TAG, "executeNextTask()");
		if (isInProcess()) {
			CampusLogger.log(TAG, "isInProcess already");
			return;
		}
		// When not yet subscribed this only starts the subscription and returns; the head task is
		// started later, when the status callback reports PNConnectedCategory and calls this
		// method again.
		if (!mIsSubscribed) {
			subscribe();
			return;
		}
		// The flag is set before the empty-queue check so that no second caller can start an
		// upload in between; on an empty queue it is cleared again and the channel is left.
		setInProcess(true);
		if (mTaskQueue.size() == 0) {
			CampusLogger.log(TAG, "Task queue appears to be empty, finishing work");
			setInProcess(false);
			unsubscribe();
			return;
		}
		PubnubTask pubnubTask = mTaskQueue.peek();
		uploadTask(pubnubTask);
	}

	/**
	 * Uploads the file of the task via one of the three upload options; the OkHttp upload is the one in use
	 *
	 * @param pubnubTask parameter of type {@link PubnubTask} which encapsulates the instances of media
	 *                   file, {@link PendingTask} instance and some extra options
	 */
	private void uploadTask(PubnubTask pubnubTask) {
		String uri;
		// The compressed file is preferred when one exists.
		if (pubnubTask.getMediaFile().getCompressedUri() != null) {
			uri = pubnubTask.getMediaFile().getCompressedUri();
		} else {
			uri = pubnubTask.getMediaFile().getUri();
		}
		CampusLogger.log(TAG, "Task uploading started");
		final int uploadingVer = 2;
		switch (uploadingVer) {
			case 0:
				if (mFileUploadTask != null
						&& mFileUploadTask.getStatus() != AsyncTask.Status.FINISHED) {
					mFileUploadTask.cancel(true);
				}
				CampusLogger.log(TAG, "Native uploading method.");
				mFileUploadTask = new FileUploadTask(uri, pubnubTask.getMediaFile().getStringType(), mContext);
				mFileUploadTask.setCallback(new FileUploadCallback(pubnubTask));
				mFileUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case 1:
				CampusLogger.log(TAG, "Ion uploading method.");
				uploadFileIon(uri, pubnubTask);
				break;
			case 2:
				CampusLogger.log(TAG, "OkHttp uploading method.");
				uploadFileOk(uri, pubnubTask);
				break;
		}
	}

	/**
	 * Performs the post-upload actions according to whether the mediaFile (populated with the kaltura video
	 * id) holds any instance of {@link PendingTask}, the listener for which is defined through
	 * {@link PendingTaskListener}, if not, the next tasks are being processed, see
	 * {@link PubnubControllerV2#removeCurrentAndRunNext()}
	 *
	 * @param pubnubTask parameter of type {@link PubnubTask}
	 */
	private void processUploadedTask(PubnubTask pubnubTask) {
		CampusLogger.log(TAG, "processUploadedTask()");

		if (pubnubTask.getPendingTask() != null) {
			// The pending task's callback decides whether completion counts as success or failure.
			pubnubTask.getPendingTask().execute(new PendingTaskListener(pubnubTask));
		} else {
			removeCurrentAndRunNext();
		}
	}

	/**
	 * Handler for completed tasks, called when task already completed,
	 * either after execution of attached instance of {@link PendingTask}, or when the upload failed.
	 *
	 * @param pubnubTask         parameter of type {@link PubnubTask} takes the task object of
	 *                           {@link PubnubControllerV2#mTaskQueue}
	 * @param pendingTaskFailure parameter of type boolean, if true indicates that the task
	 *                           has failed (for instance when the callback fires for
	 *                           {@link PendingTask.Callback#onFailed()})
	 */
	private void processCompletedTask(PubnubTask pubnubTask, boolean pendingTaskFailure) {
		CampusLogger.log(TAG, "processCompletedTask(), pendingTaskFailed ? " + pendingTaskFailure);
		// A completion that arrives while no task is marked in process is dropped. This covers a
		// removeTask that already cleared the flag, so the queue head is not polled a second time.
		if (!isInProcess()) {
			CampusLogger.log(TAG, "isInProcess is false, exiting...");
			return;
		}
		if (!pendingTaskFailure
				&& pubnubTask.isNotifyOnCompletion()) {
			notifyTaskCompleted(pubnubTask);
		}
		// Posted as sticky, so subscribers that register later still receive the latest outcome: 5
		// on success, 6 on failure.
		EventBus.getDefault().postSticky(new PubnubEventV2(pendingTaskFailure ?
				6 :
				5, pubnubTask.getMediaFile()));
		removeCurrentAndRunNext();
	}

	/**
	 * Removes the current task from the {@link Queue} and begins working on next task
	 *
	 * @see PubnubControllerV2#executeNextTask()
	 */
	private void removeCurrentAndRunNext() {
		CampusLogger.log(TAG, "removeCurrentAndRunNext()");
		// This polls the head, so it relies on the head being the task that just finished. Tasks
		// run strictly one at a time from the front of the queue.
		mTaskQueue.poll();
		setInProcess(false);
		executeNextTask();
	}

	/**
	 * Handler for the "message" callback. This method will be called upon arrival of a pubnub msg,
	 * from this callback first it will send an EventBus event then calls the pending task fetched from
	 * the current task.
	 * see {@link PendingTask}
	 *
	 * @param pubnubMessage parameter of type {@link PubnubMessage} hold the "entry_id" returned
	 *                      from Kaltura after encoding
	 */
	private void handleMessage(PubnubMessage pubnubMessage) {
		CampusLogger.log(TAG, "handleMessage(): received a new message from pubnub: " + pubnubMessage);
		// A message is applied only to the head task, and only while an upload is in process.
		// Messages arriving with an empty queue or an idle controller are logged and ignored.
		if (pubnubMessage == null
				|| mTaskQueue.size() == 0
				|| !isInProcess()) {
			CampusLogger.logE(TAG, "handleMessage(): either or one or all conditions weren't met, exiting...");
			return;
		}
		PubnubTask pubnubTask = mTaskQueue.peek();
		EventBus.getDefault().post(new PubnubEventV2(
				pubnubMessage.isEncoded() ? 4 : 3,
				pubnubTask.getMediaFile()));
		CampusLogger.log(TAG, "handleMessage(): isEncoded ? " + pubnubMessage.isEncoded());
		// A message that is not encoded only posts code 3 and leaves the task in process. The task
		// advances only on an encoded message, which carries the entry id that the pending task
		// and the notification need.
		if (pubnubMessage.isEncoded()) {
			pubnubTask.getMediaFile().setEntryId(pubnubMessage.getEntryId());
			processUploadedTask(pubnubTask);
		}
	}

	/**
	 * Creates a notification when the task completes
	 *
	 * @param pubnubTask parameter of type {@link PubnubTask} whose media entry is opened from the notification
	 */
	private void notifyTaskCompleted(@NonNull PubnubTask pubnubTask) {
		// Without an entry id there is nothing for the details screen to open, so no notification
		// is shown.
		if (mContext == null
				|| pubnubTask.getMediaFile() == null
				|| pubnubTask.getMediaFile().getEntryId() == null) return;

		NotificationManager notifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mContext, WallPostAttachmentDetailsActivity.class);
		intent.putExtra("entry_id", pubnubTask.getMediaFile().getEntryId());
		intent.putExtra("is_video", !pubnubTask.getMediaFile().isImage());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int notifyId = new Random(new Date().getTime()).nextInt(10000);
		PendingIntent notifyPIntent = PendingIntent.getActivity(mContext.getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.icon_notifications)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(mContext.getString(R.string.media_upload_notification_text))
				.setContentIntent(notifyPIntent)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setOnlyAlertOnce(false);
		// The id is drawn from 0 to 9999 with a time seed, so consecutive completions usually get
		// separate notifications instead of replacing one another.
		notifyManager.notify(notifyId, notifyBuilder.build());
	}

	private void uploadFileOk(@NonNull String fileUri, @NonNull final PubnubTask pubnubTask) {
		LoginResponse session = CampusConfig.getInstance(mContext).getSession();
		if (session == null) {
			// Every early exit goes through onFailed, which posts code 6 and moves on to the next
			// task, so the queue does not stall.
			onFailed(pubnubTask);
			return;
		}
		final String channel = CampusConfig.getInstance(mContext).getPubnubChannel();
		File media = FileUtils.getFile(mContext, fileUri);
		if (media == null || !media.exists()) {
			onFailed(pubnubTask);
			return;
		}
		// Files over 299,999,999 bytes are refused before any request is built. A 300,000,000 byte
		// file shows the alert and fails the task.
		if (media.length() > 299999999L) {
			AlertUtil.alert(mContext,
					mContext.getString(R.string.video_uploading_file_size_error),
					mContext.getString(R.string.error));
			onFailed(pubnubTask);
			return;
		}
		CampusLogger.log(TAG, "File length: " + media.length());
		MediaType MEDIA_TYPE = MediaType.parse(pubnubTask.getMediaFile().getStringType());
		// Connect, write and read each have their own 60 second limit, so a slow upload can take
		// longer than 60 seconds in total as long as each phase finishes in time.
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS)
				.writeTimeout(60L, TimeUnit.SECONDS)
				.readTimeout(60L, TimeUnit.SECONDS)
				.build();
		RequestBody request = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("channel", channel)
				.addFormDataPart("service", "kaltura")
				.addFormDataPart("media_type", pubnubTask.getMediaFile().getStringType())
				.addFormDataPart("datafile", media.getName(), RequestBody.create(MEDIA_TYPE, media))
				.addFormDataPart("name", pubnubTask.getMediaFile().getTitle())
				.build();
		okhttp3.Request req = new okhttp3.Request.Builder().header("Authorization", session.media_upload_key)
				.url(session.media_upload_url)
				.post(request)
				.build();
		client.newCall(req).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				CampusLogger.logE(TAG, "Error: " + e.getMessage());
				onFailed(pubnubTask);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					String response_string = response.body().string();
					CampusLogger.log(TAG, response_string);
					if (!response.isSuccessful()) {
						onFailed(pubnubTask);
						return;
					}
					JSONObject result = new JSONObject(response_string);
					// Every top-level value that is an object with an "id" is handed to
					// onUploaded. A successful response does not complete the task; the queue
					// moves on only through the pubnub message path.
					if (result.length() > 0) {
						Iterator<String> keys = result.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							Object value = result.get(key);
							if (value instanceof JSONObject) {
								if (((JSONObject) value).has("id")) {
									String id = ((JSONObject) value).getString("id");
									onUploaded(id);
								}
							}
						}
					}
				} catch (JSONException e) {
					CampusLogger.logE(TAG, "Error: " + e.getMessage());
					onFailed(pubnubTask);
				}
			}
		});
	}

	private void uploadFileIon(@NonNull String fileUri, @NonNull final PubnubTask pubnubTask) {
		LoginResponse session = CampusConfig.getInstance(mContext).getSession();
		// Unlike the OkHttp path, a missing session returns here without failing the task.
		if (session == null) return;
		File media = FileUtils.getFile(mContext, fileUri);
		CampusLogger.log(TAG, "File length: " + media.length());
		final String channel = CampusConfig.getInstance(mContext).getPubnubChannel();
		List<Part> params = new ArrayList<>();
		params.add(new StringPart("channel", channel));
		params.add(new StringPart("service", "kaltura"));
		params.add(new StringPart("media_type", pubnubTask.getMediaFile().getStringType()));
		// This path sends the file name as "name"; the OkHttp path sends the media title.
		params.add(new StringPart("name", media.getName()));
		Ion.with(mContext).load(session.media_upload_url)
				.setHeader("Authorization", session.media_upload_key)
				.setTimeout(60000)
				.setMultipartFile("datafile", media)
				.addMultipartParts(params)
				.asString()
				.setCallback((e, result) -> {
					if (e != null) {
						CampusLogger.logE(TAG, e.getMessage());
						onFailed(pubnubTask);
					} else {
						CampusLogger.log(TAG, result);
						// An empty response neither completes nor fails the task.
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject resultObj = new JSONObject(result);
								if (resultObj.length() > 0) {
									Iterator<String> keys = resultObj.keys();
									while (keys.hasNext()) {
										String key = keys.next();
										Object value = resultObj.get(key);
										if (value instanceof JSONObject) {
											if (((JSONObject) value).has("id")) {
												String id = ((JSONObject) value).getString("id");
												onUploaded(id);
											}
										}
									}
								}
							} catch (JSONException e1) {
								CampusLogger.logE(TAG, "Error: " + e1.getMessage());
								onFailed(pubnubTask);
							}
						}
					}
				});
	}

	private void onUploaded(String id) {

	}

	private void onFailed(PubnubTask pubnubTask) {
		processCompletedTask(pubnubTask, true);
	}

	/**
	 * An instance of {@link SubscribeCallback}, implemented to make necessary checks and update UI if necessary.
	 */
	private class PubNubCallbackListener extends SubscribeCallback {

		@Override
		public void status(PubNub pubNub, PNStatus pnStatus) {
			CampusLogger.log(TAG, "Status: " + pnStatus.toString());
			// Connection is the point at which queued work begins; other status categories are
			// only logged.
			if (pnStatus.getCategory() == PNStatusCategory.PNConnectedCategory) {
				executeNextTask();
			}
		}

		@Override
		public void message(PubNub pubNub, PNMessageResult pnMessageResult) {
			try {
				CampusLogger.log(TAG, "Callback: " + pnMessageResult.getChannel() + ", msg: [" + pnMessageResult + "]");
				// The message payload must be a JSON string that itself holds the PubnubMessage
				// JSON. Malformed JSON is logged and the message is dropped.
				handleMessage(new Gson().fromJson(pnMessageResult.getMessage().getAsString(), PubnubMessage.class));
			} catch (JsonSyntaxException e) {
				CampusLogger.logE(TAG, e.getMessage());
			}
		}

		@Override
		public void presence(PubNub pubNub, PNPresenceEventResult pnPresenceEventResult) {
			CampusLogger.log(TAG, "Presence: " + pnPresenceEventResult.toString());
		}

	}

	private class PendingTaskListener implements PendingTask.Callback {
		private PubnubTask mPubnubTask;

		public PendingTaskListener(PubnubTask pubnubTask) {
			this.mPubnubTask = pubnubTask;
		}

		@Override
		public void onCompleted(String contextId) {
			// A null context id keeps whatever context id the media file already had.
			if (contextId != null) {
				mPubnubTask.getMediaFile().setContextId(contextId);
			}
			processCompletedTask(mPubnubTask, false);
		}

		@Override
		public void onFailed() {
			processCompletedTask(mPubnubTask, true);
		}

	}


	private class FileUploadCallback implements FileUploadTask.FileUploadCallback {

		private PubnubTask mPubnubTask;

		FileUploadCallback(PubnubTask pubnubTask) {
			this.mPubnubTask = pubnubTask;
		}

		@Override
		public void onUploaded(String id) {

		}

		@Override
		public void onFailed() {
			// Only the sticky failure event is posted; the queue and the in-process flag are left
			// unchanged.
			EventBus.getDefault().postSticky(new PubnubEventV2(
					6,
					mPubnubTask.getMediaFile()));
		}

	}

}
