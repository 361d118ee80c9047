package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;

import java.util.List;

/**
 * Jackson model of one user's answers to a guided discussion, with the ids that address them when
 * commenting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResultDTO {

    @JsonProperty("guided_discussion_id")
    public String guidedDiscussionId;
    @JsonProperty("course_id")
    public String courseId;
    @JsonProperty("section_id")
    public String sectionId;
    @JsonProperty("module_id")
    public String moduleId;
    @JsonProperty("user_id")
    public String userId;
    public UserItem user;
    public List<GuidedDiscussionAnswerDTO> cards;
    public boolean submitted;
}
