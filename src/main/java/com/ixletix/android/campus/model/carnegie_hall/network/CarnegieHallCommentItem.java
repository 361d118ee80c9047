/*
 * Jackson binding for a set of comments: the outer item carries its own id, uuid, deleted flag,
 * timestamps, a nested Comment list and a Recommendation list, and each Comment may carry its own
 * Recommendations. ignoreUnknown makes every level skip JSON keys it has no field for, and
 * @JsonProperty maps the snake_case keys to camelCase fields. The timestamp fields are marked
 * @JsonIgnore, so JSON never fills them. Callers must set them before sorting, since both
 * compareTo methods order by timestamp alone.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallCommentItem implements Comparable<CarnegieHallCommentItem> {
    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setLastModifiedAt(String lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setRecommendations(List<Recommendation> recommendations) {
        this.recommendations = recommendations;
    }

    /**
     * This is the only way timestamp gets a value. Without this call every item keeps 0, and all
     * items compare as equal.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLastModifiedAt() {
        return lastModifiedAt;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Comment implements Comparable<Comment> {
        private int id;
        private String uuid;
        private int deleted;
        @JsonProperty("created_at")
        private String createdAt;
        @JsonProperty("last_modified_at")
        private String lastModifiedAt;
        /**
         * Read from the video_ref key. Because of ignoreUnknown, a JSON key spelled differently is
         * silently skipped rather than causing a failure.
         */
        @JsonProperty("video_ref")
        private String videoRef;
        private String html;
        @JsonProperty("user_uuid")
        private String userUuid;
        /**
         * Unannotated, so it binds to a JSON key named exactly recommendations. A missing key
         * leaves the list null, not empty.
         */
        private List<Recommendation> recommendations;
        /**
         * Excluded from JSON reading and writing; it serves only as a local sort key.
         */
        @JsonIgnore
        private long timestamp;

        public void setId(int id) {
            this.id = id;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setLastModifiedAt(String lastModifiedAt) {
            this.lastModifiedAt = lastModifiedAt;
        }

        public void setVideoRef(String videoRef) {
            this.videoRef = videoRef;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public void setRecommendations(List<Recommendation> recommendations) {
            this.recommendations = recommendations;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public int getDeleted() {
            return deleted;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLastModifiedAt() {
            return lastModifiedAt;
        }

        public String getVideoRef() {
            return videoRef;
        }

        public String getHtml() {
            return html;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public List<Recommendation> getRecommendations() {
            return recommendations;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Ascending by timestamp, so a smaller value sorts first; for example, 100 against 200
         * returns -1. Comparing instead of subtracting avoids narrowing a long difference into an
         * int.
         */
        @Override
        public int compareTo(@NonNull Comment o) {
            if (timestamp > o.timestamp) {
                return 1;
            } else if (timestamp < o.timestamp) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Has no timestamp and no compareTo, so a list of these keeps the order the JSON gave.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Recommendation {
        private int id;
        private String uuid;
        /**
         * A missing parent_id in the JSON leaves this at 0, the int default, because Jackson sets
         * only the keys it finds.
         */
        @JsonProperty("parent_id")
        private int parentId;
        @JsonProperty("parent_type")
        private String parentType;
        @JsonProperty("user_uuid")
        private String userUuid;

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setParentType(String parentType) {
            this.parentType = parentType;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public int getParentId() {
            return parentId;
        }

        public String getParentType() {
            return parentType;
        }

        public String getUserUuid() {
            return userUuid;
        }
    }

    /**
     * The outer fields are declared after the nested classes. Jackson binds them by name, so their
     * position in the class does not matter.
     */
    private int id;
    private String uuid;
    private int deleted;
    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("last_modified_at")
    private String lastModifiedAt;
    /**
     * Unannotated; binds to the comments key and stays null if that key is absent.
     */
    private List<Comment> comments;
    private List<Recommendation> recommendations;
    /**
     * The same ignored sort key as in Comment; it never comes from JSON.
     */
    @JsonIgnore
    private long timestamp;

    /**
     * Orders items ascending by timestamp, as Comment does; ties return 0.
     */
    @Override
    public int compareTo(@NonNull CarnegieHallCommentItem o) {
        if (timestamp > o.timestamp) {
            return 1;
        } else if (timestamp < o.timestamp) {
            return -1;
        } else {
            return 0;
        }
    }
}
