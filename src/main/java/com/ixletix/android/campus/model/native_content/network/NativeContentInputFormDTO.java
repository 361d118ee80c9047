package com.ixletix.android.campus.model.native_content.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * Jackson model of one input form question: its type ("select", "choice", "multiple-selection" or
 * "essay"), the choices and the user's answer as a raw JSON tree. Stored offline under its form,
 * with the choices and the answer as JSON text. The row id of the store is kept out of the JSON.
 */
@JsonIgnoreProperties(value = {"id"}, ignoreUnknown = true)
public class NativeContentInputFormDTO extends SugarRecord {

    public String _id;
    public String type;
    public String question;
    @Ignore
    public List<NativeContentChoiceItem> choices;
    @Ignore
    public JsonNode answer;

    private long inputFormWrapperId;
    private String choicesJson;
    private String answerJson;

    /**
     * Stores the question under the given form row. The parameter is a Long so that a Long
     * argument selects this method rather than the static SugarRecord.save(Object).
     */
    public long save(Long inputFormWrapperId) {
        this.inputFormWrapperId = inputFormWrapperId;
        choicesJson = choices == null ? null : JsonMapper.string(choices);
        answerJson = answer == null ? null : JsonMapper.string(answer);
        return super.save();
    }

    /**
     * Rebuilds the choices and the answer from the stored JSON text after the row was loaded.
     */
    void restore() {
        choices = choicesJson == null ? null
                : JsonMapper.object(choicesJson, new TypeReference<List<NativeContentChoiceItem>>() {
                });
        answer = answerJson == null ? null
                : JsonMapper.object(answerJson, new TypeReference<JsonNode>() {
                });
    }
}
