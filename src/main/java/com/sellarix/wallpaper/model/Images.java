/*
 * Pairs a file path, fixed at construction, with a selection flag that a list can flip through
 * setSelected.
 */
package com.sellarix.wallpaper.model;

/**
 * One image file of the downloads folder, and whether it is picked for the auto wallpaper.
 */
public class Images {
    private String path;
    private boolean selected;

    public Images(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
