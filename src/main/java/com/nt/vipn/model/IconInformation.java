/*
 * Bundles an icon's name, an int resource value, a creator name and a link string as plain get/set
 * fields, filled by the four-argument constructor or by setters after the empty one.
 */
package com.nt.vipn.model;

public class IconInformation {
    private String IconName;
    private int IconResource;
    private String CreatedBy;
    private String IconLink;

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }

    public int getIconResource() {
        return IconResource;
    }

    public void setIconResource(int iconResource) {
        IconResource = iconResource;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getIconLink() {
        return IconLink;
    }

    public void setIconLink(String iconLink) {
        IconLink = iconLink;
    }

    public IconInformation(String iconName, int iconResource, String createdBy, String iconLink) {
        IconName = iconName;
        IconResource = iconResource;
        CreatedBy = createdBy;
        IconLink = iconLink;
    }

    /**
     * Leaves the strings null and IconResource at 0 until setters fill them.
     */
    public IconInformation() {
    }
}
