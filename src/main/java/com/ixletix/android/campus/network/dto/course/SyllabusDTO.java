package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The syllabus page of a course. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyllabusDTO {

    /**
     * HTML of the syllabus.
     */
    public String content;
    public String modulesubtype;

    @JsonIgnore
    public boolean assertModuleSubType(String subType) {
        return subType != null && subType.equalsIgnoreCase(modulesubtype);
    }
}
