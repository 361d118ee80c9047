package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Data of one module (twotor_course_get_coursework_module_data). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseContentDTO {

    public String name;
    public String intro;
    /**
     * HTML of the module.
     */
    public String content;
    public String modulesubtype;
    /**
     * Why the module is restricted; empty when it is available.
     */
    public String availabilityinfo;
    public String availablefrom;
    public String availableuntil;

    @JsonIgnore
    public boolean isAvailable() {
        return TextUtils.isEmpty(availabilityinfo);
    }

    @JsonIgnore
    public boolean assertModuleSubType(String subType) {
        return subType != null && subType.equalsIgnoreCase(modulesubtype);
    }
}
