/*
 * A Gson-mapped response envelope carrying a status code, a message, a user id, a purchase string
 * and the nested app_list settings object.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppListInfoModel implements IModel, Serializable {

    /**
     * Gson builds this through the implicit no-arg constructor, so the "" and 0 defaults remain
     * when a key is absent. An explicit JSON null still overwrites a String field with null.
     */
    @Expose
    @SerializedName("user_id")
    private String user_id = "";

    @Expose
    @SerializedName("in_app_purchase")
    private String in_app_purchase = "";

    @Expose
    @SerializedName("status")
    private int status = 0;

    @Expose
    @SerializedName("msg")
    private String msg;

    /**
     * The JSON key app_list holds a single object, read into AppSettings.
     */
    @Expose
    @SerializedName("app_list")
    private AppSettings data;

    public AppSettings getData() {
        return data;
    }

    public String getIn_app_purchase() {
        return in_app_purchase;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setData(AppSettings data) {
        this.data = data;
    }

    public void setIn_app_purchase(String in_app_purchase) {
        this.in_app_purchase = in_app_purchase;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
