package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A member of a course section roster ({site}api/courses/{c}/sections/{s}/roster). Unknown fields
 * are ignored.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseRosterDTO {

    public int id;
    public String first_name;
    public String last_name;
    public String email;
    public String role;
    public String city;
    public String state;
    public String current_employer;
    public String last_access;
    public String thumbnail_image_url;
}
