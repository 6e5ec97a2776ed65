/*
 * Holds one wallpaper category as Gson reads it from the server's JSON, each field bound to the
 * key of the same name. Every field carries @Expose, so a Gson built to skip unexposed fields
 * still reads them all. Serializable lets a category travel in an intent or bundle. Only cat_id
 * has a setter; the other fields are read-only once parsed.
 */
package com.sellarix.wallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @Expose
    @SerializedName("cat_id")
    private String cat_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("webp")
    private String webp;
    @Expose
    @SerializedName("webp1")
    private String webp1;
    @Expose
    @SerializedName("link")
    private String link;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getWebp() {
        return webp;
    }

    public String getWebp1() {
        return webp1;
    }

    public String getLink() {
        return link;
    }
}
