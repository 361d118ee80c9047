package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer element of twotor_course_post_coursework_completion. Callers only need the envelope's
 * status, so no field is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModuleCompletionStatusDTO {
}
