/*
 * Holds the native content currently in use (its content item, one data item per card, and the
 * answers) together with the comments loaded for it, all on one lazily created shared instance.
 * Content and answers come from either guided-discussion DTOs (BLT_TYPE) or element and submission
 * DTOs (CARNEGIE_HALL_TYPE), and each DTO is copied into NativeContentDataItem or
 * NativeContentAnswerItem lists in card order. synchronize looks up an OfflineModule and picks a
 * path from the content type and from whether answers are already in memory, then runs a chain of
 * asynchronous requests. For BLT it merges offline and web answers card by card, posts the result
 * if anything differs, then pulls or pushes input forms one at a time through mInputFormIndex; for
 * the other type it posts a submissions JSON body and pulls the newest submissions back. Every
 * path ends in finishSynchronization, and clear() resets the shared fields between uses.
 */
package com.ixletix.android.campus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallCardAnswerItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.OfflineMode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is instance-level on the single object from getInstance, so each caller sees what the
 * previous content or sync run left behind until clear() or a setter replaces it.
 */
public class NativeContentHelper {

    private static final String TAG = "NativeContentHelper";

    /**
     * Identifies the current content: its type (BLT_TYPE or CARNEGIE_HALL_TYPE), a numeric id and
     * a data string, which getNativeContentId returns and the BLT answer request uses as its id.
     */
    private NativeContentItem mContentItem;
    /**
     * One entry per card, in card order; checkAnswersData pads the answers to this size, and
     * getCommentsForCard reads each card's isComments flag by position.
     */
    private List<NativeContentDataItem> mDataItems;
    /**
     * Answers as known in memory, normally the web copy; after a BLT merge synchronizeAnswers
     * points it at the offline module's wrapper, which then holds the merged values.
     */
    private NativeContentAnswerWrapperItem mAnswerWrapperItem;

