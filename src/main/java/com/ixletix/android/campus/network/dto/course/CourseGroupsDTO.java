package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A section (group) of a course with its instructors. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGroupsDTO {

    public int id;
    public String name;
    public CourseGroupsInstructorsDTO[] instructors;
}
