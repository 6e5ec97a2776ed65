/*
 * A value holder pairing a category name and id with a title and an image resource ID. Four
 * constructors fill different subsets of these fields.
 */
package com.sellarix.wallpaper.model;

public class DrawerItem {
    private String catId;
    private String catName;
    private String title;
    private int imgResID;

    /**
     * Leaves catId null and imgResID 0. The title is not set and stays null.
     */
    public DrawerItem(String catName) {
        setCatName(catName);
        setCatId(null);
        setImgResID(0);
    }

    /**
     * The overload is chosen by argument type: a String second argument is taken as catId, while
     * an int selects the image constructor further down.
     */
    public DrawerItem(String catName, String catId) {
        setCatName(catName);
        setCatId(catId);
        setImgResID(0);
        setTitle(null);
    }

    public DrawerItem(String catName, String catId, int imgResID) {
        setCatName(catName);
        setCatId(catId);
        setImgResID(imgResID);
        setTitle(null);
    }

    /**
     * Unlike the name-only constructor, this sets catId to "0" rather than null, so the two cases
     * can be told apart by catId.
     */
    public DrawerItem(String catName, int imgResID) {
        setCatName(catName);
        setCatId("0");
        setImgResID(imgResID);
        setTitle(null);
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public String getTitle() {
        return title;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
