/*
 * Lists the feature identifiers as plain enum constants, nothing more.
 */
package com.talrilin.totalvolumecontrol.unlocker;

public enum Features {
    FEAT_THEME,
    FEAT_GLASS,
    FEAT_AUTOCLOSE,
    FEAT_CLOSE_ACTION
}
