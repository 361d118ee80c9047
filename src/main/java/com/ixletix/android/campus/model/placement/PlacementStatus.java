package com.ixletix.android.campus.model.placement;

/**
 * A placement status as the statuses Lambda function describes it: title, help text, colour
 * (hex without '#') and drawable name of its icon.
 */
public class PlacementStatus {

    private String title;
    private String helpText;
    private String color;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }
}
