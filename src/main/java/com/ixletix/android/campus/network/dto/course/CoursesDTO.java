package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course of twotor_course_get_mycourses, with its sections (groups). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoursesDTO {

    public int id;
    public String fullname;
    public String shortname;
    public String has_syllabus;
    public String useAcademicProduct;
    public int completionEnabled;
    public CourseGroupsDTO[] groups;
}
