/*
 * A base for Robolectric tests of the app. Before each test it points NetworkUtil's cached
 * connectivity manager at the current application. After each test it uses reflection to null the
 * singletons the app caches (application, preferences, DAO, unlocker, billing helper, rewarded ad,
 * broadcast manager and theme engine), closes and drops the database, and clears owned purchases.
 * Its helpers launch activities, click views and drain the main looper so that posted work
 * finishes before the assertions run.
 */
package com.talrilin.totalvolumecontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talrilin.totalvolumecontrol.billing.BillingHelper;
import com.talrilin.totalvolumecontrol.db.DBManager;
import com.talrilin.totalvolumecontrol.db.dao.TVCDao;
import com.talrilin.totalvolumecontrol.themer.ThemeEngine;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;
import com.talrilin.totalvolumecontrol.util.NetworkUtil;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a fresh app: the statics that the code keeps across activities are cleared
 * after each test, so the next Application.onCreate starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void pointStaticsAtThisApp() throws Exception {
        // Each test runs in a new application object, so a manager cached from an earlier test
        // would belong to the wrong one. Setting it here also lets a test change connectivity
        // through the shadow of this app's service.
        setStatic(NetworkUtil.class, "connMgr",
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @After
    public void clearStatics() throws Exception {
        setStatic(TVCApplication.class, "app", null);
        setStatic(PreferenceUtil.class, "mInstance", null);
        setStatic(TVCDao.class, "mInstance", null);
        setStatic(UnlockerUtils.class, "mUnlocker", null);
        setStatic(BillingHelper.class, "helper", null);
        setStatic(com.google.android.gms.ads.MobileAds.class, "rewardedVideoAd", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        ThemeEngine.engine = null;
        // The database is closed before the manager is dropped, so the next test's DBManager opens
        // a new database instead of finding this one still open.
        DBManager.getInstance().getDatabase().close();
        DBManager.clearInstance();
        IInAppBillingService.Stub.clearOwnedPurchases();
    }

    /**
     * Reflection reaches private static fields; a renamed field makes teardown fail with
     * NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static PreferenceUtil prefs() {
        return PreferenceUtil.getInstance();
    }

    /** Builds the theme catalogue as PreferencesActivity does once premium or a theme unlock is on. */
    protected static void buildCatalogue() {
        ThemeEngine.getControl().start(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        idle();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup runs the activity through create, start, resume and visible, and idle then runs
        // the work it posted to the main looper.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task on the main looper that is due now; delayed tasks still wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar that the activity shows now, or null. */
    protected static String snackbar(Activity activity) {
        // Searches the whole window for the design library's snackbar text view.
        View view = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
