package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Included file record of the submission files focus. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesIncludedDTO {

    public String id;
    public String type;
    public Attributes attributes;

    /**
     * Copies the id, the type and every attribute that other has set into this instance; values
     * other does not set are kept. The attributes are copied, not shared.
     */
    public void copyFrom(GradesFilesIncludedDTO other) {
        if (other.id != null) id = other.id;
        if (other.type != null) type = other.type;
        if (other.attributes == null) return;
        if (attributes == null) attributes = new Attributes();

        Attributes from = other.attributes;
        if (from.fileName != null) attributes.fileName = from.fileName;
        if (from.apiDownloadUrl != null) attributes.apiDownloadUrl = from.apiDownloadUrl;
        if (from.timeModified != 0) attributes.timeModified = from.timeModified;
        if (from.notificationCount != 0) attributes.notificationCount = from.notificationCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        public String fileName;
        /**
         * Site-relative path that answers with the file's download URL.
         */
        public String apiDownloadUrl;
        /**
         * Unix seconds.
         */
        public long timeModified;
        /**
         * Taken from the data entry, not from the included record.
         */
        public int notificationCount;
    }
}
