package com.ixletix.android.campus.model.carnegie_hall.network;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO model for carnegie hall answers - to map result from rest api
 */
public class CarnegieHallSubmissionDTO {

    public int id;

    @JsonProperty("user_uuid")
    public String userUuid;

    @JsonProperty("element_id")
    public int elementId;

    public String value;

    @JsonProperty("created_at")
    public String createdAt;

    public String uuid;

    public int completed;

    public int viewed;

    public int attempts;

    public int correct;

    @JsonProperty("answer_submissions")
    public List<CarnegieHallAnswerItem> answerSubmissions;


    /**
     * Fill native submission model fields with CarnegieHallSubmissionDTO data
     *
     * @param answerItem answer item to fill
     */
    public void copyToNativeContent(final NativeContentAnswerItem answerItem){
        // Exactly one AnswerItem is always created, even when there are no submissions. A card
        // without a submission (id 0) gets no id, so the first answer creates its submission.
        answerItem.set_id(this.id == 0 ? "" : "" + this.id);
        answerItem.setCompleted(completed == 1);
        answerItem.setCardId(elementId);
        answerItem.setAnswers(new ArrayList<>());

        NativeContentAnswerItem.AnswerItem item = new NativeContentAnswerItem.AnswerItem();
        answerItem.getAnswers().add(item);

        boolean isCorrect = true;
        // When answerSubmissions is null, the item value stays unset and isCorrect stays true.
        if(answerSubmissions != null) {
            // The raw value is used only when the list is empty and value is non-empty. An empty
            // list with an empty value gives an empty JSON array.
            if (answerSubmissions.isEmpty() && !TextUtils.isEmpty(value)) {
                item.setValue(JsonMapper.getNodeFromObject(this.value));
            } else {
                List<String> answers = new ArrayList<>();
                for (CarnegieHallAnswerItem carnegieHallItem : answerSubmissions) {
                    if (!TextUtils.isEmpty(carnegieHallItem.getValue())) {
                        answers.add(carnegieHallItem.getValue());
                    } else {
                        // An empty value falls back to the selected option id. For example, option
                        // 42 becomes "42".
                        answers.add("" + carnegieHallItem.getAnswerOptionId());
                    }
                    if (!(carnegieHallItem.getCorrect() == 1)) {
                        isCorrect = false;
                    }
                }
                item.setValue(JsonMapper.getNodeFromObject(answers));
            }
        }
        item.set_id(id + "");
        item.setTimestamp(this.createdAt);

        answerItem.setAttempts(attempts);
        answerItem.setViewed(viewed == 1);
        // Counts as correct if the server flag is 1 or if no submission is marked incorrect. A
        // null or empty list therefore always yields true.
        answerItem.setCorrect(correct == 1 || isCorrect);
    }
}
