package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Submission files focus of a grade item (JSON:API). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesDTO {

    public List<GradesFilesDataDTO> data;
    public List<GradesFilesIncludedDTO> included;
}
