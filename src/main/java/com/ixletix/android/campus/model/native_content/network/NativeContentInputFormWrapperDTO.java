package com.ixletix.android.campus.model.native_content.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * Jackson model of an input form with the user's answers; the same shape is read from and posted
 * to the server. Stored offline under its module, with each question as its own row. The row id
 * of the store is kept out of the JSON.
 */
@JsonIgnoreProperties(value = {"id"}, ignoreUnknown = true)
public class NativeContentInputFormWrapperDTO extends SugarRecord {

    public String _id;
    public String name;
    public boolean isEditable;
    @Ignore
    public List<NativeContentInputFormDTO> questions;

    private long offlineModuleId;

    /**
     * Stores the form under the given module row, then replaces its stored questions with the
     * current ones. The parameter is a Long so that a Long argument selects this method rather than
     * the static SugarRecord.save(Object).
     */
    public long save(Long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
        long id = super.save();
        NativeContentInputFormDTO.deleteAll(NativeContentInputFormDTO.class,
                "input_form_wrapper_id = ?", String.valueOf(id));
        if (questions != null) {
            for (NativeContentInputFormDTO question : questions) {
                question.save(id);
            }
        }
        return id;
    }

    /**
     * Loads the stored questions of this row, in the order they were saved.
     */
    public void restore() {
        questions = NativeContentInputFormDTO.find(NativeContentInputFormDTO.class,
                "input_form_wrapper_id = ?", new String[]{String.valueOf(getId())}, null, "id", null);
        for (NativeContentInputFormDTO question : questions) {
            question.restore();
        }
    }
}
