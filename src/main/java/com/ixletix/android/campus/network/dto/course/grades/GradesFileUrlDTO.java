package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Download URL of a submission file. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFileUrlDTO {

    public String fileUrl;
}
