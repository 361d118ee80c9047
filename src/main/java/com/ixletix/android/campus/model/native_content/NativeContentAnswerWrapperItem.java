package com.ixletix.android.campus.model.native_content;

import com.ixletix.android.campus.model.native_blt.NativeBltAnswerItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * The user's answers to native content, one {@link NativeContentAnswerItem} per card, with the
 * module state: submitted, saved offline (isSaved) and waiting for synchronization. Stored offline
 * under its module; the cards are stored as their own rows.
 */
@Getter
@Setter
public class NativeContentAnswerWrapperItem extends SugarRecord {

    @Ignore
    private List<NativeContentAnswerItem> cards;
    private boolean submitted;
    private boolean isSaved;
    private boolean needSyncForNativeContent;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private long offlineModuleId;

    /**
     * Fills the target with these answers in the guided discussion shape, replacing its cards.
     */
    public void copyToNativeBlt(GuidedDiscussionAnswerWrapperDTO target) {
        target.cards = new ArrayList<>();
        if (cards != null) {
            for (NativeContentAnswerItem card : cards) {
                GuidedDiscussionAnswerDTO dto = new GuidedDiscussionAnswerDTO();
                dto._id = card.get_id();
                dto.cardId = card.getCardId();
                dto.answers = new ArrayList<>();
                if (card.getAnswers() != null) {
                    for (NativeContentAnswerItem.AnswerItem answer : card.getAnswers()) {
                        NativeBltAnswerItem bltAnswer = new NativeBltAnswerItem();
                        bltAnswer._id = answer.get_id();
                        bltAnswer.value = answer.getValue();
                        bltAnswer.timestamp = answer.getTimestamp();
                        dto.answers.add(bltAnswer);
                    }
                }
                dto.completed = card.isCompleted();
                dto.attempts = card.getAttempts();
                dto.viewed = card.isViewed();
                target.cards.add(dto);
            }
        }
        target.submitted = submitted;
    }

    /**
     * Stores the wrapper under the given module row, then replaces its stored cards with the
     * current ones, in list order.
     */
    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
        long id = super.save();
        NativeContentAnswerItem.deleteAll(NativeContentAnswerItem.class,
                "answer_wrapper_id = ?", String.valueOf(id));
        if (cards != null) {
            for (NativeContentAnswerItem card : cards) {
                card.save(id);
            }
        }
        return id;
    }

    /**
     * Loads the stored cards of this row, in the order they were saved.
     */
    public void restore() {
        cards = NativeContentAnswerItem.find(NativeContentAnswerItem.class,
                "answer_wrapper_id = ?", new String[]{String.valueOf(getId())}, null, "id", null);
        for (NativeContentAnswerItem card : cards) {
            card.restore();
        }
    }
}
