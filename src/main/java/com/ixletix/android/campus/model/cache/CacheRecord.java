package com.ixletix.android.campus.model.cache;

import com.orm.SugarRecord;

/**
 * A cached response: its JSON, the request parameters it answers and the class name of the
 * response type.
 */
public class CacheRecord extends SugarRecord {

    private String parameters;
    private String type;
    private String json;

    /**
     * Needed by SugarORM to load records.
     */
    public CacheRecord() {
    }

    public CacheRecord(String parameters, String type, String json) {
        this.parameters = parameters;
        this.type = type;
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "CacheRecord{id=" + getId() + ", type=" + type + ", parameters=" + parameters + "}";
    }
}
