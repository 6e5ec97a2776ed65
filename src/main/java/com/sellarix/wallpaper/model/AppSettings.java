/*
 * A Gson-mapped block of remote app configuration, mostly ad unit identifiers, counts and flags,
 * kept as strings. Many getters return the raw field. Others use TextUtils.isEmpty to substitute a
 * fixed default when the value is null or empty, and a few fields also carry initializers. Gson
 * fills the object through the implicit no-arg constructor, so an absent key keeps the
 * initializer. An explicit null or "" instead reaches the getter's fallback.
 */
package com.sellarix.wallpaper.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppSettings implements IModel, Serializable {

    /**
     * The field name drops the _new suffix that the JSON key interstial_first_count_new carries.
     */
    @Expose
    @SerializedName("interstial_first_count_new")
    private String interstial_first_count;

    public String getInterstial_first_count() {
        return interstial_first_count;
    }

    public void setInterstial_first_count(String interstial_first_count) {
        this.interstial_first_count = interstial_first_count;
    }

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Expose
    @SerializedName("webp_1")
    private String webp;

    /**
     * Returns the raw webp_1 string, not a boolean, so callers compare it themselves.
     */
    public String isWebpEnable() {
        return webp;
    }

    @Expose
    @SerializedName("is_random")
    private String isRandom;

    @Expose
    @SerializedName("total_ad_count")
    private String totalAdCount;

    public String getIsRandom() {
        // Null or empty becomes "1", and any other string, such as "0", passes through unchanged.
        if (TextUtils.isEmpty(isRandom)) {
            return "1";
        }
        return isRandom;
    }

    /**
     * Parses the string as a decimal int. A missing or empty value gives 4, "7" gives 7, and a
     * non-numeric value such as "x" throws NumberFormatException.
     */
    public int getTotalAdCount() {
        if (TextUtils.isEmpty(totalAdCount)) {
            return 4;
        }
        return Integer.parseInt(totalAdCount);
    }

    public void setTotalAdCount(String totalAdCount) {
        this.totalAdCount = totalAdCount;
    }

    public void setIsRandom(String isRandom) {
        this.isRandom = isRandom;
    }

    /**
     * Initialized to "0" with no getter fallback, so getNative_ads_count returns "0" for a missing
     * key but null for an explicit JSON null.
     */
    @Expose
    @SerializedName("native_ads_count")
    private String native_ads_count = "0";
    @Expose
    @SerializedName("admob_interstitial")
    private String admob_interstitial;
    @Expose
    @SerializedName("admob_open_ads")
    private String admob_open_ads;
    @Expose
    @SerializedName("admob_open_ads_count")
    private String admob_open_ads_count;
    @Expose
    @SerializedName("facebook_interstial")
    private String facebook_interstial;
    @Expose
    @SerializedName("admob_native_home")
    private String admob_native_home;
    @Expose
    @SerializedName("facebook_native_home")
    private String facebook_native_home;
    @Expose
    @SerializedName("admob_rewarded")
    private String admob_rewarded;
    @Expose
    @SerializedName("admob_banner_similar_category")
    private String admob_banner_similar_category;
    @Expose
    @SerializedName("facebook_banner_similer_category")
    private String facebook_banner_similer_category;
    @Expose
    @SerializedName("admob_native_similar")
    private String admob_native_similar;
    @Expose
    @SerializedName("facebook_banner_home")
    private String facebook_banner_home;

    @Expose
    @SerializedName("admob_interstial_splash")
    private String admob_interstial_splash;

    @Expose
    @SerializedName("app_version")
    private String appVersion;

    @Expose
    @SerializedName("review")
    private String review;

    @Expose
    @SerializedName("ad_flag")
    private String adFlag;

    @Expose
    @SerializedName("apply_playstore")
    private String applyPlaystore;

    @Expose
    @SerializedName("call_service")
    private String callService;

    @Expose
    @SerializedName("adx_interstail")
    private String adx_interstail;

    @Expose
    @SerializedName("adx_native1")
    private String adx_native1;

    @Expose
    @SerializedName("adx_native2")
    private String adx_native2;

    @Expose
    @SerializedName("adx_native3")
    private String adx_native3;

    @Expose
    @SerializedName("adx_interstail_splash")
    private String adx_interstail_splash;

    /**
     * The initializer and the getter default differ: a missing key leaves "0", while "" or null
     * makes getAdDisable return "1".
     */
    @Expose
    @SerializedName("ad_disable")
    private String adDisable = "0";

    @Expose
    @SerializedName("reward_ad_time")
    private String reward_ad_time;

    @Expose
    @SerializedName("splash_time_out_count")
    private String splash_time_out_count;

    /**
     * Initialized to "" and returned by its getter without a fallback.
     */
    @Expose
    @SerializedName("splash_status")
    private String splash_status = "";

    public String getSplash_status() {
        return splash_status;
    }

    /**
     * Initialized to "" like splash_status and likewise returned raw by getNative_modify.
     */
    @Expose
    @SerializedName("native_modify")
    private String native_modify = "";


    /**
     * Named _package because package is a reserved word in Java; the JSON key is plain package.
     */
    @Expose
    @SerializedName("package")
    private String _package;

    public void setPackage(String name) {
        this._package = name;
    }

    public void setAdmob_open_ads(String admob_open_ads) {
        this.admob_open_ads = admob_open_ads;
    }

    @Expose
    @SerializedName("organic_ad_display")
    private String organic_ad_display;

    public String getOrganic_ad_display() {
        return organic_ad_display;
    }

    public void setOrganic_ad_display(String organic_ad_display) {
        this.organic_ad_display = organic_ad_display;
    }

    public String getAdDisable() {
        if (TextUtils.isEmpty(adDisable)) {
            return "1";
        }
        return adDisable;
    }

    public String getReward_ad_time() {
        if (TextUtils.isEmpty(reward_ad_time)) {
            // Null or empty gives the fixed string "1200000". The value stays a String and is not
            // parsed here.
            return "1200000";
        }
        return reward_ad_time;
    }

    public String getPackage() {
        // Null or empty falls back to the app's own package name string.
        if (TextUtils.isEmpty(this._package)) {
            return "com.sellarix.wallpaper";
        }
        return this._package;
    }

    @Expose
    @SerializedName("dw_in_fb_status")
    private String dw_in_fb_status;

    public String getDw_in_fb_status() {
        return dw_in_fb_status;
    }

    public String getDw_in_fb_id() {
        return dw_in_fb_id;
    }

    @Expose
    @SerializedName("dw_in_fb_id")
    private String dw_in_fb_id;

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public void setApplyPlaystore(String applyPlaystore) {
        this.applyPlaystore = applyPlaystore;
    }

    @Expose
    @SerializedName("ad_freq_count")
    private String ad_freq_count;

    /**
     * A primitive defaulting to 1. A missing key keeps 1, and Gson skips a JSON null on a
     * primitive field, so 1 stays then too.
     */
    @Expose
    @SerializedName("in_app_review")
    private int in_app_review = 1;

    public int getIn_app_review() {
        return in_app_review;
    }

    public void setIn_app_review(int in_app_review) {
        this.in_app_review = in_app_review;
    }

    public String getAdmob_interstial_splash() {
        return admob_interstial_splash;
    }

    public String getAdmob_open_ads() {
        return admob_open_ads;
    }

    public String getAdmob_open_ads_count() {
        return admob_open_ads_count;
    }

    public void setAdmob_open_ads_count(String admob_open_ads_count) {
        this.admob_open_ads_count = admob_open_ads_count;
    }

    public String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            // Null or empty gives "19". The value is returned as a string, so any numeric
            // comparison is up to the caller.
            return "19";
        }
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAdx_interstail(String adx_interstail) {
        this.adx_interstail = adx_interstail;
    }

    public void setAdx_native1(String adx_native1) {
        this.adx_native1 = adx_native1;
    }

    public void setAdx_native2(String adx_native2) {
        this.adx_native2 = adx_native2;
    }

    public void setAdx_native3(String adx_native3) {
        this.adx_native3 = adx_native3;
    }

    public void setAdx_interstail_splash(String adx_interstail_splash) {
        this.adx_interstail_splash = adx_interstail_splash;
    }

    public void setAdDisable(String adDisable) {
        this.adDisable = adDisable;
    }

    public void setSplash_time_out_count(String splash_time_out_count) {
        this.splash_time_out_count = splash_time_out_count;
    }

    /**
     * A primitive with no initializer, so it is 0 when the key is absent; getPost_count turns that
     * 0 into 48.
     */
    @Expose
    @SerializedName("post_count")
    private int post_count;
    @Expose
    @SerializedName("force_update")
    private String force_update;
    @Expose
    @SerializedName("rate_dialog_count")
    private String rate_dialog_count;
    @Expose
    @SerializedName("app_chnage_link")
    private String app_chnage_link;
    @Expose
    @SerializedName("p_link")
    private String p_link;
    @Expose
    @SerializedName("p_image")
    private String p_image;
    @Expose
    @SerializedName("adx_banner_home")
    private String adx_banner_home;
    @Expose
    @SerializedName("adx_banner_slider")
    private String adx_banner_slider;

    @Expose
    @SerializedName("banner_home_status")
    private String banner_home_status;

    public String getBanner_home_status() {
        return banner_home_status;
    }

    public void setAdx_banner_home(String adx_banner_home) {
        this.adx_banner_home = adx_banner_home;
    }

    public void setAdx_banner_slider(String adx_banner_slider) {
        this.adx_banner_slider = adx_banner_slider;
    }

    public String getAdx_banner_home() {
        return adx_banner_home;
    }

    public String getAdx_banner_slider() {
        return adx_banner_slider;
    }

    @Expose
    @SerializedName("banner_home_id")
    private String banner_home_id;

    public void setApp_chnage_link(String app_chnage_link) {
        this.app_chnage_link = app_chnage_link;
    }

    public void setCallService(String callService) {
        this.callService = callService;
    }

    public String getRate_dialog_count() {
        return rate_dialog_count;
    }

    public void setRate_dialog_count(String rate_dialog_count) {
        this.rate_dialog_count = rate_dialog_count;
    }

    @Expose
    @SerializedName("is_more_game")
    private String is_more_game;
    @Expose
    @SerializedName("is_left_adv")
    private String is_left_adv;
    @Expose
    @SerializedName("is_banner_adaptive")
    private String is_banner_adaptive;

    public String getCallService() {
        return callService;
    }

    public String getApplyPlaystore() {
        // Null or empty gives "1".
        if (TextUtils.isEmpty(applyPlaystore)) {
            return "1";
        }
        return applyPlaystore;
    }

    public String getAdFlag() {
        // Null or empty gives "AM"; any other value is returned as sent.
        if (TextUtils.isEmpty(adFlag)) {
            return "AM";
        }
        return adFlag;
    }

    public String getIs_left_adv() {
        return is_left_adv;
    }

    public String getAdmob_banner_similar_category() {
        return admob_banner_similar_category;
    }

    public String getAdmob_native_similar() {
        return admob_native_similar;
    }

    public String getAdmob_rewarded() {
        return admob_rewarded;
    }

    public String getFacebook_interstial() {
        return facebook_interstial;
    }

    public String getFacebook_native_home() {
        return facebook_native_home;
    }

    public String getAdmob_interstitial() {
        return admob_interstitial;
    }

    public String getMoreGame() {
        return is_more_game;
    }

    public String getAdmob_native_home() {
        return admob_native_home;
    }

    public String getFacebook_banner_home() {
        return facebook_banner_home;
    }

    public int getPost_count() {
        // Any 0, from a missing key or an explicit 0, becomes 48. Other values pass through: 24
        // gives 24, and -1 gives -1.
        return post_count == 0 ? 48 : post_count;
    }

    public String getForce_update() {
        // Null or empty gives "0".
        if (TextUtils.isEmpty(force_update)) {
            return "0";
        }
        return force_update;
    }

    public String getSplash_time_out_count() {
        return splash_time_out_count;
    }

    public String getFacebook_banner_similer_category() {
        return facebook_banner_similer_category;
    }

    public String getP_link() {
        // Never returns null, because both null and empty become "".
        if (TextUtils.isEmpty(p_link)) {
            return "";
        }
        return p_link;
    }

    public String getP_image() {
        return p_image;
    }

    public String getAdx_interstail() {
        return adx_interstail;
    }

    public String getAdx_native1() {
        return adx_native1;
    }

    public String getAdx_native2() {
        return adx_native2;
    }

    public String getAdx_native3() {
        return adx_native3;
    }

    public String getAdx_interstail_splash() {
        return adx_interstail_splash;
    }

    public String getNative_ads_count() {
        return native_ads_count;
    }

    public void setNative_ads_count(String native_ads_count) {
        this.native_ads_count = native_ads_count;
    }

    public String getAd_freq_count() {
        // Null or empty gives "4", kept as a String, unlike getTotalAdCount, which parses its
        // value.
        if (TextUtils.isEmpty(ad_freq_count)) {
            return "4";
        }
        return ad_freq_count;
    }

    public String getReview() {
        return review;
    }

    public String getApp_chnage_link() {
        return app_chnage_link;
    }

    public String getBanner_home_id() {
        return banner_home_id;
    }

    public String getIs_banner_adaptive() {
        return is_banner_adaptive;
    }

    public String getNative_modify() {
        return native_modify;
    }
}
