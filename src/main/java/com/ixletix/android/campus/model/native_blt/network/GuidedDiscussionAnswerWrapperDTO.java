package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson model of the current user's answers to a guided discussion, one entry per card. The same
 * shape is read from and posted to the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionAnswerWrapperDTO {

    public List<GuidedDiscussionAnswerDTO> cards;
    public boolean submitted;

    /**
     * Replaces the target's cards with copies of these answers, in the same order. A null card list
     * leaves the target with an empty one.
     */
    public void copyToNativeContent(NativeContentAnswerWrapperItem target) {
        target.setCards(new ArrayList<NativeContentAnswerItem>());
        if (cards != null) {
            for (GuidedDiscussionAnswerDTO card : cards) {
                NativeContentAnswerItem item = new NativeContentAnswerItem();
                card.copyToNativeContent(item);
                target.getCards().add(item);
            }
        }
        target.setSubmitted(submitted);
    }
}
