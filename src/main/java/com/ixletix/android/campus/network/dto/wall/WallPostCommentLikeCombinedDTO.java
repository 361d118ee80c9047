/*
 * Holds the comments and likes of one wall post as Jackson fills them, skipping unknown keys, and
 * lets callers edit both lists in memory. Likes are matched by userId: addLike skips a user who is
 * already listed, and removeLike drops the first like by that user. addComment appends without
 * checking for duplicates.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WallPostCommentLikeCombinedDTO {

    public List<WallCommentDTO> comments;
    public List<WallLikeDTO> likes;

    @JsonIgnore
    public boolean hasComments() {
        return (comments != null) && (comments.size() > 0);
    }

    @JsonIgnore
    public boolean hasLikes() {
        return (likes != null) && (likes.size() > 0);
    }

    @JsonIgnore
    public void removeLike(int userId) {
        // Also covers a null list, so removing a like never creates one.
        if (!hasLikes()) return ;

        Iterator<WallLikeDTO> iterator = likes.iterator();

        while (iterator.hasNext())
        {
            WallLikeDTO like = iterator.next();
            if (like.userId == userId)
            {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // loop runs.
                iterator.remove();
                // Only the first match is removed. A later like by the same user, if there is one,
                // stays in the list.
                break;
            }
        }
    }

    @JsonIgnore
    public void addLike(WallLikeDTO like) {
        if (likes == null) {
            likes = new ArrayList<>();
        }

        for (WallLikeDTO searchLike : likes) {
            // A like from a user already in the list is ignored, so entries added here keep one
            // like per userId.
            if (searchLike.userId == like.userId) {
                return;
            }
        }

        likes.add(like);
    }

    @JsonIgnore
    public void addComment(WallCommentDTO comment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }

        comments.add(comment);
    }

}
