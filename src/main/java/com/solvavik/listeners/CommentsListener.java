/*
 * Callbacks for loading a game's or modality's comments and for whether posting one succeeded.
 */
package com.solvavik.listeners;

import com.solvavik.models.Comment;

import java.util.List;

public interface CommentsListener {
    void onCommentsLoaded(List<Comment> comments);

    void onCommentPosted(boolean success);
}
