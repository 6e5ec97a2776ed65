package com.sellarix.wallpaper.model;

import annotations.ConfigField;
import annotations.RenderConfig;

import java.io.Serializable;

public class AppListInfoModel implements IModel, Serializable {

    @ConfigField
    @RenderConfig("user_id")
    private String user_id = "";

    @ConfigField
    @RenderConfig("in_app_purchase")
    private String in_app_purchase = "";

    @ConfigField
    @RenderConfig("status")
    private int status = 0;

    @ConfigField
    @RenderConfig("msg")
    private String msg;

    @ConfigField
    @RenderConfig("app_list")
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
