package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer element of twotor_course_get_syllabus. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSyllabusDTO {

    public SyllabusDTO[] syllabus;
}
