package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * The user's state on one card: the answers given, attempts, and whether the card was viewed,
 * completed and answered correctly. Stored offline under its answer wrapper; the answers are kept
 * as JSON text in answersJson.
 */
@Getter
@Setter
public class NativeContentAnswerItem extends SugarRecord {

    private String _id;
    private int cardId;
    @Ignore
    private List<AnswerItem> answers;
    private boolean completed;
    private int attempts;
    private boolean viewed;
    private boolean correct;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private long answerWrapperId;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String answersJson;

    public void addAttempt() {
        attempts++;
    }

    /**
     * Stores the card under the given answer wrapper row, with its answers as JSON text. The
     * parameter is a Long so that a Long argument selects this method rather than the static
     * SugarRecord.save(Object).
     */
    public long save(Long answerWrapperId) {
        this.answerWrapperId = answerWrapperId;
        answersJson = answers == null ? null : JsonMapper.string(answers);
        return super.save();
    }

    /**
     * Rebuilds the answers from the stored JSON text after the row was loaded.
     */
    void restore() {
        answers = answersJson == null ? null
                : JsonMapper.object(answersJson, new TypeReference<List<AnswerItem>>() {
                });
    }

    /**
     * One answer value with its timestamp. The value is a raw JSON tree, whose shape depends on
     * the card type. Null members are left out of the stored JSON, so they read back as null.
     */
    @Getter
    @Setter
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class AnswerItem {

        private String _id;
        private JsonNode value;
        private String timestamp;
    }
}
