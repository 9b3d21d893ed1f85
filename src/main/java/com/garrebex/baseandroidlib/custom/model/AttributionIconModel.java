/*
 * Data holder for one attribution row: a header name that may contain HTML, a list of drawable
 * resource names, and an optional color string. Gson fills the fields from JSON by matching their
 * names, and AttributionIconAdapter reads them on bind.
 */
package com.garrebex.baseandroidlib.custom.model;

import java.util.List;

public class AttributionIconModel {
    private String name;
    private List<String> resources;
    private String iconColor;

    public AttributionIconModel(String name, List<String> resources, String iconColor) {
        this.name = name;
        this.resources = resources;
        this.iconColor = iconColor;
    }

    public List<String> getResources() {
        return resources;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }
}
