package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A file of a course section (twotor_course_get_files). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseFilesDTO {

    public String filename;
    public String fileurl;
}
