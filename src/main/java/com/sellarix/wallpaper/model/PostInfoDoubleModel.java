/*
 * Wraps a server reply whose "post" array is parsed into PostDouble items, together with a
 * response text, a message and a numeric status.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostInfoDoubleModel implements IModel, Serializable {

    @Expose
    @SerializedName("response")
    private String response;
    @Expose
    @SerializedName("post")
    private List<PostDouble> post = null;
    /**
     * Unlike in PostInfoModel, status is an int here, so it cannot be passed to
     * ResponseParser.parseResult. A missing key reads as 0.
     */
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    public List<PostDouble> getPost() {
        return post;
    }

    public String getResponse() {
        return response;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPost(List<PostDouble> post) {
        this.post = post;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
