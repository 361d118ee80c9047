package com.ixletix.android.campus.offlinemode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.QueueModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.offlinemode.exception.KalturaVideoErrorException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.offlinemode.exception.RestrictedContentException;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.ContentController;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentDownloader;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentPreparator;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Class to control offline contents.
 * Use {@link #getInstance(Context)} to get instance.
 * Call {@link #clearInstance()} when stopping it.
 */
public class OfflineMode {
    /** An instance of this class. */
    private static OfflineMode _instance;
    /** An instance of {@link Context}. */
    private Context mContext;
    /** Content controller. */
    private ContentController mContentController;
    /** An instance of preparator. */
    private OfflineContentPreparator mPreparator;
    /** An instance of downloader. */
    private OfflineContentDownloader mDownloader;
    /** Queue of modules to download. */
    private final Queue<OfflineModule> mModuleQueue;
    /** Identifiers of modules that can not be downloaded. */
    private final Set<Integer> mUnsupportedModuleIds;
    /** Content download state. */
    private volatile State mState;
    /** Progress listeners. */
    private Set<ProgressListener> mProgressListeners;

    private CallbackService mCallbackService;

    /** State of the download process.
     *  <ul>
     *    <li>{@link #IDLE} - No contents downloading</li>
     *    <li>{@link #PAUSED} - No contents downloading, but new content in queue</li>
     *    <li>{@link #IN_PROGRESS} - Contents are downloading</li>
     *  </ul>
     */
    public enum State {
        IDLE,
        PAUSED,
        IN_PROGRESS
    }

    /** Exclusive notification id. */
    private static final int EXCLUSIVE_NOTIFICATION_ID = 7001;

    /**
     * Return instance of new or already created class.
     * @param context {@link Context}
     * @return an instance of this class
     */
    public static OfflineMode getInstance(@NonNull Context context) {
        // The first call creates the instance. Later calls ignore their context.
        if (_instance == null) {
            synchronized (OfflineMode.class) {
                if (_instance == null) {
                    _instance = new OfflineMode(context);
                }
            }
        }

        return _instance;
    }

    /**
     * Clear instance of this class.
     */
    public static void clearInstance() {
        if (_instance != null) {
            synchronized (OfflineMode.class) {
                // The instance is dropped only when IDLE, so a running download keeps using the
                // same instance.
                if (_instance.getState() == State.IDLE) {
                    EventBus.getDefault().unregister(_instance);
                    _instance = null;
                }
            }
        }
    }

    /**
     * Constructor.
     * @param context {@link Context}
     */
    private OfflineMode(@NonNull Context context) {
        CampusLogger.log(OfflineMode.class.getName(), "Initialization...");

        // The singleton keeps the application context so that it does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mContentController = new ContentController(context);
        mModuleQueue = new ConcurrentLinkedQueue<>();
        mUnsupportedModuleIds = new HashSet<>();
        mCallbackService = CallbackService.getInstance();
        mProgressListeners = new HashSet<>();
        mState = State.IDLE;

        // Listen for connection state changes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Set new state and call callback.
     * @param state new state
     */
    private synchronized void setState(@NonNull final State state) {
        CampusLogger.log(OfflineMode.class.getName(), "Setting a new state: " + state);

        mState = state;
        // Every state change is broadcast through the callback service, including repeated IDLE.
        getCallbackService().notifyOfflineModeChanged(state);
    }

    /**
     * Save current download queue to the database.
     */
    private synchronized void saveQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Saving queue...");

        // Delete old queue.
        QueueModule.deleteAll(QueueModule.class, "user_id = ?", String.valueOf(getUserId()));

        if (mModuleQueue.size() == 0) {
            return;
        }

        for (OfflineModule queuedModule : mModuleQueue) {
            QueueModule.createFrom(queuedModule).save();
        }

        CampusLogger.log(OfflineMode.class.getName(),
                "Saved queue has " + Select.from(QueueModule.class)
                        .where(Condition.prop("user_id").eq(getUserId())).list().size() + " records");
    }

    /**
     * Load and restore queue from the database.
     * Call this method only in {@link #start()}.
     * @see #start()
     */
    private synchronized void restoreQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Restoring queue...");

        // Nothing is lost by clearing, because every add already went through saveQueue.
        mModuleQueue.clear();

        try {
            // Only rows for the current user are loaded. A database error leaves the queue with
            // whatever was read before it.
            for (QueueModule queuedModule : Select.from(QueueModule.class)
                    .where(Condition.prop("user_id").eq(getUserId())).list()) {
                mModuleQueue.add(queuedModule.to());
            }
        } catch (SQLiteException e) {
            CampusLogger.logE(OfflineMode.class.getName(), e.getMessage());
        }
    }

    /**
     * Control downloading content. If noting loading - process queue.
     */
    private synchronized void processModule() {
        CampusLogger.log(OfflineMode.class.getName(), "Processing module...");

        // If something is loading.
        if (getState() == State.IN_PROGRESS) {
            return;
        }

        if (mModuleQueue.size() == 0) {
            setState(State.IDLE);
            return;
        }
        // The service is started for every module processed. Starting an already running service
        // only delivers another start command.
        mContext.startService(new Intent(mContext, OfflineModeService.class));

        // The state is set before preparing or downloading, so overlapping calls to processModule
        // return at the IN_PROGRESS check.
        setState(State.IN_PROGRESS);

        // Get top module.
        OfflineModule module = mModuleQueue.peek();

        // The module stays at the head during download and is removed only on completion.
        // getCurrentModule and isLoading rely on this.
        getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.LOADING, module);
        trackOfflineEvent("lms.coursework.offline_content.started_download", module);

        // Check whether module is prepared or not.
        // If is prepared - load, if not prepare and then load.
        if (!module.isPrepared()) {
            prepareModule(module);
        } else {
            mDownloader = new OfflineContentDownloader(mContext, module,
                    new OfflineContentDownloader.Callback() {
                        @Override
                        public void onDownloadComplete(final OfflineModule module) {
                            // The queue may have been cleared by cancelAll before this callback
                            // ran.
                            if (mModuleQueue.size() == 0) {
                                return;
                            }

                            // A stale callback can arrive after the module was cancelled or the
                            // queue changed. Only the current head may be completed, or the wrong
                            // module would be dropped.
                            if (!mModuleQueue.peek().equalsTo(module)) {
                                return;
                            }

                            // Listeners are told 100 before the module leaves the queue.
                            for (ProgressListener listener : mProgressListeners) {
                                listener.onProgressChanged(100);
                            }

                            // The size is measured from the files on disk before the module is
                            // saved.
                            module.setSize(FileUtils.getModuleSize(mContext, module));
                            module.save();

                            // The head is removed only after its size is saved. saveQueue follows,
                            // so the stored queue no longer lists the finished module.
                            mModuleQueue.remove();

                            saveQueue();

                            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.FINISHED, module);
                            trackOfflineEvent("lms.coursework.offline_content.completed_download", module);

                            CampusLogger.log(OfflineMode.class.getName(),
                                    "Module has been saved. Total unit size: [" +
                                    mContentController.getUnitSize(module.getUnitId(), module.getCourseId()) +
                                    "], course size: [" +
                                    mContentController.getCourseSize(module.getCourseId()) + "]");

                            // processModule returns early while IN_PROGRESS, so the state must be
                            // IDLE before the next module is picked.
                            setState(State.IDLE);
                            // Process other content.
                            processModule();
                        }

                        /**
                         * Notify that downloader fails to download content.
                         *
                         * @param module a module to download
                         * @param e      error
                         */
                        @Override
                        public void onDownloadFailed(OfflineModule module, Exception e) {
                            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.ERROR, module);

                            // The failed module stays at the head of the queue and nothing is
                            // restarted here. It is retried on the next start, connection event or
                            // add that calls processModule.
                            setState(State.IDLE);

                            // Send 'error' notification.
                            if (e instanceof IOException) {
                                notifyUser(false,
                                        mContext.getString(R.string.offline_mode_download_error_notification_title),
                                        mContext.getString(R.string.offline_mode_download_error_notification_msg_3));
                            } else {
                                notifyUser(false,
                                        mContext.getString(R.string.offline_mode_download_error_notification_title),
                                        String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg),
                                                module.getModuleTitle()));
                            }
                        }

                        @Override
                        public void onProgressChanged(int progress) {
                            for (ProgressListener l : mProgressListeners) {
                                l.onProgressChanged(progress);
                            }
                        }
                    });

            mDownloader.download();
        }
    }

    /**
     * Notify user about downloading.
     * @param exclusive exclusive notification. If true - replaces the previous exclusive notification.
     * @param title title
     * @param msg message
     */
    private void notifyUser(boolean exclusive, String title, String msg) {
        NotificationManager notifyManager = (NotificationManager)mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        PendingIntent notifyPIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, new Intent(), 0);

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.icon_notifications)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(notifyPIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false);

        if (exclusive) {
            // The fixed id means only one exclusive notification is shown at a time.
            notifyManager.cancel(EXCLUSIVE_NOTIFICATION_ID);
            notifyManager.notify(EXCLUSIVE_NOTIFICATION_ID, notifyBuilder.build());
        } else {
            // Non-exclusive notifications get an id from 0 to 9999 so they usually stack. If an id
            // repeats, the earlier notification is replaced.
            Random rand = new Random(new Date().getTime());
            notifyManager.notify(rand.nextInt(10000), notifyBuilder.build());
        }
    }

    /**
     * Prepare module for downloading.
     * @param module a module
     */
    private void prepareModule(@NonNull final OfflineModule module) {
        mPreparator = new OfflineContentPreparator.Builder(mContext)
                .withModule(module)
                .withCallback(new OfflineContentPreparator.Callback() {
                    @Override
                    public void onContentPrepared(OfflineModule preparedModule) {
                        // Sync, that will save this value to real module.
                        preparedModule.copyTo(module);

                        // The head of the queue is still this module, now prepared. IDLE must be
                        // set first so that processModule is not rejected, and it then takes the
                        // download branch.
                        setState(State.IDLE);

                        processModule();
                    }

                    /**
                     * Notify that preparator fails to prepare content.
                     *
                     * @param e error
                     */
                    @Override
                    public void onContentFailed(Exception e) {
                        if (mContext == null) {
                            setState(State.IDLE);
                            return;
                        }

                        if (e instanceof KalturaVideoErrorException) {
                            notifyUser(false,
                                    mContext.getString(R.string.offline_mode_download_error_notification_title),
                                    String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg),
                                            module.getModuleTitle()));
                        } else if (e instanceof OfflineContentPreparator.UnsupportedContentException) {
                            // The id is recorded both in memory and in the database, so
                            // isNotSupportedForDownload reports it in this session and after a
                            // restart.
                            removeFromQueue(module);

                            // The set is also read by isNotSupportedForDownload without the
                            // instance lock, so it is guarded by its own monitor.
                            synchronized (mUnsupportedModuleIds) {
                                mUnsupportedModuleIds.add(module.getModuleId());
                            }

                            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.ERROR, module, e);
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.offline_mode_common_error_unsupported_content),
                                    Toast.LENGTH_LONG).show();

                            // To save.
                            new UnsupportedOfflineModule(module.getModuleId()).save();
                            // Returning skips setState(IDLE) below. removeFromQueue has already
                            // stopped this module and may have started the next one, and resetting
                            // the state would make that running download look idle.
                            return;
                        } else if (e instanceof LoginRequiredException) {
                            removeFromQueue(module);

                            Toast.makeText(mContext,
                                    String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg_2),
                                            module.getModuleTitle()),
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else if (e instanceof RestrictedContentException) {
                            removeFromQueue(module);
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();;
                            return;
                        }

                        // Modules that fail with a video error remain at the head of the queue and
                        // are retried later.
                        setState(State.IDLE);
                    }
                })
                .build();

        mPreparator.prepare();
    }

    /**
     * Add new module to queue and start loading.
     * Also check preparation state of module. If module is not prepared - start preparation.
     * @param module module
     * @param startLoading should it start loading immediately
     */
    private synchronized void add(@NonNull final OfflineModule module, boolean startLoading) {
        CampusLogger.log(OfflineMode.class.getName(), "Adding a new module...");

        // Set up 'user id', only if it is not set by someone.
        if (module.getUserId() == 0) {
            module.setUserId(getUserId());
        }

        // Check whether module is already exist or not.
        if (mContentController.hasModule(module.getCourseId(), module.getUnitId(), module.getModuleId())) {
            return;
        }

        // If similar module is already in queue.
        if (mModuleQueue.contains(module)) {
            return;
        }

        // Add to queue.
        mModuleQueue.add(module);
        saveQueue();

        getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.IN_QUEUE, module);

        // Process module.
        if ((getState() != State.PAUSED) && startLoading) {
            processModule();
        }
    }

    /**
     * Add new module to queue and start loading.
     * Also check preparation state of module. If module is not prepared - start preparation.
     * @param modules list of modules
     * @param startLoading should it start loading immediately
     */
    private synchronized void addList(@NonNull List<OfflineModule> modules, boolean startLoading) {
        CampusLogger.log(OfflineMode.class.getName(), "Adding new modules...");

        for (OfflineModule module : modules) {
            // Set up 'user id', only if it is not set by someone.
            if (module.getUserId() == 0) {
                module.setUserId(getUserId());
            }

            // Check whether module is already exist or not.
            if (mContentController.hasModule(module.getCourseId(), module.getUnitId(), module.getModuleId())) {
                continue;
            }

            // If similar module is already in queue.
            if (mModuleQueue.contains(module)) {
                continue;
            }

            // Add to queue.
            mModuleQueue.add(module);

            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.IN_QUEUE, module);
        }

        // The queue is saved once for the whole list rather than once per module.
        saveQueue();

        // Process module.
        if ((getState() != State.PAUSED) && startLoading) {
            processModule();
        }
    }

    /**
     * Sends information about offline module event to analytics.
     * When offline, the event is stored to be sent later.
     * @param eventName name
     * @param module a module
     */
    private void trackOfflineEvent(String eventName, OfflineModule module) {
        try {
            // While offline, the event is stored as an "event" SyncRequest and replayed by
            // synchronizeContent.
            if (!Utils.isOnline(mContext)) {
                SyncRequest syncRequest = new SyncRequest("event", module.getCourseId(), module.getModuleId());
                syncRequest.setModuleType(module.getModuleType());
                syncRequest.setEventName(eventName);
                syncRequest.setModuleName(module.getModuleTitle());
                syncRequest.save();
                return;
            }

            CustomEvent event = new CustomEvent(eventName)
                    .putCustomAttribute("course", module.getCourseId())
                    .putCustomAttribute("course_module_id", module.getModuleId())
                    .putCustomAttribute("module_name", module.getModuleTitle() != null ? module.getModuleTitle() : "")
                    .putCustomAttribute("module_type", module.getModuleType() != null ? module.getModuleType() : "")
                    .putCustomAttribute("section_id", module.getUnitId())
                    .putCustomAttribute("user_id", CampusConfig.getInstance(mContext).getUserIdString());

            Answers.getInstance().logCustom(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return user identifier.
     * @return user identifier
     */
    private int getUserId() {
        return CampusConfig.getInstance(mContext).getUserId();
    }

    ///////// For external use /////////

    /**
     * Return a current state of download process.
     * @return state
     * @see State
     */
    public synchronized State getState() {
        return mState;
    }

    /**
     * Return queue size.
     * @return queue size
     */
    public int getQueueSize() {
        return mModuleQueue.size();
    }

    /**
     * Return current module in queue, that is loading.
     * @return module
     */
    public OfflineModule getCurrentModule() {
        return (mModuleQueue != null && !mModuleQueue.isEmpty())
                ? mModuleQueue.peek() : null;
    }

    /**
     * Return list of modules that in a queue.
     * @return list of modules
     */
    public List<OfflineModule> getQueueModules() {
        // Callers get a copy and cannot change the live queue.
        return new ArrayList<>(Collections.unmodifiableCollection(mModuleQueue));
    }

    /**
     * True if the module was marked unsupported in the database or during this session.
     */
    public boolean isNotSupportedForDownload(int moduleId) {
        if (mContentController.hasUnsupportedModule(moduleId)) {
            return true;
        }

        synchronized (mUnsupportedModuleIds) {
            return mUnsupportedModuleIds.contains(moduleId);
        }
    }

    /**
     * Remove module from queue.
     * @param module module
     */
    public synchronized void removeFromQueue(@NonNull OfflineModule module) {
        CampusLogger.log(OfflineMode.class.getName(), "Removing from queue...");

        if (!mModuleQueue.contains(module)) {
            return;
        }

        // If a head is canceled.
        if (module.equalsTo(mModuleQueue.peek())) {
            stop();
        }

        mModuleQueue.remove(module);
        saveQueue();

        getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.CANCELED, module);
        trackOfflineEvent("offline_content.canceled_download", module);

        // After stop() the state is IDLE, so the next queued module starts at once.
        if (getState() == State.IDLE) {
            processModule();
        }
    }

    /**
     * Start download.
     */
    public synchronized void start() {
        // Starting only from IDLE keeps restoreQueue from replacing a queue that is in use.
        if (getState() != State.IDLE) {
            return;
        }

        CampusLogger.log(OfflineMode.class.getName(), "Starting downloading...");

        restoreQueue();
        processModule();
    }

    /**
     * Stop current loading process.
     */
    public synchronized void stop() {
        CampusLogger.log(OfflineMode.class.getName(), "Stopping downloading...");

        // Paused or idle downloads have nothing to cancel.
        if (getState() != State.IN_PROGRESS) {
            return;
        }

        // To prevent any other tasks.
        setState(State.IDLE);

        // Cancel any tasks.
        if (mPreparator != null && mPreparator.isPreparing()) {
            mPreparator.cancel();
        }

        if (mDownloader != null) {
            mDownloader.cancel();
        }

        // The head is kept in the queue, so a later processModule resumes the same module.
        if (mModuleQueue.size() > 0) {
            OfflineModule module = mModuleQueue.peek();

            if (module != null) {
                trackOfflineEvent("offline_content.paused_download", module);
            }
        }
    }

    public ContentController getContentController() {
        return mContentController;
    }

    public CallbackService getCallbackService() {
        return mCallbackService;
    }

    /**
     * Add new module to download queue immediately.
     * @param module a module
     */
    public void add(@NonNull OfflineModule module) {
        add(module, true);
    }

    /**
     * Add new module to download queue. Not start downloading immediately.
     * @param module a module
     */
    public void addForLater(@NonNull OfflineModule module) {
        add(module, false);
    }

    /**
     * Add new module to download queue immediately.
     * @param modules list of modules
     */
    public void addList(@NonNull List<OfflineModule> modules) {
        addList(modules, true);
    }

    /**
     * Clear downloading queue.
     */
    public void clearQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Clearing queue...");

        // An active download is never cleared. cancelAll calls stop first so that the state is
        // IDLE here.
        if (getState() == State.IN_PROGRESS) {
            return;
        }

        mModuleQueue.clear();
        saveQueue();
    }

    public void cancelAll() {
        CampusLogger.log(OfflineMode.class.getName(), "Cancelling downloading...");

        stop();
        clearQueue();
    }

    /**
     * Check whether module is in the queue or not.
     * @param courseId course identifier
     * @param unitId unit identifier
     * @param moduleId module identifier
     * @return true if module is in queue, otherwise false
     */
    public boolean isInQueue(int courseId, int unitId, int moduleId) {
        for (OfflineModule module : mModuleQueue) {
            if (module.equalsTo(courseId, unitId, moduleId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether module is in the queue or not.
     * @param module a module
     * @return true if module is in queue, otherwise false
     */
    public boolean isInQueue(@NonNull OfflineModule module) {
        return isInQueue(module.getCourseId(), module.getUnitId(), module.getModuleId());
    }

    /**
     * Check whether module is loading now or not.
     * @param courseId course identifier
     * @param unitId unit identifier
     * @param moduleId module identifier
     * @return true if module is downloading, otherwise false
     */
    public boolean isLoading(int courseId, int unitId, int moduleId) {
        return (mModuleQueue.size() != 0 &&
                getState() == State.IN_PROGRESS &&
                mModuleQueue.peek().equalsTo(courseId, unitId, moduleId));
    }

    /**
     * Check whether module is loading now or not.
     * @param module a module
     * @return true if module is loading, otherwise false
     */
    public boolean isLoading(@NonNull OfflineModule module) {
        return isLoading(module.getCourseId(), module.getUnitId(), module.getModuleId());
    }

    /**
     * Add progress listener to listen status about downloading.
     * Do not forget to remove if not needed.
     * @param l progress listener
     */
    public void addProgressListener(ProgressListener l) {
        // mProgressListeners is a plain HashSet that is iterated from the download callbacks.
        if (!mProgressListeners.contains(l)) {
            mProgressListeners.add(l);
        }
    }

    /**
     * Remove progress listener.
     * @param l progress listener
     */
    public void removeProgressListener(ProgressListener l) {
        mProgressListeners.remove(l);
    }

    /**
     * Synchronize content with server.
     */
    public synchronized void synchronizeContent() {
        if (!Utils.isOnline(mContext)) {
            return;
        }

        try {
            List<SyncRequest> syncRequests = SyncRequest.listAll(SyncRequest.class);

            // With nothing pending there is nothing to delete.
            if (syncRequests == null || syncRequests.size() == 0) {
                return;
            }

            for (SyncRequest syncRequest : syncRequests) {
                switch (syncRequest.getSyncType()) {
                    case "event":
                        trackOfflineEvent(syncRequest.getEventName(), syncRequest.toOfflineModule());
                        break;
                    case "view":
                        CampusConfig.getInstance(mContext).setCourseModuleViewed(syncRequest.getCourseId(),
                                syncRequest.getModuleId(), null);
                        break;
                    case "completion":
                        CampusConfig.getInstance(mContext).setCourseModuleCompletionStatus(syncRequest.getCourseId(),
                                syncRequest.getModuleId(),
                                syncRequest.getValue(), null);
                        break;
                    default:
                        break;
                }
            }

            // All requests are deleted after replay, including those of unknown type.
            SyncRequest.deleteAll(SyncRequest.class);
        } catch (SQLiteException e) {
            CampusLogger.logE(OfflineMode.class.getName(), e.getMessage());
        }
    }

    ///////// EventBus /////////

    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // Just in case.
        if (mContext == null) {
            return;
        }

        // Events stored while offline are sent once the connection is back.
        synchronizeContent();

        // Losing the connection stops the current download. When the connection returns,
        // processModule either resumes the head of the queue or sets IDLE if the queue is empty.
        if (!Utils.isOnline(mContext)) {
            if (getState() == State.IN_PROGRESS) {
                stop();
            }
        } else if ((getState() == State.IDLE) ||
                (getState() == State.PAUSED &&
                        Utils.isOnline(mContext) &&
                        mModuleQueue.size() > 0)) {
            processModule();
        }
    }

    ///////// Listeners /////////

    /**
     * Progress listener.
     */
    public interface ProgressListener {
        /**
         * Notify that progress changes.
         * @param progress value from 0 to 100
         */
        void onProgressChanged(int progress);
    }
}
