package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An instructor of a course section. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGroupsInstructorsDTO {

    public String firstname;
    public String lastname;
}
