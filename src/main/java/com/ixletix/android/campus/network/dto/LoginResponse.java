/*
 * Holds the session and site settings that Jackson reads from the login response, ignoring unknown
 * properties. Helper methods, all excluded from serialization, turn the profile flags into
 * booleans and the user info category list into an id-to-name map. clone returns a shallow copy
 * through Object.clone, which the Cloneable declaration allows.
 */
package com.ixletix.android.campus.network.dto;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.profile.UserInfoCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse implements Cloneable {

    public String sessionid;
    public String picture;
    public int id;
    public String username;
    public String firstname;
    public String lastname;
    public String message;

    public String lms_content_base_url;
    public String analytics;
    public String uuid;
    public String site;
    public String www_alias;
    public String media_upload_key;
    public String api_key;
    public String media_upload_url;
    public String timezone_name;
    public String profile_edit_lastname;
    public String api_url;
    public String analytics_secret_key;

    public String profile_show_citystate;
    public String profile_show_country;

    public String www_user_program_root;

    public String kaltura_partner_id;
    public String kaltura_subpartner_id;
    public String kaltura_api_base_url;
    public String kaltura_cdn_base_url;
    public String kaltura_secret;

    public String styles_url;
    public String android_app_version;
    public String ios_app_version;
    public String picture_thumbnail_url;

    public String pubnub_publish_key;
    public String pubnub_subscribe_key;
    public String pubnub_secret_key;

    public String acp_account_id;
    public String acp_server_url;
    public String acp_username;
    public String acp_password;
    public int highest_role;

    public String marketing_info_url;
    public int timezone_offset;

    public SupportNumberDTO[] support_info;

    /**
     * Mapped by name explicitly because the JSON key differs from the field name.
     */
    @JsonProperty("user_info_category")
    public List<UserInfoCategory> userInfoCategories;


    @JsonIgnore
    public boolean showCityState() {
        // A flag is set when its string ends with "1"; for example, "1" and "01" are true, while
        // "0", "10" and null are false.
        return !TextUtils.isEmpty(profile_show_citystate)
                && profile_show_citystate.endsWith("1");
    }

    @JsonIgnore
    public boolean showCountry() {
        // Uses the same ends-with-"1" rule as showCityState.
        return !TextUtils.isEmpty(profile_show_country)
                && profile_show_country.endsWith("1");
    }

    @JsonIgnore
    public boolean canEditLastName() {
        // The last name can only be edited when this value ends with 1
        return !TextUtils.isEmpty(profile_edit_lastname)
                && profile_edit_lastname.endsWith("1");
    }

    @JsonIgnore
    public boolean hasUserInfoCategories() {
        return userInfoCategories != null && userInfoCategories.size() > 0;
    }

    @JsonIgnore
    public Map<Integer, String> getUserInfoCategories() {
        // If an id repeats, the map keeps the name of the last category with that id. The HashMap
        // has no defined order, and an empty map comes back when the list is null or empty.
        Map<Integer, String> resultMap = new HashMap<>();

        if (!hasUserInfoCategories()) return resultMap;

        for (UserInfoCategory category : userInfoCategories) {
            resultMap.put(category.getId(), category.getName());
        }

        return resultMap;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields by reference, so the support array and the category list are
        // shared with the copy.
        return super.clone();
    }
}
