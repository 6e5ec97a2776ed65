/*
 * Holds an entry with an id, a post id and two numbered field pairs (id1/d1 and id2/d2), parsed by
 * Gson and declared as a Room entity. getPostId is the only accessor with logic.
 */
package com.sellarix.wallpaper.model;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class PostDouble extends GoogleAdmobAdModel implements IModel, Serializable {


    /**
     * Gson and Room can both create instances through this explicit no-argument constructor, so
     * field initializers such as nativeAd = false apply.
     */
    public PostDouble() {
    }

    @Expose
    @SerializedName("nativeAd")
    @ColumnInfo(name = "nativeAd")
    public boolean nativeAd = false;
    @ColumnInfo(name = "id")
    @Expose
    @SerializedName("id")
    private String id;
    @ColumnInfo(name = "id1")
    @Expose
    @SerializedName("id1")
    private String id1;
    @ColumnInfo(name = "id2")
    @Expose
    @SerializedName("id2")
    private String id2;
    @ColumnInfo(name = "d1")
    @Expose
    @SerializedName("d1")
    private String d1;
    @ColumnInfo(name = "d2")
    @Expose
    @SerializedName("d2")
    private String d2;
    @ColumnInfo(name = "post_id")
    @Expose
    @SerializedName("post_id")
    private String postId;

    public String getD1() {
        return d1;
    }

    public String getD2() {
        return d2;
    }

    public String getId() {
        return id;
    }

    public String getId1() {
        return id1;
    }

    public String getId2() {
        return id2;
    }

    public boolean getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns post_id when it is non-empty, otherwise the id field as text. String concatenation
     * turns a null id into the text "null". For example, postId "" with id null yields "null",
     * while postId "" with id "15" yields "15".
     */
    public String getPostId() {
        if (!TextUtils.isEmpty(postId)) {
            return postId;
        } else
            return "" + id;
    }

    public void setD1(String d1) {
        this.d1 = d1;
    }

    public void setD2(String d2) {
        this.d2 = d2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
