/*
 * Binds one course card from JSON and turns it into a NativeContentDataItem. copyToNativeContent
 * copies the common fields, maps the numeric typeId to a native card type and a localized title,
 * then switches on that card type to attach type-specific data: choices, matching options,
 * short-answer keys, or rewritten description and question text. Cards sort ascending by their
 * order field. getOptions shuffles a copy of the responses on every call, so repeated conversions
 * can show options in different orders.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallAttachmentItem;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallOptionsItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * DTO model for carnegie hall cards - to map result from rest api
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallDTO implements Comparable<CarnegieHallDTO> {

    /**
     * typeIds that become native card type 1. getCardName gives many of these separate titles, so
     * both mappings need editing together when a typeId is added.
     */
    private static final List<Integer> VIDEO_TYPE_IDS = Arrays.asList(
            1, 2, 3, 4, 5, 7, 21, 22, 23, 24, 26, 27, 29);
    /**
     * typeIds that become native card type 2.
     */
    private static final List<Integer> HTML_TYPE_IDS = Arrays.asList(6, 8);

    public int id;

    public String name;

    @JsonProperty("segment_id")
    public int segmentId;

    /**
     * Sort key for compareTo; cards with equal order compare as 0.
     */
    public int order;

    @JsonProperty("type_id")
    public int typeId;

    public int deleted;

    /**
     * Treated as on only when it is exactly 1; any other value turns discussion off in
     * copyToNativeContent.
     */
    public int discussion;

    @JsonProperty("created_at")
    public String createdAt;

    @JsonProperty("student_facing_description")
    public String studentFacingDescription;

    public String interviewee;

    @JsonProperty("video_uuid")
    public String videoUuid;

    public String text;

    @JsonProperty("answer_options")
    public List<CarnegieHallOptionsItem> answerOptions;

    @JsonProperty("live_validate")
    public int liveValidate;

    @JsonProperty("num_attempts")
    public int numAttempts;

    @JsonProperty("min_words")
    public int minWords;

    @JsonProperty("max_words")
    public int maxWords;

    /**
     * Inverted on copy: 0 here sets editOnce to true, and any non-zero value sets it to false.
     */
    @JsonProperty("allow_editing_after_submission")
    public int allowEditingAfterSubmission;

    @JsonProperty("has_student_file_upload")
    public int hasStudentFileUpload;

    @JsonProperty("media_url")
    public String mediaUrl;

    @JsonProperty("media_url_display_text")
    public String mediaUrlDisplayText;

    public List<CarnegieHallAttachmentItem> attachments;

    @Override
    public int compareTo(@NonNull CarnegieHallDTO o) {
        if(order > o.order) {
            return 1;
        } else if(order < o.order) {
            return -1;
        }
        return 0;
    }

    /**
     * Convert to {@link NativeContentDataItem}
     *
     * @param context context
     * @param dataItem media item
     */
    public void copyToNativeContent(final Context context, NativeContentDataItem dataItem) {
        if (dataItem == null) {
            return;
        }

        // setCardType must run before the switch below, because the switch reads the card type
        // back from dataItem instead of recomputing it.
        dataItem.setDataId(id);
        dataItem.setCardType(getNativeCardType());
        dataItem.setCardName(getCardName(context));
        // Concatenating with an empty string turns the attempt count into text; for example, 3
        // becomes "3".
        dataItem.setAllowedAttempts("" + numAttempts);
        dataItem.setDescription(studentFacingDescription);
        dataItem.setVideoUrl(videoUuid);
        dataItem.setQuestion(text);
        dataItem.setMinWordsCount(minWords);
        dataItem.setMaxWordsCount(maxWords);
        dataItem.setEditOnce(allowEditingAfterSubmission == 0);
        dataItem.setMediaUrl(mediaUrl);
        dataItem.setMediaUrlDisplayText(mediaUrlDisplayText);
        dataItem.setDiscussion(discussion == 1);
        dataItem.setDownloads(getDownloads());

        // Card types 2, 4 and 7, and -1 for an unknown typeId, match no case and keep only the
        // common fields.
        switch (dataItem.getCardType()) {
            case 1:
                if(!TextUtils.isEmpty(interviewee)) {
                    // Builds HTML from the localized prefix, the interviewee in bold, two line
                    // breaks and then the description; interviewee X yields "<prefix>
                    // <b>X</b><br><br><description>". Without an interviewee, the plain
                    // description set above stays.
                    String text = context.getString(R.string.native_content_video_interview_with);
                    text += " <b>" + interviewee + "</b><br><br>" + studentFacingDescription;

                    dataItem.setDescription(text);
                }
                break;
            case 3:
                dataItem.setChoices(getChoices());
                break;
            case 5:
                dataItem.setShortAnswers(getShortAnswers());
                // Short-answer cards use the card text as their description, replacing the
                // studentFacingDescription set earlier; text also stays in the question.
                dataItem.setDescription(this.text);
                break;
            case 6:
                dataItem.setOptions(getOptions());
                break;
            case 8:
                // Only a non-empty description replaces the question; otherwise the question keeps
                // text.
                if(!TextUtils.isEmpty(studentFacingDescription)) {
                    dataItem.setQuestion(studentFacingDescription);
                }
                break;
        }
    }

    /**
     * Returns {@link NativeContentDataItem} type based on
     * <code>typeId</code> field
     *
     * @return card type
     */
    private int getNativeCardType() {
        // Stays -1 when typeId matches no branch, as with 15, 18, 19 or 20, which getCardName
        // still gives titles.
        int cardType = -1;

        // Branches are checked in order, so membership in the video list wins first. For example,
        // typeId 10 gives card type 6 and typeId 11 gives 5.
        if (VIDEO_TYPE_IDS.contains(typeId)) {
            cardType = 1;
        } else if (HTML_TYPE_IDS.contains(typeId)) {
            cardType = 2;
        } else if (typeId == 9) {
            cardType = 3;
        } else if (typeId == 10) {
            cardType = 6;
        } else if (typeId == 11) {
            cardType = 5;
        } else if (typeId == 12) {
            cardType = 4;
        } else if (typeId == 13) {
            cardType = 7;
        } else if (typeId == 14 || typeId == 16 || typeId == 17) {
            cardType = 8;
        }

        return cardType;
    }

    /**
     * Returns list of choices for the card of multiple choices type.
     *
     * @return list of choices
     */
    private List<NativeContentChoiceItem> getChoices() {
        // Builds one choice per answer option, in the same order. An option is correct only when
        // getCorrect returns exactly 1, and its id is wrapped as a JSON node to serve as the
        // choice value.
        List<NativeContentChoiceItem> choiceItems = new ArrayList<>();
        for (final CarnegieHallOptionsItem optionsItem : answerOptions) {
            NativeContentChoiceItem item = new NativeContentChoiceItem();
            choiceItems.add(item);

            item.correct = optionsItem.getCorrect() == 1;
            item.value = JsonMapper.getNodeFromObject(optionsItem.getId());
            item.label = optionsItem.getPrompt();
        }
        return choiceItems;
    }

    /**
     * Returns list of options for the card of matching type.
     *
     * @return list of options
     */
    private List<NativeContentOptionItem> getOptions() {
        List<NativeContentOptionItem> choiceItems = new ArrayList<>();

        // Collects every response before shuffling, so the displayed options are the correct
        // answers in random order.
        List<String> responses = new ArrayList<>();
        for (final CarnegieHallOptionsItem optionsItem : answerOptions) {
            responses.add(optionsItem.getResponse());
        }

        Collections.shuffle(responses);

        // Each item keeps its own prompt and correct answer but shows the shuffled response at the
        // same index. For example, prompts A,B with responses 1,2 may shuffle to 2,1, so A shows 2
        // (correct 1) and B shows 1 (correct 2).
        for (int i = 0; i < answerOptions.size(); i++) {
            NativeContentOptionItem item = new NativeContentOptionItem();
            choiceItems.add(item);

            CarnegieHallOptionsItem optionsItem = answerOptions.get(i);
            item._id = optionsItem.getId();
            item.correctAnswer = optionsItem.getResponse();
            item.option = responses.get(i);
            item.label = optionsItem.getPrompt();
        }

        return choiceItems;
    }

    /**
     * Returns list of short answers for the card of short answer type.
     *
     * @return list of short answers
     */
    private List<NativeContentShortAnswerItem> getShortAnswers() {
        List<NativeContentShortAnswerItem> shortItems = new ArrayList<>();
        for (int i = 0; i < answerOptions.size(); i++) {
            NativeContentShortAnswerItem item = new NativeContentShortAnswerItem();
            shortItems.add(item);

            CarnegieHallOptionsItem optionsItem = answerOptions.get(i);
            item.dataId = "" + optionsItem.getId();
            item.label = optionsItem.getPrompt();
            // The accepted keys are the comma-separated parts of the response, kept without
            // trimming; "a, b" gives "a" and " b", with a leading space on the second.
            String[] keys = optionsItem.getResponse().split(",");
            item.key = Arrays.asList(keys);
        }

        return shortItems;
    }

    /**
     * Returns list of download items built from the card attachments.
     *
     * @return list of downloads
     */
    private List<NativeContentDownloadItem> getDownloads() {
        // Builds one download per attachment, in the same order, copying name, uri and file uuid.
        List<NativeContentDownloadItem> downloadItems = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            NativeContentDownloadItem item = new NativeContentDownloadItem();
            downloadItems.add(item);

            CarnegieHallAttachmentItem attachmentItem = attachments.get(i);
            item.setName(attachmentItem.getName());
            item.setUri(attachmentItem.getUri());
            item.setFileUuid(attachmentItem.getFileUuid());
        }

        return downloadItems;
    }
    /**
     * Gets title for the card based on <code>typeId</code> field.
     *
     * @param context context
     * @return title
     */
    private String getCardName(Context context){
        // Checks typeId against a fixed table. Any typeId not listed, such as 6, 16 or 17, falls
        // back to the card's own name.
        if(typeId == 1 || typeId == 2 || typeId == 3 || typeId == 4 || typeId == 5 || typeId == 29){
            return context.getString(R.string.carnegie_hall_title_lecture);
        } else if(typeId == 7 || typeId == 24){
            return context.getString(R.string.carnegie_hall_title_interview);
        } else if(typeId == 8){
            return context.getString(R.string.carnegie_hall_title_text);
        } else if(typeId == 19 || typeId == 25){
            return context.getString(R.string.carnegie_hall_title_assignment);
        } else if(typeId == 20){
            return context.getString(R.string.carnegie_hall_title_exam);
        } else if(typeId == 21 || typeId == 22 || typeId == 23){
            return context.getString(R.string.carnegie_hall_title_video);
        } else if(typeId == 26){
            return context.getString(R.string.carnegie_hall_title_guest_lecture);
        } else if(typeId == 9){
            return context.getString(R.string.carnegie_hall_title_multiple_choice);
        } else if(typeId == 10){
            return context.getString(R.string.carnegie_hall_title_matching);
        } else if(typeId == 11){
            return context.getString(R.string.carnegie_hall_title_short_answer);
        } else if(typeId == 12){
            return context.getString(R.string.carnegie_hall_title_open_response);
        } else if(typeId == 13){
            return context.getString(R.string.carnegie_hall_title_video_response);
        } else if(typeId == 14){
            return context.getString(R.string.carnegie_hall_title_file_upload);
        } else if(typeId == 15){
            return context.getString(R.string.carnegie_hall_title_student_poll);
        } else if(typeId == 18){
            return context.getString(R.string.carnegie_hall_title_offline_assignment);
        }
        // Fallback for unlisted typeIds; it is null if the JSON had no name.
        return name;
    }
}