    private static NativeContentHelper mInstance;
    /**
     * Raw comment response: its results list holds each user's answers per card, and its comments
     * list holds threads that are indexed into mCommentMap.
     */
    private CommentWrapperDTO mCommentWrapper;
    /**
     * Threads keyed by CommentDTO.parentId; getComments finds a user's thread on a card through
     * the _id of that user's first answer.
     */
    private Map<String, CommentDTO> mCommentMap;
    /**
     * Per-position cache of built comment lists; it is dropped whenever a new comment wrapper is
     * set.
     */
    private SparseArray<List<BaseCommentItem>> mCardComments;
    /**
     * The current user's own result entry, captured as a side effect of getComments rather than by
     * setCommentWrapper.
     */
    private CommentResultDTO mCommentResultDTO;
    private OnSynchronizationListener mOnSynchronizationListener;
    /**
     * Position of the next input form to fetch or post; both form chains advance it before each
     * request, so it must be set to 0 before a chain starts.
     */
    private int mInputFormIndex = 0;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static NativeContentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NativeContentHelper();
        }
        return mInstance;
    }

    public List<NativeContentDataItem> getNativeContentData() {
        return mDataItems;
    }

    public void setNativeContentItem(NativeContentItem contentItem) {
        this.mContentItem = contentItem;
    }

    public NativeContentItem getContentItem() {
        return mContentItem;
    }

    public void setNativeContentAnswerWrapper(NativeContentAnswerWrapperItem wrapperItem) {
        this.mAnswerWrapperItem = wrapperItem;
    }

    /**
     * Runs checkAnswersData first, so callers get a non-null wrapper whose card list is at least
     * as long as the current data items.
     */
    public NativeContentAnswerWrapperItem getNativeContentAnswerWrapper() {
        checkAnswersData();
        return mAnswerWrapperItem;
    }

    public void setNativeContentDataItems(List<NativeContentDataItem> dataItems) {
        this.mDataItems = dataItems;

    }

    /**
     * Replaces the current content with a BLT_TYPE item whose numeric id is 0 and whose data is
     * bltId, then converts each card DTO in order. A null card list leaves an empty, non-null data
     * list.
     */
    public void setNativeBltContent(String bltId, List<GuidedDiscussionDTO> cards) {
        mDataItems = new ArrayList<>();
        mContentItem = new NativeContentItem(0, NativeContentItem.BLT_TYPE, bltId);
        if (cards == null) {
            return;
        }
        for (GuidedDiscussionDTO dto : cards) {
            NativeContentDataItem dataItem = new NativeContentDataItem();
            dto.copyToNativeContent(dataItem);
            mDataItems.add(dataItem);
        }
    }

    public void setNativeBltAnswerWrapper(GuidedDiscussionAnswerWrapperDTO answerWrapperDTO) {
        // A fresh wrapper is installed even for null input, so earlier answers are dropped; an
        // empty card list is what synchronizeAnswers later treats as having no web answers.
        mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        if (answerWrapperDTO == null) {
            return;
        }
        answerWrapperDTO.copyToNativeContent(mAnswerWrapperItem);
    }

    /**
     * Same shape as setNativeBltContent, but the segment id and uuid become the content item's id
     * and data, and each element conversion also receives the context.
     */
    public void setCarnegieHallContent(Context context, int segmentId, String segmentUuid, List<CarnegieHallDTO> elements) {
        mDataItems = new ArrayList<>();
        mContentItem = new NativeContentItem(segmentId, NativeContentItem.CARNEGIE_HALL_TYPE, segmentUuid);
        if (elements == null) {
            return;
        }
        for (CarnegieHallDTO dto : elements) {
            NativeContentDataItem dataItem = new NativeContentDataItem();
            dto.copyToNativeContent(context, dataItem);
            mDataItems.add(dataItem);
        }
    }

    /**
     * Builds one answer item per submission, keeping the given order; pullCarnegieHallAnswers
     * passes a list already aligned with the data items, so positions match cards. Null input
     * leaves an empty card list.
     */
    public void setCarnegieHallSubmissions(List<CarnegieHallSubmissionDTO> submissions) {
        mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        mAnswerWrapperItem.setCards(new ArrayList<NativeContentAnswerItem>());
        if (submissions == null) {
            return;
        }
        for (CarnegieHallSubmissionDTO submission : submissions) {
            NativeContentAnswerItem item = new NativeContentAnswerItem();
            // The item is added before it is filled; either way the list holds the filled object.
            mAnswerWrapperItem.getCards().add(item);
            submission.copyToNativeContent(item);
        }
    }

    /**
     * Guarantees a wrapper and a card list, then appends blank answers until there are as many
     * answers as data items. With 2 answers and 5 data items, three blanks are added with card ids
     * 2, 3 and 4. A list longer than the data is left as it is, and without data items only the
     * null checks run.
     */
    private void checkAnswersData() {
        if (mAnswerWrapperItem == null) {
            mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        }
        if (mAnswerWrapperItem.getCards() == null) {
            mAnswerWrapperItem.setCards(new ArrayList<NativeContentAnswerItem>());
        }
        if (mDataItems == null) {
            return;
        }
        List<NativeContentAnswerItem> answers = mAnswerWrapperItem.getCards();
        if (answers.size() < mDataItems.size()) {
            int count = mDataItems.size() - answers.size();
            for (int i = 0; i < count; i++) {
                NativeContentAnswerItem contentAnswerItem = new NativeContentAnswerItem();
                // answers.size() is read before the add, so each padded item's card id equals its
                // own list index.
                contentAnswerItem.setCardId(answers.size());
                answers.add(contentAnswerItem);
            }
        }
    }

    public String getNativeContentId() {
        // With no content set this returns an empty id instead of throwing.
        return mContentItem == null ? "" : mContentItem.getData();
    }

    public void setOnSynchronizationListener(OnSynchronizationListener l) {
        this.mOnSynchronizationListener = l;
    }

    /**
     * The per-card cache is cleared because lists built from the previous wrapper would be stale;
     * the map object is reused and emptied rather than replaced.
     */
    public void setCommentWrapper(CommentWrapperDTO wrapper) {
        mCommentWrapper = wrapper;
        mCardComments = null;
        if (mCommentMap == null) {
            mCommentMap = new HashMap<>();
        }
        mCommentMap.clear();
        if (mCommentWrapper != null && mCommentWrapper.comments != null) {
            for (CommentDTO dto : mCommentWrapper.comments) {
                // When two threads share a parentId, the later one in the list replaces the
                // earlier one.
                mCommentMap.put(dto.parentId, dto);
            }
        }
    }

    public boolean hasComments() {
        // True only when the results list exists, even if it is empty; comment threads without
        // results do not count.
        return mCommentWrapper != null && mCommentWrapper.results != null;
    }

    /**
     * Stays null until getCommentsForCard has reached the current user's entry in the results.
     */
    public CommentResultDTO getCommentResult() {
        return mCommentResultDTO;
    }

    /**
     * Builds the list for one card: first the current user's answer and thread, then, when the
     * card allows it, the answers and threads of other users who submitted. The finished list is
     * cached per position. The early empty returns for a negative position or missing results are
     * not cached, so they are rebuilt once comments arrive.
     */
    public List<BaseCommentItem> getCommentsForCard(Context context, int cardPosition) {
        if (mCardComments == null) {
            mCardComments = new SparseArray<>();
        }
        if (mCardComments.get(cardPosition) != null) {
            return mCardComments.get(cardPosition);
        }
        List<BaseCommentItem> comments = new ArrayList<>();
        if (cardPosition < 0) {
            return comments;
        }
        if (mCommentWrapper == null || mCommentWrapper.results == null) {
            return comments;
        }
        comments.addAll(getComments(context, cardPosition, true));

        // A position past the end of the data list, or no data at all, falls back to showing
        // everyone's comments.
        boolean isNeedShowAllComments = true;
        if (mDataItems != null && cardPosition < mDataItems.size()) {
            isNeedShowAllComments = mDataItems.get(cardPosition).isComments();
        }

        if (isNeedShowAllComments) {
            comments.addAll(getComments(context, cardPosition, false));
        }
        // Cached even when empty, so later calls for the same position skip the rebuild until
        // setCommentWrapper resets the cache.
        mCardComments.put(cardPosition, comments);
        return comments;
    }

    /**
     * Resets every field, including the listener and the form index; the shared instance itself is
     * kept.
     */
    public void clear() {
        mOnSynchronizationListener = null;
        mCommentWrapper = null;
        mCommentMap = null;
        mCardComments = null;
        mCommentResultDTO = null;
        mContentItem = null;
        mDataItems = null;
        mAnswerWrapperItem = null;
        mInputFormIndex = 0;
    }

    /**
     * Syncs one offline module. The path depends on three things: whether the module has a stored
     * answer wrapper, whether answers are loaded in memory, and the content type read from the
     * module.
     */
    public void synchronize(final Context context, long offlineModuleId) {
        CampusLogger.log(TAG, "Prepare synchronization");

        final OfflineModule offlineModule = OfflineMode.getInstance(context).getContentController().findById(offlineModuleId);
        // A missing module is reported as done, so finishSynchronization(true) still clears the
        // sync flag on whatever wrapper is in memory.
        if (offlineModule == null) {
            CampusLogger.logE(TAG, "offline mode is null");
            finishSynchronization(true);
            return;
        }
        if (offlineModule.getNativeContentAnswerWrapper() != null) {
            // A merge is run when no web answers are loaded or when the offline copy is flagged as
            // needing sync.
            if (mAnswerWrapperItem == null || offlineModule.getNativeContentAnswerWrapper().isNeedSyncForNativeContent()) {
                if (offlineModule.getNativeContentItem().getType() == NativeContentItem.BLT_TYPE) {
                    if (mAnswerWrapperItem != null) {
                        startBltSynchronization(context, offlineModule);
                    } else {
                        // The id comes from the in-memory content item, not from the module, so
                        // the matching content must have been set first.
                        String bltId = getNativeContentId();
                        int courseId = offlineModule.getCourseId();
                        int courseGroupId = offlineModule.getCourseGroupId();
                        int moduleId = offlineModule.getModuleId();
                        CampusLogger.log(TAG, "Getting answers from the web");
                        // Both outcomes continue into the merge; after a failure the in-memory
                        // answers stay null, and synchronizeAnswers falls back to the offline
                        // copy.
                        CampusConfig.getInstance(context).getAnswersForGuidedDiscussion(bltId, courseId, courseGroupId, moduleId,
                                new HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>() {
                                    @Override
                                    public void onSuccess(GuidedDiscussionAnswerWrapperDTO result) {
                                        CampusLogger.log(TAG, "SUCCESS " + result.cards.size());
                                        // Installs the fetched answers so the merge compares them
                                        // against the offline copy.
                                        setNativeBltAnswerWrapper(result);
                                        startBltSynchronization(context, offlineModule);
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        CampusLogger.logE(TAG, "FAIL");
                                        startBltSynchronization(context, offlineModule);
                                    }
                                });
                    }
                } else {
                    if (mAnswerWrapperItem != null) {
                        startCarnegieHallSynchronization(context, offlineModule);
                    } else {
                        // This path cannot fetch answers itself, so with none in memory it ends
                        // unsuccessfully and the sync flag is left as it was.
                        finishSynchronization(false);
                    }
                }
            } else {
                // The offline copy is not flagged and web answers exist, so the web answers
                // replace the offline wrapper outright with no merge.
                CampusLogger.log(TAG, "Setting web answers for offline");
                offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
                offlineModule.save();

                if (offlineModule.getNativeContentItem().getType() == NativeContentItem.BLT_TYPE) {
                    if (offlineModule.getInputFormList() == null || offlineModule.getInputFormList().isEmpty()) {
                        finishSynchronization(true);
                    } else {
                        // The form chain pulls server answers into the offline forms, because the
                        // web data was just accepted as current.
                        mInputFormIndex = 0;
                        getInputFormList(context, offlineModule);
                    }
                } else {
                    finishSynchronization(true);
                }
            }
        } else {
            // No offline answers are stored: the same choice by type as above; for BLT, a merge
            // with web cards saves them as the module's offline copy.
            if (offlineModule.getNativeContentItem().getType() == NativeContentItem.BLT_TYPE) {
                if (mAnswerWrapperItem != null) {
                    startBltSynchronization(context, offlineModule);
                } else {
                    String bltId = getNativeContentId();
                    int courseId = offlineModule.getCourseId();
                    int courseGroupId = offlineModule.getCourseGroupId();
                    int moduleId = offlineModule.getModuleId();
                    CampusLogger.log(TAG, "Getting answers from the web");
                    CampusConfig.getInstance(context).getAnswersForGuidedDiscussion(bltId, courseId, courseGroupId, moduleId,
                            new HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>() {
                                @Override
                                public void onSuccess(GuidedDiscussionAnswerWrapperDTO result) {
                                    CampusLogger.log(TAG, "SUCCESS " + result.cards.size());
                                    setNativeBltAnswerWrapper(result);
                                    startBltSynchronization(context, offlineModule);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    CampusLogger.logE(TAG, "FAIL");
                                    startBltSynchronization(context, offlineModule);
                                }
                            });
                }
            } else {
                if (mAnswerWrapperItem != null) {
                    startCarnegieHallSynchronization(context, offlineModule);
                } else {
                    finishSynchronization(false);
                }
            }
        }
    }

    /**
     * Merges first, then posts the merged answers only when the merge found a difference. The
     * post's outcome does not change the flow: both callbacks go on to the input forms with the
     * same merge timestamps.
     */
    private void startBltSynchronization(final Context context, final OfflineModule offlineModule) {
        final SyncHelper syncHelper = synchronizeAnswers(offlineModule);
        CampusLogger.log(TAG, "Best new time is = " + syncHelper.bestNewTime + "; best old time is " + syncHelper.bestOldTime +
                "; is need sync = " + syncHelper.isNeedSynchronize);
        if (syncHelper.isNeedSynchronize) {
            CampusConfig.getInstance(context).postAnswersForGuidedDiscussion(offlineModule.getNativeContentItem().getData(),
                    offlineModule.getCourseId(), offlineModule.getCourseGroupId(), offlineModule.getModuleId(),
                    getAnswerWrapper(), new HandledDataRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            checkInputFormData(syncHelper, context, offlineModule);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            checkInputFormData(syncHelper, context, offlineModule);
                        }
                    });
        } else {
            checkInputFormData(syncHelper, context, offlineModule);
        }
    }

    /**
     * Merges the web answers in mAnswerWrapperItem into the offline wrapper and reports whether
     * the server needs the result and the newest answer time on each side. With no web cards, the
     * offline copy is kept and marked for posting when it has cards, and bestOldTime 1 makes the
     * forms get pushed later. With web submitted but offline not, the web copy is stored offline,
     * nothing is posted, and bestNewTime 1 makes the forms get pulled. Otherwise cards are merged
     * one by one, matched by card id.
     */
    private SyncHelper synchronizeAnswers(OfflineModule offlineModule) {
        CampusLogger.log(TAG, "Synchronization started");
        NativeContentAnswerWrapperItem answerWrapper = offlineModule.getNativeContentAnswerWrapper();
        final SyncHelper syncHelper = new SyncHelper();
        if (mAnswerWrapperItem == null || mAnswerWrapperItem.getCards() == null || mAnswerWrapperItem.getCards().isEmpty()) {
            CampusLogger.log(TAG, "Web answers equals null");
            mAnswerWrapperItem = answerWrapper;
            syncHelper.isNeedSynchronize = answerWrapper != null && answerWrapper.getCards() != null;
            syncHelper.bestOldTime = 1;
            return syncHelper;
        }
        if (answerWrapper != null && mAnswerWrapperItem.isSubmitted() && !answerWrapper.isSubmitted()) {
            CampusLogger.log(TAG, "Web answers was submitted");
            offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
            offlineModule.save();
            syncHelper.isNeedSynchronize = false;
            syncHelper.bestNewTime = 1;
            return syncHelper;
        }
        List<NativeContentAnswerItem> oldCards = answerWrapper == null ? null : answerWrapper.getCards();
        List<NativeContentAnswerItem> newCards = mAnswerWrapperItem.getCards();
        if (oldCards != null) {
            CampusLogger.log(TAG, "Offline answers size is " + oldCards.size());
            // Web cards are indexed by card id; an offline card with no web match is left
            // unchanged, and for duplicate ids the later web card wins.
            SparseArray<NativeContentAnswerItem> newCardSet = new SparseArray<>();
            for (NativeContentAnswerItem card : newCards) {
                newCardSet.put(card.getCardId(), card);
            }
            for (int i = 0; i < oldCards.size(); i++) {
                boolean isNeedSave = false;
                NativeContentAnswerItem oldCard = oldCards.get(i);
                NativeContentAnswerItem newCard = newCardSet.get(oldCard.getCardId());
                if (newCard != null) {
                    // Completed and viewed only go from false to true on the offline side; when
                    // offline is already true and web false, the offline value stays and the sync
                    // flag sends it to the server.
                    if (newCard.isCompleted() != oldCard.isCompleted()) {
                        if (newCard.isCompleted()) {
                            isNeedSave = true;
                            oldCard.setCompleted(true);
                        }
                        syncHelper.isNeedSynchronize = true;
                    }
                    if (newCard.isViewed() != oldCard.isViewed()) {
                        if (newCard.isViewed()) {
                            isNeedSave = true;
                            oldCard.setViewed(true);
                        }
                        syncHelper.isNeedSynchronize = true;
                    }
                    // Attempts take the larger count: offline 2 and web 3 sets offline to 3 and
                    // saves it, while offline 3 and web 2 keeps 3 and only flags a sync.
                    if (newCard.getAttempts() != oldCard.getAttempts()) {
                        if (newCard.getAttempts() > oldCard.getAttempts()) {
                            isNeedSave = true;
                            oldCard.setAttempts(newCard.getAttempts());
                        }
                        syncHelper.isNeedSynchronize = true;
                    }

                    List<NativeContentAnswerItem.AnswerItem> oldAnswers = oldCard.getAnswers();
                    List<NativeContentAnswerItem.AnswerItem> newAnswers = newCard.getAnswers();
                    if (newAnswers != null && !newAnswers.isEmpty()) {
                        if (oldAnswers != null && !oldAnswers.isEmpty()) {
                            // Answer lists of different sizes are left untouched; only same-size
                            // lists are compared index by index.
                            if (oldAnswers.size() == newAnswers.size()) {
                                for (int j = 0; j < oldAnswers.size(); j++) {
                                    NativeContentAnswerItem.AnswerItem oldAnswerItem = oldAnswers.get(j);
                                    NativeContentAnswerItem.AnswerItem newAnswerItem = newAnswers.get(j);
                                    long oldTime = DateUtils.getNativeBltDateTime(oldAnswerItem.getTimestamp());
                                    long newTime = DateUtils.getNativeBltDateTime(newAnswerItem.getTimestamp());


                                    // The best times are tracked before the -1 check; because they
                                    // start at 0, a -1 never becomes a best time.
                                    if (oldTime > syncHelper.bestOldTime) {
                                        syncHelper.bestOldTime = oldTime;
                                    }
                                    if (newTime > syncHelper.bestNewTime) {
                                        syncHelper.bestNewTime = newTime;
                                    }

                                    // Without valid timestamps only fill in a missing offline value
                                    if (oldTime == -1 || newTime == -1) {
                                        if (oldAnswerItem.getValue() == null && newAnswerItem.getValue() != null) {
                                            oldAnswerItem.setTimestamp(newAnswerItem.getTimestamp());
                                            oldAnswerItem.setValue(newAnswerItem.getValue());
                                            isNeedSave = true;
                                            syncHelper.isNeedSynchronize = true;
                                        }
                                        continue;
                                    }
                                    // Newer web time wins: offline 100 and web 200 copies the web
                                    // value and timestamp. Offline 200 and web 100 keeps the
                                    // offline value and flags a sync. Equal times change nothing.
                                    if (newTime > oldTime) {
                                        oldAnswerItem.setTimestamp(newAnswerItem.getTimestamp());
                                        oldAnswerItem.setValue(newAnswerItem.getValue());
                                        isNeedSave = true;
                                        syncHelper.isNeedSynchronize = true;
                                    } else if (newTime != oldTime) {
                                        syncHelper.isNeedSynchronize = true;
                                    }
                                }
                            }
                        } else {
                            // Offline had no answers, so the whole web list is taken for this
                            // card.
                            oldCard.setAnswers(newAnswers);
                            isNeedSave = true;
                            syncHelper.isNeedSynchronize = true;
                        }
                    }
                }
                if (isNeedSave) {
                    // Saved under the offline wrapper's id; answerWrapper cannot be null here,
                    // because oldCards came from it.
                    oldCard.save(answerWrapper.getId());
                }
            }
        } else {
            CampusLogger.log(TAG, "Saving web answers...");
            // With no offline card list, the web answers become the module's offline copy.
            offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
            offlineModule.save();
        }
        // Re-reads the wrapper from the module so that later steps post and finish on the merged
        // offline copy.
        mAnswerWrapperItem = offlineModule.getNativeContentAnswerWrapper();
        return syncHelper;
    }


    /**
     * Walks the results in order; for each qualifying user it adds a UserItem holding that user's
     * answer on the card, then the non-deleted comments of the thread keyed by the first answer's
     * _id. In own mode only the entry whose userId matches the current user, ignoring case,
     * counts, and submission is not required. Otherwise only submitted entries of other users are
     * used.
     */
    private List<BaseCommentItem> getComments(Context context, int cardPosition, boolean isAddOnlyMyComments) {
        List<BaseCommentItem> comments = new ArrayList<>();
        String userId = CampusConfig.getInstance(context).getUserIdString();
        for (CommentResultDTO dto : mCommentWrapper.results) {
            if (dto == null || dto.user == null) {
                continue;
            }
            // A card list shorter than the position has nothing for this card.
            if (dto.cards == null || cardPosition >= dto.cards.size()) {
                continue;
            }
            if (!isAddOnlyMyComments && !dto.submitted) {
                continue;
            }
            if (isAddOnlyMyComments && !dto.userId.equalsIgnoreCase(userId)) {
                continue;
            }
            if (!isAddOnlyMyComments && dto.userId.equalsIgnoreCase(userId)) {
                continue;
            }
            // Reached only in own mode, because the other mode already skipped the current user's
            // entry above.
            if (dto.userId.equalsIgnoreCase(userId)) {
                // Recorded before the answer checks, so the entry is captured even when its card
                // has no answers.
                mCommentResultDTO = dto;
            }
            GuidedDiscussionAnswerDTO card = dto.cards.get(cardPosition);
            if (card == null || card.answers == null || card.answers.isEmpty()) {
                continue;
            }
            UserItem user = new UserItem();
            user.id = dto.user.id;
            user.name = dto.user.name;
            user.thumbnailUrl = dto.user.thumbnailUrl;
            user.answer = new NativeContentAnswerItem();
            card.copyToNativeContent(user.answer);
            comments.add(user);
            // Looked up by the first answer's _id; with no matching thread, the user header stays
            // in the list without recommendations.
            CommentDTO commentDTO = mCommentMap.get(card.answers.get(0)._id);
            if (commentDTO == null) {
                continue;
            }
            user.numRecommendations = commentDTO.numRecommendations;
            user.recommendations = commentDTO.recommendations;
            if (commentDTO.comments == null) {
                continue;
            }
            for (CommentItem item : commentDTO.comments) {
                if (item.deleted) {
                    continue;
                }
                // Each thread entry is tagged with commentType 1 and the thread's parentId, and
                // added after its user's header.
                item.commentType = 1;
                item.parentId = commentDTO.parentId;
                comments.add(item);
            }
            // In own mode the walk stops after the first entry that has a thread with comments.
            if (isAddOnlyMyComments) {
                return comments;
            }
        }
        return comments;
    }

    /**
     * Converts the padded in-memory answers into the guided-discussion DTO sent by the post
     * request.
     */
    private GuidedDiscussionAnswerWrapperDTO getAnswerWrapper() {
        GuidedDiscussionAnswerWrapperDTO bltAnswerWrapper = new GuidedDiscussionAnswerWrapperDTO();
        getNativeContentAnswerWrapper().copyToNativeBlt(bltAnswerWrapper);
        return bltAnswerWrapper;
    }

    public String getAnswerForCarnegieHall(NativeContentDataItem dataItem, NativeContentAnswerItem nativeContentAnswerItem) {
        return getAnswerForCarnegieHall(dataItem, nativeContentAnswerItem, false);
    }

    /**
     * Serializes one card's answer for the submissions body, by card type. Type 3 yields one
     * option id; types 4, 7 and 8 yield text in a hand-built object that is returned at once; type
     * 5 pairs short answers with slots by index; type 6 pairs matching answers with options by
     * index. Other types give an empty answers list. An exception inside a case is printed, and
     * the answers collected before it are kept.
     */
    private String getAnswerForCarnegieHall(NativeContentDataItem dataItem, NativeContentAnswerItem nativeContentAnswerItem, boolean isNeedAddAttempts) {
        int cardType = dataItem.getCardType();
        CarnegieHallCardAnswerItem answerItem = new CarnegieHallCardAnswerItem();
        answerItem.setElementId(dataItem.getDataId());
        List<CarnegieHallCardAnswerItem.Answer> answers = new ArrayList<>();
        CarnegieHallCardAnswerItem.Answer answer = new CarnegieHallCardAnswerItem.Answer();
        switch (cardType) {
            case 3:
                try {
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();
                    List<String> list = JsonMapper.getStringListFromNode(node);
                    int optionId;
                    if (list != null && !list.isEmpty()) {
                        // A value of ["12"] gives option 12. When the value does not give a
                        // non-empty string list, the node's int value is used instead.
                        optionId = Integer.valueOf(list.get(0));
                    } else {
                        optionId = node.asInt();
                    }
                    answer.setAnswerOptionId(optionId);
                    answers.add(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
            case 7:
            case 8:
                String inputQuestion = "";
                try {
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();
                    // If reading the value throws, the text stays empty and is still sent.
                    inputQuestion = node.asText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isNeedAddAttempts && nativeContentAnswerItem.getAttempts() > 0) {
                    // JSONObject.quote escapes the text and adds its quotes. Data id 7, text a and
                    // 2 attempts give {"element_id":7, "answer":"a", "additional_attempts": 2}.
                    return "{\"element_id\":" + dataItem.getDataId() + ", \"answer\":" + JSONObject.quote(inputQuestion) + ", \"additional_attempts\": " + nativeContentAnswerItem.getAttempts() + "}";
                } else {
                    return "{\"element_id\":" + dataItem.getDataId() + ", \"answer\":" + JSONObject.quote(inputQuestion) + "}";
                }
            case 5:
                try {
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();
                    List<String> shortAnswers = JsonMapper.getStringListFromNode(node);
                    List<NativeContentShortAnswerItem> answersData = dataItem.getShortAnswers();
                    for (int i = 0; i < shortAnswers.size(); i++) {
                        answer = new CarnegieHallCardAnswerItem.Answer();
                        answer.setValue(shortAnswers.get(i));
                        // Short answer i goes with short-answer slot i; a missing slot throws,
                        // which ends the loop but keeps the earlier pairs.
                        answer.setAnswerOptionId(Integer.valueOf(answersData.get(i).dataId));
                        answers.add(answer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    JsonNode node = nativeContentAnswerItem.getAnswers().get(0).getValue();
                    List<NativeContentMatchingKeyItem> matchingAnswers = JsonMapper.getListFromNode(node, NativeContentMatchingKeyItem.class);
                    List<NativeContentOptionItem> options = dataItem.getOptions();
                    for (int i = 0; i < matchingAnswers.size(); i++) {
                        NativeContentMatchingKeyItem item = matchingAnswers.get(i);
                        answer = new CarnegieHallCardAnswerItem.Answer();
                        answer.setValue(item.answer);
                        // Matching answer i is paired with option i by position, not by any key
                        // carried in the answer.
                        answer.setAnswerOptionId(options.get(i)._id);
                        answers.add(answer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        answerItem.setAnswers(answers);
        // Attempts are included only for the sync path and only when positive.
        if (isNeedAddAttempts && nativeContentAnswerItem.getAttempts() > 0) {
            answerItem.setAttempts(nativeContentAnswerItem.getAttempts());
        }
        return JsonMapper.string(answerItem);
    }

    /**
     * Builds one body of the form {"submissions":[...]} from the offline answers, walking by index
     * and pairing each answer with the server answer and data item at the same position. On
     * success it pulls fresh submissions; on failure the run ends unsuccessfully.
     */
    private void startCarnegieHallSynchronization(final Context context, final OfflineModule offlineModule) {
        List<NativeContentAnswerItem> answerItems = offlineModule.getNativeContentAnswerWrapper().getCards();
        List<NativeContentDataItem> dataItems = offlineModule.getNativeContentDataItems();
        // getNativeContentAnswerWrapper pads the server list to the number of current data items,
        // so index i exists whenever the offline list is no longer than that.
        List<NativeContentAnswerItem> serverAnswerItems = getNativeContentAnswerWrapper().getCards();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \"submissions\": [");
        boolean isNeedDeleteLastChar = false;
        for (int i = 0; i < answerItems.size(); i++) {
            NativeContentAnswerItem answerItem = answerItems.get(i);
            NativeContentAnswerItem serverAnswerItem = serverAnswerItems.get(i);
            // && binds tighter than ||: a card is skipped when it was neither completed nor viewed
            // offline, or when the server already has it completed.
            if (!answerItem.isCompleted() && !answerItem.isViewed()
                    || serverAnswerItem.isCompleted()) {
                continue;
            }
            NativeContentDataItem dataItem = dataItems.get(i);
            String answer = getAnswerForCarnegieHall(dataItem, answerItem, true);
            stringBuilder.append(answer);
            stringBuilder.append(",");
            isNeedDeleteLastChar = true;
        }
        // The trailing comma is removed only if something was appended, so a run with nothing to
        // send posts an empty array.
        if (isNeedDeleteLastChar) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        stringBuilder.append("]}");
        CampusLogger.log(TAG, "all CarnegieHall answers: ");
        CampusLogger.log(TAG, "        " + stringBuilder.toString());
        // Uses the in-memory content item's id, so setCarnegieHallContent must have run for this
        // module's content.
        CampusConfig.getInstance(context).setCarnegieHallAnswers(mContentItem.getDataId(),
                offlineModule.getModuleId(), stringBuilder.toString(),
                new HandledDataRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        pullCarnegieHallAnswers(context, offlineModule);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                        finishSynchronization(false);
                    }
                });
    }

    /**
     * Fetches all submissions and keeps the newest per element by createdAt, then lays them out in
     * the order of the module's data items, using an empty submission where an element has none,
     * so answer positions line up with cards. The lint suppression covers the Integer-keyed
     * HashMap.
     */
    @SuppressLint("UseSparseArrays")
    private void pullCarnegieHallAnswers(Context context, final OfflineModule offlineModule) {
        CampusConfig.getInstance(context).getCarnegieHall(mContentItem.getData(), offlineModule.getModuleId(),
                new HandledDataRequestCallback<CarnegieHallWrapperDTO>() {
                    @Override
                    public void onSuccess(CarnegieHallWrapperDTO result) {
                        // Keep only the newest submission for each element
                        HashMap<Integer, CarnegieHallSubmissionDTO> submissions = new HashMap<>();
                        for (CarnegieHallSubmissionDTO dto : result.submissions) {
                            CarnegieHallSubmissionDTO temp = submissions.get(dto.elementId);
                            if (temp != null) {
                                // A submission at time 200 replaces one at 100 for the same
                                // element; equal times keep the one seen first.
                                if (DateUtils.getNativeBltDateTime(dto.createdAt) > DateUtils
                                        .getNativeBltDateTime(temp.createdAt)) {
                                    submissions.put(dto.elementId, dto);
                                }
                            } else {
                                submissions.put(dto.elementId, dto);
                            }
                        }
                        List<NativeContentDataItem> dataItemList = offlineModule.getNativeContentDataItems();
                        List<CarnegieHallSubmissionDTO> submissionList = new ArrayList<>();
                        for (NativeContentDataItem dataItem : dataItemList) {
                            CarnegieHallSubmissionDTO temp = submissions.get(dataItem.getDataId());
                            if (temp == null) {
                                temp = new CarnegieHallSubmissionDTO();
                                temp.elementId = dataItem.getDataId();
                            }
                            submissionList.add(temp);
                        }
                        setCarnegieHallSubmissions(submissionList);
                        // The rebuilt answers replace the offline copy before the run is marked
                        // done.
                        offlineModule.setNativeAnswerWrapperItem(mAnswerWrapperItem);
                        offlineModule.save();
                        finishSynchronization(true);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                        finishSynchronization(false);
                    }
                });
    }

    /**
     * With no forms the run is done. Otherwise the direction comes from the merge: bestNewTime 200
     * against bestOldTime 100 pulls the forms from the server, while equal times, including both
     * 0, push the offline forms.
     */
    private void checkInputFormData(SyncHelper syncHelper, Context context, OfflineModule offlineModule) {
        if (offlineModule.getInputFormList() == null || offlineModule.getInputFormList().isEmpty()) {
            finishSynchronization(true);
            return;
        }
        mInputFormIndex = 0;
        if (syncHelper.bestNewTime > syncHelper.bestOldTime) {
            getInputFormList(context, offlineModule);
        } else {
            postInputFormList(context, offlineModule);
        }
    }

    /**
     * Handles forms one at a time: takes the form at mInputFormIndex, requests it, copies each
     * returned answer onto the offline question with the same _id and saves it, then recurses.
     * Past the last form the run is done; any failed request ends the whole chain unsuccessfully
     * and leaves later forms untouched.
     */
    private void getInputFormList(final Context context, final OfflineModule offlineModule) {
        final List<NativeContentInputFormWrapperDTO> inputFormList = offlineModule.getInputFormList();
        if (mInputFormIndex < inputFormList.size()) {
            final NativeContentInputFormWrapperDTO wrapperDTO = inputFormList.get(mInputFormIndex);
            // Advanced before the request, so the recursive call in the callback moves on to the
            // next form.
            mInputFormIndex++;
            CampusConfig.getInstance(context).getInputFormData(wrapperDTO._id, offlineModule.getCourseId(),
                    new HandledDataRequestCallback<NativeContentInputFormWrapperDTO>() {
                        @Override
                        public void onSuccess(NativeContentInputFormWrapperDTO dto) {
                            List<NativeContentInputFormDTO> oldQuestions = wrapperDTO.questions;
                            List<NativeContentInputFormDTO> newQuestions = dto.questions;
                            Map<String, NativeContentInputFormDTO> newQuestionsSet = new HashMap<>();
                            for (NativeContentInputFormDTO question : newQuestions) {
                                newQuestionsSet.put(question._id, question);
                            }
                            for (NativeContentInputFormDTO oldQuestion : oldQuestions) {
                                NativeContentInputFormDTO newQuestion = newQuestionsSet.get(oldQuestion._id);
                                if (newQuestion != null) {
                                    // The server answer overwrites the offline one as it is, even
                                    // when it is null; questions missing from the response keep
                                    // their offline answer.
                                    oldQuestion.answer = newQuestion.answer;
                                    oldQuestion.save(wrapperDTO.getId());
                                }
                            }
                            getInputFormList(context, offlineModule);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            finishSynchronization(false);
                        }
                    });
        } else {
            finishSynchronization(true);
        }

    }

    /**
     * Posts forms one at a time in the same index-driven way. A failed post does not stop the
     * chain, so once the index passes the end the run finishes as done.
     */
    private void postInputFormList(final Context context, final OfflineModule offlineModule) {
        final List<NativeContentInputFormWrapperDTO> inputFormList = offlineModule.getInputFormList();
        if (mInputFormIndex < inputFormList.size()) {
            final NativeContentInputFormWrapperDTO wrapperDTO = inputFormList.get(mInputFormIndex);
            mInputFormIndex++;
            // Forms with an unanswered question are skipped
            for (NativeContentInputFormDTO question : wrapperDTO.questions) {
                if (question.answer == null || TextUtils.isEmpty(question.answer.asText())) {
                    postInputFormList(context, offlineModule);
                    return;
                }
            }
            CampusConfig.getInstance(context).postInputFormData(wrapperDTO._id, offlineModule.getCourseId(),
                    wrapperDTO, new HandledDataRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object dto) {
                            postInputFormList(context, offlineModule);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            postInputFormList(context, offlineModule);
                        }
                    });
        } else {
            finishSynchronization(true);
        }

    }

    /**
     * On success, clears the need-sync flag on the current wrapper, which after a merge is the
     * offline copy, and saves it; on failure the flag keeps its value. The listener is notified
     * either way.
     */
    private void finishSynchronization(boolean isDone) {
        CampusLogger.log(TAG, "finish synchronization. " + isDone);
        if (isDone && mAnswerWrapperItem != null) {
            mAnswerWrapperItem.setNeedSyncForNativeContent(false);
            mAnswerWrapperItem.save();
        }
        if (mOnSynchronizationListener != null) {
            mOnSynchronizationListener.onFinished();
        }
    }

    /**
     * Called when a synchronize run reaches its end, whether or not it succeeded.
     */
    public interface OnSynchronizationListener {
        void onFinished();
    }

    /**
     * Returns modules joined to a saved answer wrapper that is not submitted, selecting only the
     * id, title and the module, course, group and unit ids.
     */
    public List<OfflineModule> getOfflineModulesForSynchronization() {
        return OfflineModule.findWithQuery(OfflineModule.class, "SELECT offline.id, offline.module_title, " +
                "offline.module_id, offline.course_id, offline.course_group_id, offline.unit_id " +
                "FROM offline_module as offline " +
                "INNER JOIN Native_Content_Answer_Wrapper_Item AS answer ON offline.id = answer.offline_module_id " +
                "WHERE answer.is_Saved = 1 AND answer.submitted = 0");
    }



    /**
     * Result of one merge: whether the server needs the merged answers, and the newest answer time
     * seen on each side. checkInputFormData compares the two times, and a value of 1 forces a
     * direction when no times were compared.
     */
    private class SyncHelper {

        boolean isNeedSynchronize;
        /**
         * Both times start at 0, so only positive parsed times can become the best, and two
         * untouched values compare as equal, which means push.
         */
        long bestOldTime = 0;
        long bestNewTime = 0;
    }
}
