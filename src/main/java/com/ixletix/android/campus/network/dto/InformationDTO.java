/*
 * Holds up to ten label/data pairs in numbered fields, which Jackson fills from JSON while
 * ignoring unknown properties. A slot is active when its label is non-empty. getActiveSectionMap
 * and getActiveSectionNumber expose the active slots in index order, and setValueFor writes data
 * into every slot whose label matches. getFirstNonEmptyIndex and getValues are used together to
 * build index-keyed maps, where the values list filters on null data and ignores the labels.
 */
package com.ixletix.android.campus.network.dto;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InformationDTO implements Serializable {

    public String label_0;
    public String label_1;
    public String label_2;
    public String label_3;
    public String label_4;
    public String label_5;
    public String label_6;
    public String label_7;
    public String label_8;
    public String label_9;

    public String data_0;
    public String data_1;
    public String data_2;
    public String data_3;
    public String data_4;
    public String data_5;
    public String data_6;
    public String data_7;
    public String data_8;
    public String data_9;


    @JsonIgnore
    public int getActiveSectionNumber() {
        // Counts distinct labels, so two slots with the same label count only once.
        return getActiveSectionMap().size();
    }

    @JsonIgnore
    public Map<String, String> getActiveSectionMap() {
        Map<String, String> resultMap = new LinkedHashMap<>();
        // If a later slot has an equal label, it replaces the earlier value but keeps the key's
        // first position, because a LinkedHashMap keeps insertion order when a key is put again.
        if (!TextUtils.isEmpty(label_0)) resultMap.put(label_0, data_0);
        if (!TextUtils.isEmpty(label_1)) resultMap.put(label_1, data_1);
        if (!TextUtils.isEmpty(label_2)) resultMap.put(label_2, data_2);
        if (!TextUtils.isEmpty(label_3)) resultMap.put(label_3, data_3);
        if (!TextUtils.isEmpty(label_4)) resultMap.put(label_4, data_4);
        if (!TextUtils.isEmpty(label_5)) resultMap.put(label_5, data_5);
        if (!TextUtils.isEmpty(label_6)) resultMap.put(label_6, data_6);
        if (!TextUtils.isEmpty(label_7)) resultMap.put(label_7, data_7);
        if (!TextUtils.isEmpty(label_8)) resultMap.put(label_8, data_8);
        if (!TextUtils.isEmpty(label_9)) resultMap.put(label_9, data_9);

        return resultMap;
    }

    public void setValueFor(String label, String data) {
        // Every matching slot is updated, not just the first, and the match ignores case. The
        // label argument must be non-null, while a null label field never matches.
        if (label.equalsIgnoreCase(label_0)) data_0 = data;
        if (label.equalsIgnoreCase(label_1)) data_1 = data;
        if (label.equalsIgnoreCase(label_2)) data_2 = data;
        if (label.equalsIgnoreCase(label_3)) data_3 = data;
        if (label.equalsIgnoreCase(label_4)) data_4 = data;
        if (label.equalsIgnoreCase(label_5)) data_5 = data;
        if (label.equalsIgnoreCase(label_6)) data_6 = data;
        if (label.equalsIgnoreCase(label_7)) data_7 = data;
        if (label.equalsIgnoreCase(label_8)) data_8 = data;
        if (label.equalsIgnoreCase(label_9)) data_9 = data;
    }

    @JsonIgnore
    public int getFirstNonEmptyIndex() {
        if (!TextUtils.isEmpty(label_0)) return 0;
        if (!TextUtils.isEmpty(label_1)) return 1;
        if (!TextUtils.isEmpty(label_2)) return 2;
        if (!TextUtils.isEmpty(label_3)) return 3;
        if (!TextUtils.isEmpty(label_4)) return 4;
        if (!TextUtils.isEmpty(label_5)) return 5;
        if (!TextUtils.isEmpty(label_6)) return 6;
        if (!TextUtils.isEmpty(label_7)) return 7;
        if (!TextUtils.isEmpty(label_8)) return 8;
        if (!TextUtils.isEmpty(label_9)) return 9;

        // Also returns 0 when every label is empty, so the result alone cannot tell an active slot
        // 0 from no active slot.
        return 0;
    }

    @JsonIgnore
    public List<String> getValues() {
        List<String> resultValues = new ArrayList<>();
        // Filters only on null data, so empty strings and the data of unlabeled slots are
        // included.
        if (data_0 != null) resultValues.add(data_0);
        if (data_1 != null) resultValues.add(data_1);
        if (data_2 != null) resultValues.add(data_2);
        if (data_3 != null) resultValues.add(data_3);
        if (data_4 != null) resultValues.add(data_4);
        if (data_5 != null) resultValues.add(data_5);
        if (data_6 != null) resultValues.add(data_6);
        if (data_7 != null) resultValues.add(data_7);
        if (data_8 != null) resultValues.add(data_8);
        if (data_9 != null) resultValues.add(data_9);

        return resultValues;
    }
}
