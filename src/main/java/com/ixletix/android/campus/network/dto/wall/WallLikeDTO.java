/*
 * Flat like record that Jackson fills from JSON and Parceler passes between screens.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A like of a wall post. Unknown fields are ignored.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallLikeDTO {

    public int userId;
    public String fullName;
    public String picture;
    public String picture_thumbnail_url;

    /**
     * Jackson needs a no-argument constructor to build instances from JSON.
     */
    public WallLikeDTO() {
    }

    /**
     * picture_thumbnail_url is not set here and stays null.
     */
    public WallLikeDTO(int userId, String fullName, String picture) {
        this.userId = userId;
        this.fullName = fullName;
        this.picture = picture;
    }
}
