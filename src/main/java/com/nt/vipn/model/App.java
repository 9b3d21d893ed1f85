/*
 * Holds an app's package name, display name, icon and a selection flag. The flag can be set
 * directly or flipped by toggleSelect.
 */
package com.nt.vipn.model;

import android.graphics.drawable.Drawable;

public class App {
    private String mPackageName;
    private String mAppName;
    private Drawable mIcon;
    private boolean isSelected;

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The constructor sets all four fields, including the starting selection state.
     */
    public App(String mPackageName, String mAppName, Drawable mIcon, boolean isSelected) {
        this.mPackageName = mPackageName;
        this.mAppName = mAppName;
        this.mIcon = mIcon;
        this.isSelected = isSelected;
    }

    /**
     * Flips the flag and returns its new value, so a call on an unselected app returns true and
     * leaves it selected.
     */
    public boolean toggleSelect() {
        this.isSelected = !this.isSelected;
        return this.isSelected;
    }
}
