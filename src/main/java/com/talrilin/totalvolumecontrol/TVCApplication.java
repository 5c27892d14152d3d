/*
 * Sets up process-wide state at startup. It stores the Application instance in a static field so
 * static code can reach a Context, then initializes preferences and the database.
 */
package com.talrilin.totalvolumecontrol;

import android.app.Application;

import com.talrilin.totalvolumecontrol.db.DBManager;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;

public class TVCApplication extends Application {

    private static TVCApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
         // This must run before the next line, because getContext() returns the static field and
         // that field is null until init sets it.
         init();
        PreferenceUtil.init(getContext(), "shared_preferences_tvc");
         DBManager.initDataBase(this);
    }

    private void init() {
        if (app == null) {
            app = this;
        }
    }

    public static TVCApplication getContext() {
        return app;
    }
}
