package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A graded module of twotor_course_get_mygrades. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGradesDTO {

    public int moduleid;
    public String moduletype;
    public String instancename;
    /**
     * "-" when not graded yet.
     */
    public String grade;
    public String grade_percentage;
    public int sectionnum;
    /**
     * Why the module is restricted; empty when it is available.
     */
    public String availabilityinfo;

    @JsonIgnore
    public boolean isAvailable() {
        return TextUtils.isEmpty(availabilityinfo);
    }
}
