package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * AIO focus of a grade item (the student's submission and the faculty responses). Unknown fields
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesAioDTO {

    public List<GradesAioIncludedDTO> included;
}
