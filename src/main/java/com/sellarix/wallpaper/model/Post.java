/*
 * Describes one post item that Gson parses from server JSON and Room stores as a table row, so
 * most fields carry both a column name and a matching JSON key. Several image parts come in pairs
 * of a plain field and a webp field: background, back_background, dialpad, mask, hours, minutes
 * and seconds. A few fields hold the screen's own state, such as download progress and a row
 * number. Two getters do more than return a field: getIs_fav supplies a default, and getPostId
 * picks the first non-empty of three server ids.
 */
package com.sellarix.wallpaper.model;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class Post extends GoogleAdmobAdModel implements IModel, Serializable {


    /**
     * Local row key that Room generates on insert while it is 0. It has no JSON annotations, so it
     * is separate from the server's post_id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "category")
    @Expose
    @SerializedName("category")
    private String category;
    @ColumnInfo(name = "name")
    @Expose
    @SerializedName("name")
    private String name;
    @ColumnInfo(name = "type")
    @Expose
    @SerializedName("type")
    private String type;
    @ColumnInfo(name = "pro")
    @Expose
    @SerializedName("pro")
    private String pro;
    @ColumnInfo(name = "mask")
    @Expose
    @SerializedName("mask")
    private String mask;
    @ColumnInfo(name = "follow")
    @Expose
    @SerializedName("follow")
    private String follow;
    @ColumnInfo(name = "like")
    @Expose
    @SerializedName("like")
    private String like;
    @ColumnInfo(name = "download")
    @Expose
    @SerializedName("download")
    private String download;

    @ColumnInfo(name = "img")
    @Expose
    @SerializedName("img")
    private String img;
    @ColumnInfo(name = "creater_link")
    @Expose
    @SerializedName("creater_link")
    private String creater_link;
    @ColumnInfo(name = "user_id")
    @Expose
    @SerializedName("user_id")
    private String user_id;
    @ColumnInfo(name = "creater_name")
    @Expose
    @SerializedName("creater_name")
    private String creater_name;
    @ColumnInfo(name = "profile_pic")
    @Expose
    @SerializedName("profile_pic")
    private String profile_pic;
    /**
     * Server id of an ordinary post. It is read through getPostId, which falls back to live_id and
     * then clock_Id when this field is empty.
     */
    @ColumnInfo(name = "post_id")
    @Expose
    @SerializedName("post_id")
    private String postId;
    @ColumnInfo(name = "live_id")
    @Expose
    @SerializedName("live_id")
    private String live_id;
    private String download_id;

    @ColumnInfo(name = "clock_Id")
    @Expose
    @SerializedName("clock_Id")
    private String clock_Id;
    /**
     * The field name differs from its key: both the column and the JSON key are "status". The
     * server's status value therefore lands here and is read through getIsReview.
     */
    @ColumnInfo(name = "status")
    @Expose
    @SerializedName("status")
    private String isReview;

    /**
     * Width and height are kept as strings, exactly as received, so any numeric use needs parsing
     * by the caller.
     */
    @ColumnInfo(name = "width")
    @Expose
    @SerializedName("width")
    private String width;
    @ColumnInfo(name = "height")
    @Expose
    @SerializedName("height")
    private String height;
    @ColumnInfo(name = "background")
    @Expose
    @SerializedName("background")
    private String background;
    @ColumnInfo(name = "minutes")
    @Expose
    @SerializedName("minutes")
    private String minutes;
    @ColumnInfo(name = "hours")
    @Expose
    @SerializedName("hours")
    private String hours;
    @ColumnInfo(name = "seconds")
    @Expose
    @SerializedName("seconds")
    private String seconds;
    @ColumnInfo(name = "back_background")
    @Expose
    @SerializedName("back_background")
    private String back_background;
    @ColumnInfo(name = "dialpad")
    @Expose
    @SerializedName("dialpad")
    private String dialpad;
    @ColumnInfo(name = "vid")
    @Expose
    @SerializedName("vid")
    private String vid;

    /**
     * Each *_webp field pairs with the plain field of the same base name and is read and written
     * on its own. Nothing in this class fills one from the other.
     */
    @ColumnInfo(name = "webp")
    @Expose
    @SerializedName("webp")
    private String webp;
    @ColumnInfo(name = "background_webp")
    @Expose
    @SerializedName("background_webp")
    private String background_webp;
    @ColumnInfo(name = "back_background_webp")
    @Expose
    @SerializedName("back_background_webp")
    private String back_background_webp;
    @ColumnInfo(name = "dialpad_webp")
    @Expose
    @SerializedName("dialpad_webp")
    private String dialpad_webp;
    @ColumnInfo(name = "mask_webp")
    @Expose
    @SerializedName("mask_webp")
    private String mask_webp;
    @ColumnInfo(name = "seconds_webp")
    @Expose
    @SerializedName("seconds_webp")
    private String seconds_webp;
    @ColumnInfo(name = "minutes_webp")
    @Expose
    @SerializedName("minutes_webp")
    private String minutes_webp;
    @ColumnInfo(name = "hours_webp")
    @Expose
    @SerializedName("hours_webp")
    private String hours_webp;
    /**
     * Screen-side state with no JSON key or column annotation: whether a download is running, its
     * progress text and a position number.
     */
    private boolean isDownloading;
    private String progress;
    private int sr_no;
    /**
     * This field is public, and getNativeAd and isNativeAd both return it. It stays false when the
     * reply omits the key.
     */
    @Expose
    @SerializedName("nativeAd")
    @ColumnInfo(name = "nativeAd")
    public boolean nativeAd = false;
    /**
     * A boxed Boolean that starts as false. setBanner accepts null, after which getBanner returns
     * null and unboxing that into a boolean throws.
     */
    @Expose
    @SerializedName("isBanner")
    @ColumnInfo(name = "isBanner")
    private Boolean isBanner = false;


    /**
     * Starts at "0"; getIs_fav also turns a null or empty value back into "0".
     */
    @Expose
    @SerializedName("is_fav")
    @ColumnInfo(name = "is_fav")
    private String is_fav = "0";

    public String getBack_background() {
        return back_background;
    }

    public String getBack_background_webp() {
        return back_background_webp;
    }

    public String getBackground() {
        return background;
    }

    public String getBackground_webp() {
        return background_webp;
    }

    public Boolean getBanner() {
        return isBanner;
    }

    public String getCategory() {
        return category;
    }

    public String getClock_Id() {
        return clock_Id;
    }

    public String getCreater_link() {
        return creater_link;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public String getDialpad() {
        return dialpad;
    }

    public String getDialpad_webp() {
        return dialpad_webp;
    }

    public String getDownload() {
        return download;
    }

    public String getDownload_id() {
        return download_id;
    }

    public String getFollow() {
        return follow;
    }

    public String getHeight() {
        return height;
    }

    public String getHours() {
        return hours;
    }

    public String getHours_webp() {
        return hours_webp;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIsReview() {
        return isReview;
    }

    /**
     * Maps both null and "" to "0", so callers never receive null from this getter. For example, a
     * row saved with an empty is_fav reads back as "0".
     */
    public String getIs_fav() {
        if (TextUtils.isEmpty(is_fav))
            return "0";
        else
            return is_fav;
    }

    public String getLike() {
        return like;
    }

    public String getLive_id() {
        return live_id;
    }

    public String getMask() {
        return mask;
    }

    public String getMask_webp() {
        return mask_webp;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getMinutes_webp() {
        return minutes_webp;
    }

    public String getName() {
        return name;
    }

    public boolean getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns the first non-empty id in the order post_id, live_id, clock_Id, so one getter serves
     * items whose id arrives under different keys. For example, postId "", live_id "42" and
     * clock_Id "7" give "42". When all three are empty, it returns postId itself, which may be
     * null or "".
     */
    public String getPostId() {
        if (!TextUtils.isEmpty(postId)) {
            return postId;
        } else if (!TextUtils.isEmpty(live_id)) {
            return live_id;
        } else if (!TextUtils.isEmpty(clock_Id)) {
            return clock_Id;
        }
        return postId;
    }

    public String getPro() {
        return pro;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getProgress() {
        return progress;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getSeconds_webp() {
        return seconds_webp;
    }

    public int getSr_no() {
        return sr_no;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVid() {
        return vid;
    }

    public String getWebp() {
        return webp;
    }

    public String getWidth() {
        return width;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    public void setBack_background(String back_background) {
        this.back_background = back_background;
    }

    public void setBack_background_webp(String back_background_webp) {
        this.back_background_webp = back_background_webp;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBackground_webp(String background_webp) {
        this.background_webp = background_webp;
    }

    public void setBanner(Boolean banner) {
        isBanner = banner;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClock_Id(String clock_Id) {
        this.clock_Id = clock_Id;
    }

    public void setCreater_link(String creater_link) {
        this.creater_link = creater_link;
    }

    public void setCreater_name(String creater_name) {
        this.creater_name = creater_name;
    }

    public void setDialpad(String dialpad) {
        this.dialpad = dialpad;
    }

    public void setDialpad_webp(String dialpad_webp) {
        this.dialpad_webp = dialpad_webp;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setDownload_id(String download_id) {
        this.download_id = download_id;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setHours_webp(String hours_webp) {
        this.hours_webp = hours_webp;
    }

    /**
     * A non-zero id set before an insert makes Room use that value; leaving it at 0 lets Room
     * assign the next key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Writes the value that is stored under the "status" column and JSON key.
     */
    public void setIsReview(String isReview) {
        this.isReview = isReview;
    }

    /**
     * Stores the value as given. A null or empty value becomes "0" only when read through
     * getIs_fav.
     */
    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public void setLike(String like) {
        this.like = like;
    }

    /**
     * Changing live_id can change what getPostId returns whenever post_id is empty.
     */
    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMask_webp(String mask_webp) {
        this.mask_webp = mask_webp;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public void setMinutes_webp(String minutes_webp) {
        this.minutes_webp = minutes_webp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Sets only the raw field. If this value is empty, getPostId can still return live_id or
     * clock_Id afterwards.
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setSeconds_webp(String seconds_webp) {
        this.seconds_webp = seconds_webp;
    }

    public void setSr_no(int sr_no) {
        this.sr_no = sr_no;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
