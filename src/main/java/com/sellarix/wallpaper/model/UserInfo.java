/*
 * Holds a user-related reply made up of liked posts, download and view string lists, four category
 * lists and an app settings list. The like, download and view lists start empty and the others
 * start null. As a result, the category, trending, daily, quotes and app settings getters return
 * null when the reply omits those keys.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements IModel, Serializable {


    /**
     * Starts as an empty ArrayList, so a reply without "like" still yields an empty list rather
     * than null; download and view behave the same way.
     */
    @Expose
    @SerializedName("like")
    private List<Post> like = new ArrayList<Post>();
    @Expose
    @SerializedName("download")
    private List<String> download = new ArrayList<String>();
    @Expose
    @SerializedName("category")
    private List<Category> category = null;
    @Expose
    @SerializedName("trending_category")
    private List<Category> trending_category = null;
    @Expose
    @SerializedName("daily_category")
    private List<Category> daily_category = null;
    @Expose
    @SerializedName("quotes_category")
    private List<Category> quotes_category = null;
    @Expose
    @SerializedName("view")
    private List<String> view = new ArrayList<String>();

    /**
     * The JSON key is "app_list", while the field and its accessors say app_settings. A reply that
     * sends the list under any other key leaves this field null.
     */
    @Expose
    @SerializedName("app_list")
    private List<AppSettings> app_settings = null;

    public List<AppSettings> getApp_settings() {
        return app_settings;
    }

    public List<Category> getCategory() {
        return category;
    }

    public List<Category> getDaily_category() {
        return daily_category;
    }

    public List<String> getDownload() {
        return download;
    }

    public List<Post> getLike() {
        return like;
    }


    public List<Category> getQuotes_category() {
        return quotes_category;
    }

    public List<Category> getTrending_category() {
        return trending_category;
    }

    public List<String> getView() {
        return view;
    }

    public void setApp_settings(List<AppSettings> app_settings) {
        this.app_settings = app_settings;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public void setDaily_category(List<Category> daily_category) {
        this.daily_category = daily_category;
    }

    /**
     * Replaces the list object itself, so a list obtained earlier from getDownload does not see
     * the new contents.
     */
    public void setDownload(List<String> download) {
        this.download = download;
    }

    public void setLike(List<Post> like) {
        this.like = like;
    }

    public void setQuotes_category(List<Category> quotes_category) {
        this.quotes_category = quotes_category;
    }

    public void setTrending_category(List<Category> trending_category) {
        this.trending_category = trending_category;
    }

    public void setView(List<String> view) {
        this.view = view;
    }
}
