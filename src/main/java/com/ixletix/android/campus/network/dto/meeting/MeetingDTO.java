package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;

import java.util.Date;

/**
 * A live session occurrence of the schedule ({site}api/meetings). Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingDTO {

    public int id;
    public int live_session_id;
    public String name;
    public String type;
    public String course_name;
    public String section_name;
    public Date start_datetime;
    /**
     * Length in seconds.
     */
    public int duration;
    public String host;
    public int host_id;
    public String host_picture_entry_id;
    public String host_picture_thumbnail_url;
    /**
     * Adobe Connect meeting path.
     */
    public String meeting_url;

    /**
     * Profile of the host, loaded by the app when the answer has no host picture.
     */
    @JsonIgnore
    public BasicInformationDTO hostInformation;
}
