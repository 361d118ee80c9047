/*
 * Holds the server-supplied app configuration as Jackson binds it from JSON: mostly strings, plus
 * two booleans. Announcement text, placement support and program attributes each arrive as nested
 * JSON inside a string field. They are decoded only when the matching ...Obj accessor is called,
 * and nothing is cached, so each call parses again. The has... checks and the ...Obj accessors are
 * marked @JsonIgnore, which keeps them from being treated as extra JSON properties. A copy
 * constructor duplicates an existing instance field by field.
 */
package com.ixletix.android.campus.model.login;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ignoreUnknown lets the server add keys without breaking parsing; keys that are absent leave
 * strings null and booleans false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerConfiguration {
    @JsonProperty("greenlight_implemented")
    private boolean greenLight;

    @JsonProperty("support_email")
    private String supportEmail;

    @JsonProperty("support_number")
    private String supportNumber;

    @JsonProperty("lms_services_url")
    private String servicesUrl;

    @JsonProperty("login_screen_forgot_password")
    private String forgotPasswordUrl;

    @JsonProperty("login_screen_privacy_statement")
    private String privacyStatementUrl;

    @JsonProperty("url_about_us_greenlight")
    private String aboutUsURL;

    @JsonProperty("login_screen_terms_and_conditions")
    private String termsAndConditionsUrl;

    @JsonProperty("lms_token")
    private String token;

    @JsonProperty("support")
    private String supportText;

    @JsonProperty("minimum_android_version")
    private String minimumAndroidVersion;

    @JsonProperty("whats_new_text")
    private String updateText;

    @JsonProperty("android_container_dynamic_link")
    private String containerDeepLink;

    @JsonProperty("container_app_announcement_text")
    private String announcementText;

    @JsonProperty("sso_url")
    private String ssoUrl;

    /**
     * Bound to the key passport_auth_token_prod rather than to a key named after the field;
     * getPlacements and hasPlacements both read this value.
     */
    @JsonProperty("passport_auth_token_prod")
    private String placements;

    @JsonProperty("placements_support")
    private String placementsSupport;

    /**
     * Raw JSON text of a map from string keys to ProgramAttributes, decoded on demand by
     * getProgramAttributesObj.
     */
    @JsonProperty("program_attributes")
    private String programAttributes;

    /**
     * Bound to the key SNS_topic_id; toString prints it, but the copy constructor does not carry
     * it over.
     */
    @JsonProperty("SNS_topic_id")
    private String snsPrefix;

    public String getSnsPrefix() {
        return snsPrefix;
    }

    public void setSnsPrefix(String snsPrefix) {
        this.snsPrefix = snsPrefix;
    }

    public String getProgramAttributes() {
        return programAttributes;
    }

    public void setProgramAttributes(String programAttributes) {
        this.programAttributes = programAttributes;
    }

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        isZoomEnabled = zoomEnabled;
    }

    /**
     * Declared after its accessors but bound like the other fields; it defaults to false when
     * zoom_enabled is missing.
     */
    @JsonProperty("zoom_enabled")
    private boolean isZoomEnabled;

    public ServerConfiguration() {
    }

    /**
     * Copies values from source one at a time, using getters for every field except placements.
     * snsPrefix and placementsSupport are not copied and stay null in the new object. Any new
     * field needs its own line here to survive a copy.
     */
    public ServerConfiguration(ServerConfiguration source) {
        if (source == null) {
            // A null source fails at once with IllegalStateException, before any getter call could
            // raise a NullPointerException.
            throw new IllegalStateException("Source object must not be null");
        }
        forgotPasswordUrl = source.getForgotPasswordUrl();
        greenLight = source.isGreenLight();
        privacyStatementUrl = source.getPrivacyStatementUrl();
        servicesUrl = source.getServicesUrl();
        supportEmail = source.getSupportEmail();
        supportNumber = source.getSupportNumber();
        termsAndConditionsUrl = source.getTermsAndConditionsUrl();
        token = source.getToken();
        supportText = source.getSupportText();
        aboutUsURL = source.getAboutUsURL();
        minimumAndroidVersion = source.getMinimumAndroidVersion();
        updateText = source.getUpdateText();
        containerDeepLink = source.getContainerDeepLink();
        announcementText = source.getAnnouncementText();
        ssoUrl = source.getSsoUrl();
        // Reads the field directly because getPlacements turns null into an empty string, so a
        // null in source stays null in the copy rather than becoming an empty string.
        placements = source.placements;
        setZoomEnabled(source.isZoomEnabled());
        setProgramAttributes(source.getProgramAttributes());
    }

    public boolean isGreenLight() {
        return greenLight;
    }

    public void setGreenLight(boolean greenLight) {
        this.greenLight = greenLight;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public String getServicesUrl() {
        return servicesUrl;
    }

    public void setServicesUrl(String servicesUrl) {
        this.servicesUrl = servicesUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    public String getPrivacyStatementUrl() {
        return privacyStatementUrl;
    }

    public void setPrivacyStatementUrl(String privacyStatementUrl) {
        this.privacyStatementUrl = privacyStatementUrl;
    }

    @JsonIgnore
    public boolean hasServiceUrl() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both count as
        // missing, while a string of spaces counts as present. The other has... checks in this
        // class follow the same rule.
        return !TextUtils.isEmpty(getServicesUrl());
    }

    @JsonIgnore
    public boolean hasAboutUsUrl() {
        return !TextUtils.isEmpty(aboutUsURL);
    }

    @JsonIgnore
    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    @JsonIgnore
    public boolean hasForgotPasswordUrl() {
        return !TextUtils.isEmpty(forgotPasswordUrl);
    }

    @JsonIgnore
    public boolean hasPrivacyStatementUrl() {
        return !TextUtils.isEmpty(privacyStatementUrl);
    }

    @JsonIgnore
    public boolean hasTermsAndConditionsUrl() {
        return !TextUtils.isEmpty(termsAndConditionsUrl);
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    public void setAboutUsURL(String aboutUsURL) {
        this.aboutUsURL = aboutUsURL;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getSupportText() {
        return supportText;
    }

    public void setSupportText(String supportText) {
        this.supportText = supportText;
    }

    public String getMinimumAndroidVersion() {
        return minimumAndroidVersion;
    }

    public void setMinimumAndroidVersion(String minimumAndroidVersion) {
        this.minimumAndroidVersion = minimumAndroidVersion;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getContainerDeepLink() {
        return containerDeepLink;
    }

    public void setContainerDeepLink(String containerDeepLink) {
        this.containerDeepLink = containerDeepLink;
    }

    public String getAnnouncementText() {
        return announcementText;
    }

    public void setAnnouncementText(String announcementText) {
        this.announcementText = announcementText;
    }

    @JsonIgnore
    public AnnouncementText getAnnouncementTextObj() {
        // When the server sends no announcement text, a built-in default announcement is returned
        // instead of null.
        if (announcementText == null) {
            AnnouncementText item = new AnnouncementText();
            item.setTitle("Mobile Campus");
            item.setText("We are moving to a new mobile app called Mobile Campus. Please tap on the link below to download the new app.");
            item.setButton("Download Mobile Campus App");
            return item;
        }
        // Text that fails to parse makes this method return null, unlike the missing case above,
        // which returns the default.
        try {
            return JsonMapper.objectOrThrow(announcementText, AnnouncementText.class);
        } catch (IOException e) {
            return null;
        }
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    /**
     * Substitutes an empty string for null so callers can use the result without a null check;
     * hasPlacements reads the field itself.
     */
    public String getPlacements() {
        if (placements == null) {
            return "";
        }
        return placements;
    }

    public void setPlacements(String placements) {
        this.placements = placements;
    }

    public String getPlacementsSupport() {
        return placementsSupport;
    }

    public void setPlacementsSupport(String placementsSupport) {
        this.placementsSupport = placementsSupport;
    }

    @JsonIgnore
    public PlacementSupport getPlacementSupportObj() {
        // A missing value and JSON that does not parse both give null, so callers cannot tell the
        // two cases apart.
        if (placementsSupport == null) {
            return null;
        }

        try {
            return JsonMapper.objectOrThrow(placementsSupport, PlacementSupport.class);
        } catch (IOException e) {
            return null;
        }
    }

    @JsonIgnore
    public Map<String, ProgramAttributes> getProgramAttributesObj() {
        // Missing JSON gives null, but JSON that fails to parse gives an empty map, so callers
        // must check for null before iterating. For example, {"a":{"phone":"1"}} decodes to a map
        // with key a, whose ProgramAttributes has phone set to 1.
        if (programAttributes == null) {
            return null;
        }
        try {
            // The anonymous TypeReference subclass keeps the HashMap's generic types at runtime,
            // so Jackson builds ProgramAttributes values instead of plain maps.
            return JsonMapper.objectOrThrow(programAttributes, new TypeReference<HashMap<String, ProgramAttributes>>() {
            });
        } catch (IOException e) {
            return new HashMap<>();
        }
    }


    @JsonIgnore
    public boolean hasDeepLink() {
        return !TextUtils.isEmpty(containerDeepLink);
    }

    @JsonIgnore
    public boolean hasSsoUrl() {
        return !TextUtils.isEmpty(ssoUrl);
    }

    @JsonIgnore
    public boolean hasPlacements() {
        // Checks the raw field rather than getPlacements; null and an empty string both count as
        // absent either way.
        return !TextUtils.isEmpty(placements);
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out isZoomEnabled and placements.
        return "ServerConfiguration{" +
                "greenLight=" + greenLight +
                ", supportEmail='" + supportEmail + '\'' +
                ", supportNumber='" + supportNumber + '\'' +
                ", servicesUrl='" + servicesUrl + '\'' +
                ", forgotPasswordUrl='" + forgotPasswordUrl + '\'' +
                ", privacyStatementUrl='" + privacyStatementUrl + '\'' +
                ", termsAndConditionsUrl='" + termsAndConditionsUrl + '\'' +
                ", token='" + token + '\'' +
                ", supportText='" + supportText + '\'' +
                ", snsPrefix='" + snsPrefix + '\'' +
                ", aboutUsURL='" + aboutUsURL + '\'' +
                ", minimumAndroidVersion='" + minimumAndroidVersion + '\'' +
                ", updateText='" + updateText + '\'' +
                ", containerDeepLink='" + containerDeepLink + '\'' +
                ", announcementText='" + announcementText + '\'' +
                ", ssoUrl='" + ssoUrl + '\'' +
                ", placementsSupport='" + placementsSupport + '\'' +
                ", programAttributes='" + programAttributes + '\'' +
                '}';
    }
}
