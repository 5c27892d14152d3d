/*
 * A two-way result hook; ThemeListAdapter calls onSuccess once a tapped theme has been saved.
 */
package com.talrilin.totalvolumecontrol.themer;

public interface TvcCallBack {
    void onSuccess();

    void onfailure();
}
