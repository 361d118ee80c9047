package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Jackson model of a guided discussion read with comments: every user's answers (results) and the
 * comment threads on those answers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentWrapperDTO {

    public List<CommentResultDTO> results;
    public List<CommentDTO> comments;
}
