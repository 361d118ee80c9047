/*
 * Network form of the saved answers for one card, bound from JSON with unknown keys skipped.
 * copyToNativeContent converts it into the app's NativeContentAnswerItem model and hands each
 * answer entry to NativeBltAnswerItem's own copy method.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.NativeBltAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionAnswerDTO {

    @JsonProperty("id")
    public String _id;
    @JsonProperty("card_id")
    public int cardId;
    public List<NativeBltAnswerItem> answers;
    public boolean completed = false;
    public int attempts;
    public boolean viewed = false;


    /**
     * A null target is ignored. The target's answer list is replaced with a new list rather than
     * appended to, and answers must be non-null here because the loop iterates over it directly.
     */
    public void copyToNativeContent(NativeContentAnswerItem target) {
        if (target == null) {
            return;
        }
        target.set_id(_id);
        target.setCompleted(completed);
        target.setCardId(cardId);
        target.setAnswers(new ArrayList<NativeContentAnswerItem.AnswerItem>());
        for (NativeBltAnswerItem answerItem : answers) {
            NativeContentAnswerItem.AnswerItem item = new NativeContentAnswerItem.AnswerItem();
            target.getAnswers().add(item);
            answerItem.copyToNativeContent(item);
        }
        target.setAttempts(attempts);
        target.setViewed(viewed);
    }
}
