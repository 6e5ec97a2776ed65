/*
 * Wraps a paged server reply in which the "post" array becomes Post objects, alongside a page
 * count, a response text, a message and a string status.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostInfoModel implements IModel, Serializable {

    /**
     * A boxed Integer, so it is null when the reply has no page_count. Unboxing it without a check
     * throws.
     */
    @Expose
    @SerializedName("page_count")
    private Integer pageCount;
    @Expose
    @SerializedName("response")
    private String response;
    /**
     * Stays null when the reply has no "post" key, so callers need a null check before iterating.
     */
    @Expose
    @SerializedName("post")
    private List<Post> post = null;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public List<Post> getPost() {
        return post;
    }

    public String getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public void setPost(List<Post> post) {
        this.post = post;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
