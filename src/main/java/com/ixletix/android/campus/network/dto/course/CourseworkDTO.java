package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A coursework section (unit) with its modules. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseworkDTO {

    public int sectionid;
    public String name;
    public String summary;
    public String percentage_complete;
    public CourseModulesDTO[] modules;

    /**
     * Set by the app when the section holds downloaded modules; not part of the answer.
     */
    @JsonIgnore
    public boolean offlineOnly;
}
