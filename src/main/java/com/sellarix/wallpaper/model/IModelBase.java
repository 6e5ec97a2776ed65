/*
 * Holds the common status envelope of a server reply: a message, a status string and two in-app
 * purchase flags. Each is stored as a string and read and written through plain accessors.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IModelBase implements IModel, Serializable {
    @Expose
    @SerializedName("msg")
    private String msg;
    /**
     * Defaults to "0", so a reply without this key still reads as FAILURE in
     * ResponseParser.parseResult, which accepts only "1". This holds when Gson builds the object
     * through the implicit no-argument constructor.
     */
    @Expose
    @SerializedName("status")
    private String status = "0";
    @Expose
    @SerializedName("in_app_purchase")
    private String in_app_purchase = "0";

    @Expose
    @SerializedName("in_app_force")
    private String in_app_force = "0";

    public String getIn_app_force() {
        return in_app_force;
    }

    public String getIn_app_purchase() {
        return in_app_purchase;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setIn_app_force(String in_app_force) {
        this.in_app_force = in_app_force;
    }

    public void setIn_app_purchase(String in_app_purchase) {
        this.in_app_purchase = in_app_purchase;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
