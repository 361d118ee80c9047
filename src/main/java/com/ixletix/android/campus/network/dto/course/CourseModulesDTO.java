package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course module (page, assignment, label, ...) of a section. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModulesDTO {

    public int moduleid;
    public String moduletype;
    public String instancename;
    public int sectionid;
    /**
     * 1 completed, 0 not completed, -1 completion not tracked.
     */
    public int completionstatus;
    /**
     * 1 when the completion is tracked automatically and cannot be toggled by hand.
     */
    public int completionAuto;
    /**
     * Why the module is restricted; empty when it is available.
     */
    public String availabilityinfo;
    /**
     * Activity report only: the action ("Viewed", ...) and its time (yyyy-MM-dd'T'HH:mm:ss).
     */
    public String activity;
    public String viewed;

    /**
     * Set by the app when the module is stored for offline use; not part of the answer.
     */
    @JsonIgnore
    public boolean isDownloaded;

    @JsonIgnore
    public boolean isAvailable() {
        return TextUtils.isEmpty(availabilityinfo);
    }

    @JsonIgnore
    public boolean isCompleted() {
        return completionstatus == 1;
    }

    @JsonIgnore
    public boolean isLabel() {
        return "label".equalsIgnoreCase(moduletype);
    }
}
