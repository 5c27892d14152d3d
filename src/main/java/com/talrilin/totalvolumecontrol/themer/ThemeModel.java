/*
 * A plain serializable value for one catalogue row: an id, a display name, its ThemerItemType,
 * three color strings and an extra string. All of these are set once in the constructor and are
 * read only through getters.
 */
package com.talrilin.totalvolumecontrol.themer;

import java.io.Serializable;

/**
 * One row of the theme catalogue. Colors are AARRGGBB hex strings, as in AppColors.
 */
public class ThemeModel implements Serializable {
    private int id;
    private String theme_name;
    /**
     * This field decides both the row's layout in ThemeListAdapter and whether the row takes taps;
     * it must not be null there, because its ordinal is read directly.
     */
    private ThemerItemType item_type;
    private String primary_color;
    private String secondary_color;
    private String accent_color;
    private String extra;

    public ThemeModel(int id, String theme_name, ThemerItemType item_type, String primary_color,
                      String secondary_color, String accent_color, String extra) {
        this.id = id;
        this.theme_name = theme_name;
        this.item_type = item_type;
        this.primary_color = primary_color;
        this.secondary_color = secondary_color;
        this.accent_color = accent_color;
        this.extra = extra;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public ThemerItemType getItem_type() {
        return item_type;
    }

    public String getPrimary_color() {
        return primary_color;
    }

    public String getSecondary_color() {
        return secondary_color;
    }

    public String getAccent_color() {
        return accent_color;
    }
}
