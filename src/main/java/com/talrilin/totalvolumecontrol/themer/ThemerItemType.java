package com.talrilin.totalvolumecontrol.themer;

/**
 * What a row of the theme catalogue is: the category title, a family header or a theme.
 */
public enum ThemerItemType {
    IS_CATEGORY,
    IS_HEADER,
    IS_THEME
}
