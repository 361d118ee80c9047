/*
 * Keeps one process-wide PubNub subscription and uses its messages to finish uploads that wait for
 * server-side encoding: wall posts with attachments, and a new profile picture. Callers register
 * pending wall posts keyed by attachment entry id, or start a profile picture upload whose
 * resulting id is recorded through onUploaded. Each incoming message is parsed into a
 * PubnubMessage. When it matches pending work and reports that encoding is done, the media is
 * posted to the portfolio, followed by either the profile update or the creation of the wall post.
 * Messages that match nothing are rebroadcast as sticky PubnubEvents on EventBus, and several
 * methods synchronize on the instance while touching the shared pending state.
 */
package com.ixletix.android.campus.util.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ProfileUpdateEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.model.pubnub.PubnubMessage;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPendingPostDTO;
import com.ixletix.android.campus.util.CampusLogger;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class PubnubController implements FileUploadTask.FileUploadCallback {
    private static final String TAG = PubnubController.class.getName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PubnubController _instance;

    /**
     * Retrieve the shared instance of the class
     *
     * @param context context of the application
     * @return shared instance of the class
     */
    public static PubnubController getInstance(Context context) {

        // The context from the first call decides the instance, and later contexts are ignored.
        // Only the application context is stored, so passing an activity does not keep that
        // activity.
        if (_instance == null) {
            synchronized (PubnubController.class) {
                if (_instance == null) {
                    _instance = new PubnubController(context);
                }
            }
        }
        return _instance;
    }

    private CampusConfig mCampusConfig;
    /**
     * Wall posts waiting for encoding, keyed by attachment entry id. An entry is removed once its
     * media is posted and is added back if that post fails.
     */
    private Map<String, WallPendingPostDTO> mPendingPostMap;
    /**
     * Profile picture update state: the chosen file, the running upload and the profile to send.
     * All of it is cleared together only after the profile update succeeds.
     */
    private MediaFile mPendingUpdateMediaFile;
    private FileUploadTask mPendingUpdateProfileTask;
    private BasicInformationDTO mPendingUpdateProfile;
    /**
     * Set by onUploaded and compared with each message's id to recognise the encoding message for
     * the profile picture. It stays null until the upload reports an id, so no message can match
     * before then.
     */
    private String mPendingProfileUpdateKalturaId;
    private PubNub mPubnub;
    private Context mContext;

    private PubnubController(Context context) {
        mCampusConfig = CampusConfig.getInstance(context.getApplicationContext());
        mPendingPostMap = new HashMap<>();
        mContext = context.getApplicationContext();
    }

    /**
     * Builds the PubNub client over a secure connection from the keys in the stored session.
     * Without a session, mPubnub stays null and subscribe gives up.
     */
    private void init() {
        LoginResponse session = mCampusConfig.getSession();
        if (session == null) {
            CampusLogger.logE(TAG, "Cannot initialize pubnub as session appears to be null");
            return;
        }

        PNConfiguration pnConfiguration = new PNConfiguration()
                .setPublishKey(session.pubnub_publish_key)
                .setSubscribeKey(session.pubnub_subscribe_key)
                .setOrigin(mContext.getString(R.string.pubnub_origin))
                .setSecure(true);

        mPubnub = new PubNub(pnConfiguration);
        mPubnub.addListener(new PubNubCallbackListener());
    }

    /**
     * Creates the client lazily on first use, then subscribes to the configured channel with
     * presence events, which the listener ignores.
     */
    public void subscribe() {
        if (mPubnub == null) {
            init();
            if (mPubnub == null) {
                CampusLogger.logE(TAG, "Cannot subscribe, pubnub is not initialized");
                return;
            }
        }

        mPubnub.subscribe()
                .channels(Collections.singletonList(mCampusConfig.getPubnubChannel()))
                .withPresence()
                .execute();
    }

    /**
     * Does nothing before a client has been created, because there is no subscription to drop.
     */
    public void unsubscribe() {
        if (mPubnub == null) {
            return;
        }

        mPubnub.unsubscribeAll();
    }

    public synchronized void addPendingPost(String entryId, WallPendingPostDTO pendingPost) {
        mPendingPostMap.put(entryId, pendingPost);
    }

    public synchronized void removePendingPost(String entryId) {
        mPendingPostMap.remove(entryId);
    }

    /**
     * Replaces any earlier profile update: it clears the recorded upload id, cancels an unfinished
     * upload and starts a new one on the thread pool with this object as its callback. mediaFile
     * must not be null.
     */
    public synchronized void requestPendingProfileUpdate(MediaFile mediaFile, BasicInformationDTO newProfile) {
        CampusLogger.log(TAG, "requestPendingProfileUpdate");
        mPendingUpdateMediaFile = mediaFile;
        mPendingUpdateProfile = newProfile;
        mPendingProfileUpdateKalturaId = null;

        //Cancel any running pending profile update task
        if (mPendingUpdateProfileTask != null && mPendingUpdateProfileTask.getStatus() != AsyncTask.Status.FINISHED) {
            mPendingUpdateProfileTask.cancel(true);
        }
        mPendingUpdateProfileTask = new FileUploadTask(mPendingUpdateMediaFile.getUri(), "image",mContext);
        mPendingUpdateProfileTask.setCallback(PubnubController.this);
        mPendingUpdateProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    public WallPendingPostDTO retrievePendingPost(String entryId) {
        return mPendingPostMap.get(entryId);
    }

    public boolean hasPendingPost(String entryId) {
        return mPendingPostMap.containsKey(entryId);
    }

    /**
     * Stays true from the request until the profile update succeeds, because only that success
     * clears the task reference; a failed upload leaves it set.
     */
    public boolean hasPendingProfileUpdateTask() {
        return mPendingUpdateProfileTask != null;
    }

    /**
     * Only message is handled. The payload must be a JSON string that holds the serialized
     * PubnubMessage; malformed JSON is logged and the message is dropped.
     */
    private class PubNubCallbackListener extends SubscribeCallback {
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            //Nothing to do here
        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            try {
                CampusLogger.log(TAG, "Callback: " + message.getChannel() + ", msg: [" + message + "]");

                PubnubMessage pubnubMessage = new Gson().fromJson(message.getMessage().getAsString(), PubnubMessage.class);
                handleMessage(pubnubMessage);

            } catch (JsonSyntaxException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult message) {
            //Nothing to do here
        }
    }

    /**
     * Routes a message: a match on the recorded upload id or on a pending entry id goes to
     * processPubnubMessage. Anything else is posted as a sticky event, so a subscriber that
     * registers later still receives the latest one.
     */
    private synchronized void handleMessage(PubnubMessage pubnubMessage) {
        if (pubnubMessage == null) {
            return;
        }

        if (mPendingUpdateMediaFile != null && !TextUtils.isEmpty(mPendingProfileUpdateKalturaId)
                && mPendingProfileUpdateKalturaId.equals(pubnubMessage.getId())) {
            CampusLogger.log(TAG, "handleMessage: handle profile update message");
            processPubnubMessage(pubnubMessage);
        } else if (mPendingPostMap.containsKey(pubnubMessage.getEntryId())) {
            //Check to see whether the current entry id has already a post pending
            processPubnubMessage(pubnubMessage);
        } else {
            EventBus.getDefault().postSticky(new PubnubEvent(pubnubMessage));
        }
    }

    /**
     * Acts only on messages marked as encoded. A matching message that is not yet encoded leaves
     * the pending work in place to wait for a later message; this runs under the lock taken by
     * handleMessage.
     */
    private void processPubnubMessage(PubnubMessage pubnubMessage) {
        CampusLogger.log(TAG, "requested to process a new message");
        if (pubnubMessage == null) {
            return;
        }

        if (pubnubMessage.isEncoded()) {
            if (mPendingUpdateMediaFile != null && !TextUtils.isEmpty(mPendingProfileUpdateKalturaId)
                    && mPendingProfileUpdateKalturaId.equals(pubnubMessage.getId())) {
                CampusLogger.log(TAG, "handleMessage: handle encoded profile update message");
                // Setting the picture to the encoded entry id is what lets the success callback in
                // postMedia tell this profile upload apart from a wall post.
                mPendingUpdateProfile.picture = pubnubMessage.getEntryId();
                postMedia(mPendingUpdateMediaFile.getTitle(), pubnubMessage.getEntryId(), true);
            } else if (mPendingPostMap.containsKey(pubnubMessage.getEntryId())) {
                //Check to see whether the current entry id has already a post pending
                postMedia(mPendingPostMap.get(pubnubMessage.getEntryId()));

                //Remove the current pending post from the queue as it was already processed
                mPendingPostMap.remove(pubnubMessage.getEntryId());
            } else {
                EventBus.getDefault().postSticky(new PubnubEvent(pubnubMessage));
            }
        }
    }

    /**
     * Sends the pending profile and, on success, announces it with a ProfileUpdateEvent before
     * clearing all profile update state. Only that success clears the state.
     */
    private void updateProfile() {
        if (mCampusConfig == null || mPendingUpdateProfile == null) {
            return;
        }
        CampusLogger.log(TAG, "updateProfile");
        mCampusConfig.updateUserProfile(false, true, mPendingUpdateProfile, null, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
            @Override
            public void onSuccess(BaseResponse<StatusDTO> response) {
                CampusLogger.log(TAG, "Profile updated");
                EventBus.getDefault().post(new ProfileUpdateEvent(mPendingUpdateProfile));

                mPendingUpdateMediaFile = null;
                mPendingUpdateProfile = null;
                mPendingUpdateProfileTask = null;
                mPendingProfileUpdateKalturaId = null;
            }
        });
    }

    private void postMedia(WallPendingPostDTO pendingPost) {
        if (mCampusConfig == null || pendingPost == null) {
            return;
        }

        // A pending post supplies its attachment title, entry id and image flag, and is passed
        // along so the wall post can be created once the media is stored.
        postMedia(pendingPost.getAttachment().getTitle(), pendingPost.getAttachmentEntryId(), pendingPost.getAttachment().isImage(), pendingPost);
    }

    private void postMedia(String title, String entryId, boolean isImage) {
        // Profile path: there is no pending post, so a failure here is not queued again.
        postMedia(title, entryId, isImage, null);
    }

    private void postMedia(String title, String entryId, boolean isImage, WallPendingPostDTO pendingPost) {
        if (mCampusConfig == null) {
            return;
        }

        // A null title is sent as an empty string, and the media type is photo or video depending
        // on isImage.
        mCampusConfig.postMedia(title == null ? "" : title,
                isImage ? "photo" : "video",
                entryId,
                new HandledDataRequestCallback<PostMediaDTO>() {
                    @Override
                    public void onSuccess(PostMediaDTO response) {
                        CampusLogger.log(TAG, "Successfully posted a new media file to portfolio");
                        // The profile path is taken when the pending profile's picture equals this
                        // entry id. Otherwise postWallPost runs, which returns at once when
                        // pendingPost is null.
                        if (mPendingUpdateProfile != null && !TextUtils.isEmpty(mPendingUpdateProfile.picture) && mPendingUpdateProfile.picture.equals(entryId)) {
                            //Is this a profile update task or a wall post task?
                            updateProfile();
                        } else {
                            postWallPost(pendingPost);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CampusLogger.logE(TAG, "Error posting a new media file to portfolio");
                        if (pendingPost != null) {
                            // Putting the post back in the map lets a later encoded message for
                            // the same entry retry the media post.
                            addPendingPost(pendingPost.getAttachmentEntryId(), pendingPost);
                        }
                    }
                });
    }

    private void postWallPost(final WallPendingPostDTO pendingPost) {
        if (mCampusConfig == null || pendingPost == null) {
            return;
        }

        // Creates the post from the pending text, wall and attachment. On success a synthetic
        // SUCCESS message is posted as a sticky PubnubEvent, and a WallPostCreatedEvent carries
        // the first item of the response body; a failure is only logged and the post is not queued
        // again.
        mCampusConfig.createWallPost(pendingPost.getPostText(), pendingPost.getWallType(), pendingPost.getWallId(), pendingPost.getAttachmentEntryId(), pendingPost.getAttachment().getPostContentType(), new HandledDataRequestCallback<BaseResponse<NewPostResultDTO>>() {
            @Override
            public void onSuccess(BaseResponse<NewPostResultDTO> response) {
                CampusLogger.log(TAG, "Successfully created a new wall post");
                PubnubMessage pubnubMessage = new PubnubMessage();
                pubnubMessage.setEntryId(pendingPost.getAttachmentEntryId());
                pubnubMessage.setId(pendingPost.getAttachmentId());
                pubnubMessage.setStatus("SUCCESS");
                EventBus.getDefault().postSticky(new PubnubEvent(pubnubMessage));
                EventBus.getDefault().post(new WallPostCreatedEvent(pendingPost.getUserId(), pendingPost.getPostText(), pendingPost.getAttachmentEntryId(), pendingPost.getAttachment().getPostContentType(), response.body[0]));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CampusLogger.logE(TAG, "Error creating a new wall post");
            }
        });
    }

    @Override
    public void onUploaded(String id) {
        CampusLogger.log(TAG, "onUploaded: " + id);
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The id is recorded only while a profile picture is pending, and an empty id is ignored.
        if (mPendingUpdateMediaFile != null) {
            mPendingProfileUpdateKalturaId = id;
        }
    }

    @Override
    public void onFailed() {
        return;
    }
}
