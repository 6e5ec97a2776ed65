/*
 * Gson fills liked_post from the reply's "liked_post" array, one Post per item; getLiked_post
 * returns null when the reply lacks that key.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the posts that a user liked, as the favourites request returns it.
 */
public class UserProfileModel extends IModelBase {
    @Expose
    @SerializedName("liked_post")
    private List<Post> liked_post;

    public List<Post> getLiked_post() {
        return liked_post;
    }
}
