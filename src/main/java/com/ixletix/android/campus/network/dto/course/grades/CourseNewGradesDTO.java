package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Grade book of a student in a course section (JSON:API): one data entry per grade item, joined
 * to the included records through its relationships. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseNewGradesDTO {

    public List<GradesDataDTO> data;
    public List<GradesIncludedDTO> included;
}
