/*
 * Models notification preferences as a list of Property entries. Each entry has a type, a title
 * and three channel flags, online, email and push, which are held as ints. Jackson maps the JSON
 * array under "notifications" to that list and ignores unknown keys. The @JsonIgnore helpers add
 * boolean views on top: the bulk setters switch one channel on every entry, and the isAll checks
 * report whether one channel is on for every entry. setProperty swaps in a new version of an entry
 * matched by type and title, and Type holds the known type strings.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsSettings
{

    @JsonProperty("notifications")
    private List<Property> properties;

    public List<Property> getProperties()
    {
        return properties;
    }

    public void setProperties(List<Property> properties)
    {
        this.properties = properties;
    }

    // ----------------------------------
    // Json Utils
    // ----------------------------------

    @JsonIgnore
    public boolean hasProperties()
    {
        // A null list and an empty list both count as having no properties.
        return properties != null && properties.size() > 0;
    }

    // -----------------------------------
    // Setters
    // -----------------------------------

    @JsonIgnore
    public void setProperty(Property property)
    {
        // After this step properties is never null, even though nothing may be added.
        if (properties == null)
        {
            properties = new ArrayList<>();
        }

        // Equality compares only type and title, so an incoming entry with changed flags matches
        // the stored one it replaces. A property with no match is not added to the list.
        if (properties.contains(property))
        {
            // indexOf finds the first equal entry, so if the list holds duplicates only the first
            // one is replaced.
            properties.set(properties.indexOf(property), property);
        }
    }

    @JsonIgnore
    public void setAllPush(boolean isEnabled)
    {
        // With no properties the call does nothing, and a null list stays null.
        if (!hasProperties()) return ;

        for (Property property : properties)
        {
            // The boolean overload stores true as 1 and false as 0.
            property.setPush(isEnabled);
        }
    }

    @JsonIgnore
    public void setAllOnline(boolean isEnabled)
    {
        if (!hasProperties()) return ;

        for (Property property : properties)
        {
            property.setOnline(isEnabled);
        }
    }

    @JsonIgnore
    public void setAllEmail(boolean isEnabled)
    {
        if (!hasProperties()) return ;

        for (Property property : properties)
        {
            property.setEmail(isEnabled);
        }
    }

    // ----------------------------------
    // Getters
    // ----------------------------------

    @JsonIgnore
    public boolean isAllPush()
    {
        // A missing or empty list reports false, so "all on" needs at least one entry. For push
        // values 1, 1, 0 the loop returns false at the third entry.
        if (!hasProperties()) return false;

        for (Property property : properties)
        {
            if (!property.isPush()) return false;
        }

        return true;
    }

    @JsonIgnore
    public boolean isAllOnline()
    {
        if (!hasProperties()) return false;

        for (Property property : properties)
        {
            if (!property.isOnline()) return false;
        }

        return true;
    }

    @JsonIgnore
    public boolean isAllEmail()
    {
        if (!hasProperties()) return false;

        for (Property property : properties)
        {
            if (!property.isEmail()) return false;
        }

        return true;
    }

    // -----------------------------------
    // From JSON to Object and back
    // -----------------------------------

    public static class Property
    {
        @JsonProperty("type")
        private String type;

        @JsonProperty("lms_title")
        private String title;

        /**
         * Held as an int, the form used in the JSON. isOnline treats only 1 as on, so a value such
         * as 2 reads as off.
         */
        @JsonProperty("online")
        private int online;

        @JsonProperty("email")
        private int email;

        @JsonProperty("push")
        private int push;

        // -----------------------------------
        // Json to Property Getter Setter Methods
        // -----------------------------------

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The int setters store the value exactly as given, without turning it into 0 or 1.
         */
        public void setOnline(int online) {
            this.online = online;
        }

        public void setEmail(int email) {
            this.email = email;
        }

        public void setPush(int push) {
            this.push = push;
        }

        public int getOnline() {
            return online;
        }

        public int getEmail() {
            return email;
        }

        public int getPush() {
            return push;
        }

        // -----------------------------------
        // Other Getters/Setter That are not returned
        // -----------------------------------

        @JsonIgnore
        public boolean isOnline()
        {
            // Only exactly 1 counts as enabled. email and push follow the same rule.
            return this.online == 1;
        }

        @JsonIgnore
        public void setOnline(boolean online)
        {
            // Turns the boolean into the 1 or 0 that getOnline then returns.
            this.online = online ? 1 : 0;
        }

        @JsonIgnore
        public boolean isEmail()
        {
            return this.email == 1;
        }

        @JsonIgnore
        public void setEmail(boolean email)
        {
            this.email = email ? 1 : 0;
        }

        @JsonIgnore
        public boolean isPush()
        {
            return push == 1;
        }

        @JsonIgnore
        public void setPush(boolean push)
        {
            this.push = push ? 1 : 0;
        }

        // -----------------------------------
        // Equals
        // -----------------------------------

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Property property = (Property) o;

            // The flags are not compared, so two entries that differ only in online, email or push
            // are equal. This is how setProperty finds the stored entry. Both type and title are
            // dereferenced here.
            return (type.equals(property.type) && title.equals(property.title));

        }

        @Override
        public int hashCode()
        {
            // Uses the same two fields as equals, 31 times the type hash plus the title hash, so
            // hash-based lookups agree with equals.
            int result = type.hashCode();
            result = 31 * result + title.hashCode();
            return result;
        }
    }

    /**
     * String values that appear in the type field. Compare them against getType().
     */
    public static class Type
    {
        public static final String INVITATION_JOIN_GROUP = "invitation-join-group";
        public static final String RECORDING_AVAILABLE = "recording-available";
        public static final String POST_COMMENT_MY_ACADEMIC_GROUP_WALL = "post-comment-my-academic-group-wall";
        public static final String LIVE_SESSION_TWO_DAYS = "livesession-in-twodays";
        public static final String POST_COMMENT_MY_WALL = "post-comment-mywall";
        public static final String JOINS_GROUP = "joins-group";
        public static final String COMMON_PUBLISHED = "commons-published";
        public static final String ASSIGNMENT_SUBMITTED = "assignment-submitted";
        public static final String ASSIGNMENT_GRADED = "assignment-graded";
        public static final String ASSIGNMENT_PAST_DUE = "assignment-pastdue";
        public static final String ASSIGNMENT_DUE_FIVE_DAYS = "assignment-due-fivedays";
        public static final String STICKY_NOTES = "sticky-notes";
        public static final String COURSE_POSTS = "course-posts";
        public static final String MY_TEACHER_POSTS = "myteacher-posts";
        public static final String CONTACT_APPROVED = "confirm-contact";
        public static final String REQUEST_CONTACT = "request-contact";
        public static final String RECEIVE_SURVEY = "receive-survey";
        public static final String COMMENTS_MY_POST = "comments-mypost";

    }


    // -----------------------------------
    // Generic Helper
    // -----------------------------------

    @JsonIgnore
    public String toJson()
    {
        return null;
    }

}
