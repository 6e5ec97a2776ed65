/*
 * Wraps a server reply whose "data" key Gson reads into a UserInfo; getData returns null when the
 * key is absent.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoModel extends IModelBase {
    @Expose
    @SerializedName("data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
