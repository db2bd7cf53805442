/*
 * Stand-in for the LikeButton library's com.like.OnLikeListener. A small stand-in written from the
 * app's calls: told when the user toggles a LikeButton on or off.
 */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
