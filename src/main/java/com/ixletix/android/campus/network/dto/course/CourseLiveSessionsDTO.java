package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A live session or recording of a course section. Times are Unix seconds. Unknown fields are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseLiveSessionsDTO {

    public String name;
    /**
     * Adobe Connect meeting path.
     */
    public String actionlink;
    /**
     * "recording" for a recording, otherwise a live session.
     */
    public String eventtype;
    public long timestart;
    public long timeduration;
    public String timeperiodformatted;
    /**
     * Server time of the answer.
     */
    public long timeserver;
    public String ufirstname;
    public String upicture;
    public String userThumbnail;
}
