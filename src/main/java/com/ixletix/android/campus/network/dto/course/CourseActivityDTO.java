package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A section of the course activity report with the modules the user worked on. Unknown fields are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseActivityDTO {

    public int sectionid;
    public String name;
    public CourseModulesDTO[] modules;
}
