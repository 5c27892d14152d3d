/*
 * Builds and runs the app's settings screen: behaviour toggles, colour theming, paid and unlocked
 * features, purchase handling and share or contact links. onCreate loads stored flags from
 * PreferenceUtil into fields, initViews wires each row and checkbox to those fields and
 * preferences, and setUiColor then paints the screen through either setTheme, using the user's
 * picked colour, or setPremiumTheme, using the colours ThemeEngine holds. Premium status changes
 * arrive through onActivityResult after a purchase and through "user_status" local broadcasts;
 * both update the flags and call initializePremium, whose Handler repaints once ThemeEngine
 * answers. Features unlocked through UnlockerUtils are re-applied on every onResume, and
 * setWaitScreen shows an overlay from the start of a repaint until a painter or the receiver hides
 * it.
 */
package com.talrilin.totalvolumecontrol.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.billing.AllPurchasesList;
import com.talrilin.totalvolumecontrol.billing.BillingHelper;
import com.talrilin.totalvolumecontrol.billing.PurchaseResponseModel;
import com.talrilin.totalvolumecontrol.db.dao.TVCDao;
import com.talrilin.totalvolumecontrol.themer.ThemeEngine;
import com.talrilin.totalvolumecontrol.themer.ThemeModel;
import com.talrilin.totalvolumecontrol.ui.helper.IntroDialog;
import com.talrilin.totalvolumecontrol.ui.helper.PaymentDialog;
import com.talrilin.totalvolumecontrol.ui.helper.PremiumThemeChooser;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;
import com.talrilin.totalvolumecontrol.util.AppColors;
import com.talrilin.totalvolumecontrol.util.GsonUtil;
import com.talrilin.totalvolumecontrol.util.NetworkUtil;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;
import com.talrilin.totalvolumecontrol.util.SnackBarUtil;
import com.talrilin.totalvolumecontrol.util.Utils;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Map;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class PreferencesActivity extends AppCompatActivity implements AppColors, DialogInterface.OnDismissListener {

    /**
     * Preference key for the start-on-boot flag, written by checkBoot's listener and read in
     * onCreate.
     */
    public final static String IS_ON_BOOT            = "IS_ON_BOOT";
    /**
     * Preference key for the persistent-notification flag, written by its checkbox listener and
     * read both in onCreate and in showNotification.
     */
    public final static String IS_PERSISTENT_NOTIFICATION = "IS_PERSISTENT_NOTIFICATION";
    public final static String IS_ON_CLOSE           = "IS_ON_CLOSE";
    private       final static String TAG            = PreferencesActivity.class.getSimpleName();
    /**
     * Notification id passed to notificationManager.cancel when the persistent notification is
     * switched off or the kill button is pressed.
     */
    public static final int                            NOTIFICATION_EX            = 11;
    /**
     * The next six flags mirror stored preferences: onCreate loads them and the listeners keep
     * several of them in step with what they write back.
     */
    private boolean isNotify;
    private boolean isBoot;
    private boolean isMaterialEnabled;
    /**
     * Mirrors "is_gesture_ok": true selects swipe to close, false selects tap to close.
     */
    private boolean isGesutreEnabled;
    private boolean isAutoCloseEnabled;
    private boolean isGlassModeOn;

    /**
     * isPremium comes from the "is_premium" preference; isSupporter is true only for a premium
     * user whose BillingHelper premium type is SUPPORTER. Several gates test isPremium &&
     * !isSupporter, so the supporter tier gets fewer features than the other premium tier.
     */
    private boolean isPremium;
    private boolean isSupporter;
    /**
     * True when either theme feature is unlocked through UnlockerUtils; it opens theming to
     * non-premium users.
     */
    private boolean isThemeUnlocked;
    /**
     * Pairs the initPlayServices call in onCreate with killPlaystoreBillingService in onDestroy so
     * the billing service is released at most once per instance.
     */
    private boolean isServiceBound;
    /**
     * Saved in onSaveInstanceState so a payment dialog open during recreation is shown again by
     * onCreate.
     */
    private boolean isPaymentDialogVisible;
    private Toolbar mToolbar;
    /**
     * Primary colour as a hex string, as read by the Utils colour helpers. It is replaced by the
     * saved picker colour, the theme's primary colour or a live picker choice.
     */
    private String colorPrim = Blue_light;
    /**
     * Preference key under which onPause stores the basic picker colour as a hex string.
     */
    private String COLOR_SAVED = "color_saved";
    /**
     * Accent colour hex string. It is set only from the ThemeModel in setUiColor or from a saved
     * bundle, so it can be null, which checkForUnlockedItems tests for.
     */
    private String colorAccent;
    private String colorSec;
    private AppCompatCheckBox checkPersitentNotification;
    private AppCompatCheckBox checkBoot;
    private AppCompatCheckBox checkMaterial;
    private AppCompatCheckBox checkAutoClose;
    private AppCompatCheckBox checkGlassMode;

    private AppCompatRadioButton rb_swipe;
    private AppCompatRadioButton rb_tap;
    private FloatingActionButton fabPreview;
    private RelativeLayout rlPrevBg;
    private NotificationManager notificationManager;
    private LineColorPicker colorPicker;

    private TextView mTitlePro;
    private TextView mTitleTheme;
    private TextView mTitleBehav;
    private TextView mTitleSocial;
    private TextView mTitleCredit;

    private ImageView mIconPro;
    private ImageView mIconMaterial;
    private ImageView mIconGlass;
    private ImageView mIconGesture;
    private ImageView mIconAutoClose;
    private ImageView mIconBoot;
    private ImageView mIconNotif;
    private ImageView mIconShare;
    private ImageView mIconContactUs;
    private ImageView mIconTranlate;
    private ImageView mIconCredits;
    private ImageView mIconAds;
    private Button mBtnVerify;
    private Button mBtnKillNotif;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the dialog flag, tier flags and colours. onCreate later rereads colorPrim,
        // isPremium and isSupporter from preferences, so the dialog flag is what makes the restore
        // visible.
        outState.putBoolean("last_dialog_visible", isPaymentDialogVisible);
        outState.putBoolean("isPremium", isPremium);
        outState.putBoolean("isSupporter", isSupporter);
        outState.putString("colorPrim", colorPrim);
        outState.putString("colorAccent", colorAccent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores saved state before super.onCreate; a payment dialog that was open when the
        // state was saved is opened again here.
        if (savedInstanceState != null) {
            colorPrim = savedInstanceState.getString("colorPrim");
            colorAccent = savedInstanceState.getString("colorAccent");
            isPremium = savedInstanceState.getBoolean("isPremium");
            isSupporter = savedInstanceState.getBoolean("isSupporter");
            Log.i(TAG, "service: ocreate " + isServiceBound);
            if (savedInstanceState.getBoolean("last_dialog_visible")) {
                showPaymentDialog();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefs);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Listens for "user_status" broadcasts sent through LocalBroadcastManager. The receiver is
        // unregistered in onDestroy, so each onCreate must be matched by that call.
        LocalBroadcastManager.getInstance(this).registerReceiver(userStatusReceiver, new IntentFilter("user_status"));

        // A new instance always starts with isServiceBound false, because the field is not in the
        // saved bundle, so billing is started on every onCreate and stopped again in onDestroy.
        if (!isServiceBound) {
            Log.i(TAG, "service: first" + isServiceBound);
            BillingHelper.getHelper(this).initPlayServices();
            isServiceBound = true;
        }
        // Loads the stored settings. "use_premium" defaults to true, so themed mode is on until
        // the user switches it off.
        colorPrim = PreferenceUtil.getInstance().getStringValue(COLOR_SAVED, Blue_light);
        isMaterialEnabled = PreferenceUtil.getInstance().getBooleanValue("use_premium", true);
        isPremium = PreferenceUtil.getInstance().getBooleanValue("is_premium", false);
        isGlassModeOn = PreferenceUtil.getInstance().getBooleanValue("glass_mode", false);
        isGesutreEnabled = PreferenceUtil.getInstance().getBooleanValue("is_gesture_ok", false);
        isAutoCloseEnabled = PreferenceUtil.getInstance().getBooleanValue("is_autoclose_ok", false);
        // Either theme unlock is enough to open theming to a non-premium user.
        isThemeUnlocked = UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_THEME_SIMPLE) ||
                UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_THEME_PRO);
        // A user who is not premium is never treated as a supporter, whatever type BillingHelper
        // reports.
        isSupporter = (isPremium && BillingHelper.getHelper(this)
                .getPremiumType() == BillingHelper.SUPPORTER);
        // For premium users, theme loading starts here; initializePremium's Handler repaints once
        // the theme engine replies.
        if (isPremium)
            initializePremium();
        Log.i(TAG, "colorPrim : " + colorPrim);

        isNotify = PreferenceUtil.getInstance().getBooleanValue(IS_PERSISTENT_NOTIFICATION, false);
        isBoot = PreferenceUtil.getInstance().getBooleanValue(IS_ON_BOOT, false);
        // initViews must run before setUiColor, because both painters write to the view fields it
        // assigns.
        initViews();
        setUiColor();
        // Premium users get the tier text in the pro row, and the badges their tier already covers
        // are hidden.
        if (isPremium) {
            setPremiumMessage();
            hideBadges();
        }

        // Status bar colouring is only done on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Utils.colorStatusBar(this, Utils.extractFullColor(colorPrim));

        // The intro dialog appears once: "intro_1" defaults to true and is set to false right
        // after the first show.
        if (PreferenceUtil.getInstance().getBooleanValue("intro_1", true)) {
            IntroDialog dialog = new IntroDialog(getString(R.string.msg_dialog_ads_feature));
            dialog.show(getFragmentManager(), "redeem_dialog");
            PreferenceUtil.getInstance().putBooleanValue("intro_1", false);
        }

        // Initialises the Mobile Ads SDK with the app id taken from string resources.
        MobileAds.initialize(this,getString(R.string.mob_ads_id));
    }

    private void initViews() {

        // Ads row description, filled with the coin balance near the end of this method.
        TextView description = (TextView) findViewById(R.id.row_ads_desc);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // PRO
        mTitlePro = (TextView) findViewById(R.id.categ_title_pro);
        mIconPro = (ImageView) findViewById(R.id.row_pro_icon);
        // The pro row icon shows a verified mark for premium users and a coin icon otherwise;
        // setPremiumMessage sets the same icon again later.
        if (isPremium) {
            mIconPro.setImageResource(R.drawable.ic_verified_user_white_24dp);
        } else {
            mIconPro.setImageResource(R.drawable.ic_monetization_on_white_24dp);
        }

        // Pro row: a supporter gets the upgrade dialog, other premium users are told they already
        // have the highest tier, and everyone else gets the purchase dialog only when NetworkUtil
        // reports a connection. For example, a non-premium user who is offline sees the
        // no-internet snack.
        findViewById(R.id.row_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPremium && isSupporter) {
                    showPaymentDialog();
                } else if (isPremium && !isSupporter) {
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.msg_max_privileged);
                } else if (NetworkUtil.isOnline()) {
                    showPaymentDialog();
                } else {
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.msg_no_internet);
                }
            }
        });

        mBtnVerify = (Button) findViewById(R.id.btn_verify_pro);
        // Verify queries past purchases. The wait screen stays up until userStatusReceiver handles
        // the result and hides it, except for a broadcast of type 100, which leaves it shown.
        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    setWaitScreen(true);
                    BillingHelper.getHelper(PreferencesActivity.this).queryPurchasedItems();
                } else {
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.msg_no_internet);
                }
            }
        });


        // Theme
        mTitleTheme = (TextView) findViewById(R.id.categ_title_theme);
        colorPicker = (LineColorPicker) findViewById(R.id.color_picker);
        // Fills the picker with the basic palette; setUiColor may replace it with greys right
        // after.
        setColorPicker();


        // The theme chooser opens only when theming is allowed (premium or unlocked) and themed
        // mode is on. If theming is allowed but switched off, the user is asked to enable it
        // instead.
        findViewById(R.id.row_material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((isPremium || isThemeUnlocked) && isMaterialEnabled) {
                    showThemeChooser();
                } else if (!isPremium && !isThemeUnlocked) {
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.msg_become_premium);
                } else if (!isMaterialEnabled) {
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.msg_enable_combo);
                }

            }
        });

        mIconMaterial = (ImageView) findViewById(R.id.row_theme_type_icon);
        checkMaterial = (AppCompatCheckBox) findViewById(R.id.row_theme_type_status);
        // The initial state is set before the listener is attached, so loading the screen does not
        // write "use_premium" back or start a repaint.
        checkMaterial.setChecked(isMaterialEnabled);
        if (checkMaterial.isChecked()) {
            mIconMaterial.setImageResource(R.drawable.ic_color_lens_white_24dp);
        } else {
            mIconMaterial.setImageResource(R.drawable.ic_invert_colors_off_white_24dp);
        }
        checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new mode, reads it back into isMaterialEnabled, enables glass mode
                // only in themed mode, and repaints. setUiColor's chosen painter hides the wait
                // screen shown here. For users without theme access the box keeps its new state
                // and only a snack appears.
                if (isPremium || isThemeUnlocked) {
                    PreferenceUtil.getInstance().putBooleanValue("use_premium", isChecked);
                    isMaterialEnabled = PreferenceUtil.getInstance().getBooleanValue("use_premium", true);
                    if (isChecked) {
                        mIconMaterial.setImageResource(R.drawable.ic_color_lens_white_24dp);
                        checkGlassMode.setEnabled(true);
                        setWaitScreen(true);
                        setUiColor();
                    } else {
                        mIconMaterial.setImageResource(R.drawable.ic_invert_colors_off_white_24dp);
                        checkGlassMode.setEnabled(false);
                        setWaitScreen(true);
                        setUiColor();
                    }
                } else
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.msg_become_premium);

            }

        });
        // Tapping the row toggles the checkbox, which runs the listener above.
        findViewById(R.id.row_theme_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPremium || isThemeUnlocked)
                    checkMaterial.setChecked(!checkMaterial.isChecked());
                else
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.msg_become_premium);

            }
        });

        mIconGlass = (ImageView) findViewById(R.id.row_trans_icon);

        findViewById(R.id.row_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row toggles glass mode only for premium users who are not supporters, or
                // when F_GLASS is unlocked; the checkbox listener below accepts any premium user.
                if ((isPremium && !isSupporter) ||
                        UnlockerUtils.getLockerKey(PreferencesActivity.this).isUnlockedAlready(UnlockerUtils.F_GLASS)) {
                    checkGlassMode.setChecked(!checkGlassMode.isChecked());
                } else {
                    SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.msg_become_godfather);
                }

            }
        });

        // Assigned after checkMaterial's listener, which refers to it. That works only because
        // that listener runs on later user changes, not during initViews.
        checkGlassMode = (AppCompatCheckBox) findViewById(R.id.row_trans_status);
        // Initial state is set before the listener is attached, so loading does not write
        // "glass_mode" back.
        checkGlassMode.setChecked(isGlassModeOn);
        if (checkGlassMode.isChecked()) {
            mIconGlass.setImageResource(R.drawable.ic_texture_white_24dp);
        } else {
            mIconGlass.setImageResource(R.drawable.ic_brightness_1_white_24dp);
        }
        checkGlassMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isPremium || UnlockerUtils.getLockerKey(PreferencesActivity.this).isUnlockedAlready(UnlockerUtils.F_GLASS)) {
                    if (isChecked) {
                        mIconGlass.setImageResource(R.drawable.ic_texture_white_24dp);
                        // Glass mode previews with Utils.getOriginalColor of colorPrim and plain
                        // mode with Utils.extractFullColor; setPremiumTheme chooses between the
                        // same two. rlPrevBg is assigned further down, which is fine because this
                        // runs only on later changes.
                        rlPrevBg.setBackgroundColor(Utils.getOriginalColor(colorPrim));
                    } else {
                        mIconGlass.setImageResource(R.drawable.ic_brightness_1_white_24dp);
                        rlPrevBg.setBackgroundColor(Utils.extractFullColor(colorPrim));
                    }
                    PreferenceUtil.getInstance().putBooleanValue("glass_mode", isChecked);
                    isGlassModeOn = isChecked;
                } else
                    SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.msg_become_premium);

            }

        });


        // Preview background and button, used by the listeners above and by both painters.
        rlPrevBg = (RelativeLayout) findViewById(R.id.material_preview_main);
        fabPreview = (FloatingActionButton) findViewById(R.id.fab_preview);

        // Behaviour
        mTitleBehav = (TextView) findViewById(R.id.categ_title_behav);
        mIconNotif = (ImageView) findViewById(R.id.row_notif_icon);
        checkPersitentNotification = (AppCompatCheckBox) findViewById(R.id.row_notif_status);
        // If the notification was already on, it is posted again now. The listener is attached
        // afterwards, so this setChecked writes nothing.
        checkPersitentNotification.setChecked(isNotify);
        if (checkPersitentNotification.isChecked()) {
            showNotification();
            mIconNotif.setImageResource(R.drawable.ic_notifications_active_white_24dp);
        } else {
            mIconNotif.setImageResource(R.drawable.ic_notifications_off_white_24dp);
        }
        checkPersitentNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIconNotif.setImageResource(R.drawable.ic_notifications_active_white_24dp);
                    // The preference must be stored before showNotification, because that method
                    // reads it again to decide whether to post.
                    PreferenceUtil.getInstance().putBooleanValue(IS_PERSISTENT_NOTIFICATION, isChecked);
                    showNotification();
                } else {
                    mIconNotif.setImageResource(R.drawable.ic_notifications_off_white_24dp);
                    PreferenceUtil.getInstance().putBooleanValue(IS_PERSISTENT_NOTIFICATION, isChecked);
                    notificationManager.cancel(NOTIFICATION_EX);
                }
            }

        });
        // Tapping the row toggles the checkbox and so runs its listener.
        findViewById(R.id.row_notif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPersitentNotification.setChecked(!checkPersitentNotification.isChecked());
            }
        });

        mIconBoot = (ImageView) findViewById(R.id.row_boot_icon);
        checkBoot = (AppCompatCheckBox) findViewById(R.id.row_boot_status);
        // Initial state is set before the listener, so loading does not rewrite IS_ON_BOOT.
        checkBoot.setChecked(isBoot);
        if (checkBoot.isChecked()) {
            mIconBoot.setImageResource(R.drawable.ic_sync_white_24dp);
        } else {
            mIconBoot.setImageResource(R.drawable.ic_sync_disabled_white_24dp);
        }
        checkBoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIconBoot.setImageResource(R.drawable.ic_sync_white_24dp);
                    PreferenceUtil.getInstance().putBooleanValue(IS_ON_BOOT, true);
                } else {
                    mIconBoot.setImageResource(R.drawable.ic_sync_disabled_white_24dp);
                    PreferenceUtil.getInstance().putBooleanValue(IS_ON_BOOT, false);
                }

            }
        });
        findViewById(R.id.row_boot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoot.setChecked(!checkBoot.isChecked());
            }
        });

        mIconAutoClose = (ImageView) findViewById(R.id.row_auto_close_icon);
        // Tapping the row toggles auto close only for premium users who are not supporters, or
        // when F_AUTO_CLOSE is unlocked; otherwise it shows the upgrade message.
        findViewById(R.id.row_auto_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((isPremium && !isSupporter) ||
                        UnlockerUtils.getLockerKey(PreferencesActivity.this).isUnlockedAlready(UnlockerUtils.F_AUTO_CLOSE)) {

                    checkAutoClose.setChecked(!checkAutoClose.isChecked());
                } else {
                    SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.msg_become_godfather);

                }
            }
        });

        checkAutoClose = ((AppCompatCheckBox) findViewById(R.id.row_auto_close_status));
        checkAutoClose.setChecked(isAutoCloseEnabled);
        // This only enables the checkbox. When the gate fails, it keeps its layout state until
        // loadPremiumFreeItems or checkForUnlockedItems change it.
        if ((isPremium && !isSupporter) ||
                UnlockerUtils.getLockerKey(PreferencesActivity.this).isUnlockedAlready(UnlockerUtils.F_AUTO_CLOSE)) {
            checkAutoClose.setEnabled(true);
        }
        checkAutoClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any premium user or an F_AUTO_CLOSE unlock may store the choice. Otherwise only
                // a snack is shown, and the checkbox keeps its new visual state.
                if (isPremium || UnlockerUtils.getLockerKey(PreferencesActivity.this).isUnlockedAlready(UnlockerUtils.F_AUTO_CLOSE)) {
                    PreferenceUtil.getInstance().putBooleanValue("is_autoclose_ok", isChecked);
                    isAutoCloseEnabled = isChecked;
                } else {
                    SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.msg_become_premium);
                }

            }
        });

        rb_swipe = (AppCompatRadioButton) findViewById(R.id.rb_swipe);
        rb_tap = (AppCompatRadioButton) findViewById(R.id.rb_tap);
        // Both close-mode radio buttons are enabled only for premium users who are not supporters,
        // or when F_QUICK_CLOSE is unlocked.
        if ((isPremium && !isSupporter) ||
                UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_QUICK_CLOSE)) {
            rb_swipe.setEnabled(true);
            Log.i(TAG, "loadPremiumFreeItems: 1");
            rb_tap.setEnabled(true);
        } else {
            rb_swipe.setEnabled(false);
            rb_tap.setEnabled(false);
            Log.i(TAG, "loadPremiumFreeItems: 2");
        }
        // Exactly one of the two is checked, chosen by the stored gesture flag. Because this
        // happens before the listeners are attached, nothing is written back.
        rb_swipe.setChecked(isGesutreEnabled);
        rb_tap.setChecked(!isGesutreEnabled);


        // When swipe is chosen, tap is unchecked by hand; tap's listener then receives false and
        // does nothing. The choice is stored as "is_gesture_ok" = true only when the gate passes,
        // and the active option's text is darkened and the other greyed.
        rb_swipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_tap.setChecked(false);
                    if (isPremium || UnlockerUtils.getLockerKey(PreferencesActivity.this).isUnlockedAlready(UnlockerUtils.F_QUICK_CLOSE)) {
                        PreferenceUtil.getInstance().putBooleanValue("is_gesture_ok", true);
                        rb_tap.setTextColor(ContextCompat.getColor(PreferencesActivity.this, R.color.md_grey_300));
                        rb_swipe.setTextColor(ContextCompat.getColor(PreferencesActivity.this, R.color.md_black_1000));
                        SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.toast_swipeup_to_close);
                    } else {
                        SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.msg_become_premium);
                    }
                }

            }

        });
        // Mirror of the swipe listener: it unchecks swipe and stores "is_gesture_ok" = false when
        // allowed.
        rb_tap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_swipe.setChecked(false);
                    if (isPremium || UnlockerUtils.getLockerKey(PreferencesActivity.this).isUnlockedAlready(UnlockerUtils.F_QUICK_CLOSE)) {
                        PreferenceUtil.getInstance().putBooleanValue("is_gesture_ok", false);
                        rb_swipe.setTextColor(ContextCompat.getColor(PreferencesActivity.this, R.color.md_grey_300));
                        rb_tap.setTextColor(ContextCompat.getColor(PreferencesActivity.this, R.color.md_black_1000));
                        SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.toast_tap_outside_to_close);
                    } else {
                        SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.msg_become_premium);
                    }
                }

            }

        });

        mIconGesture = (ImageView) findViewById(R.id.row_swipe_icon);

        // The row itself only tells non-premium users about the upgrade; choices are made through
        // the radio buttons.
        findViewById(R.id.row_swipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPremium) {
                    SnackBarUtil.createSmallSnack(findViewById(R.id.container), R.string.msg_become_godfather);
                }
            }
        });


        mBtnKillNotif = (Button) findViewById(R.id.btn_kill_notif);
        // Removes the persistent notification without changing the stored preference, so the
        // checkbox stays on.
        mBtnKillNotif.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                notificationManager.cancel(NOTIFICATION_EX);
                overridePendingTransition(0, 0);
            }
        });


        // Opens EarnPremiumFeaturesActivity; unlocks made there are picked up by
        // checkForUnlockedItems when this screen resumes.
        findViewById(R.id.row_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreferencesActivity.this, EarnPremiumFeaturesActivity.class);
                startActivity(intent);
            }
        });

        mIconAds = (ImageView) findViewById(R.id.row_ads_icon);

        // The balance is read once, when the views are built, with 0 if nothing is stored; it is
        // not refreshed on resume.
        description.setText("Your Credits Balance : " +PreferenceUtil.getInstance().getIntValue("user_coin_balance",0));

        // Social
        mTitleSocial = (TextView) findViewById(R.id.categ_title_social);
        mIconShare = (ImageView) findViewById(R.id.row_share_icon);
        // Shares a plain-text message through the system chooser.
        findViewById(R.id.row_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_share_intent));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.title_share_intent)));
            }
        });
        mIconContactUs = (ImageView) findViewById(R.id.row_contact_icon);
        // Opens an email chooser, using the rfc822 type, addressed to the resource address with a
        // preset subject and an empty body.
        findViewById(R.id.row_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareCompat.IntentBuilder.from(PreferencesActivity.this)
                        .setType("message/rfc822")
                        .addEmailTo(getString(R.string.ca_email))
                        .setSubject(getString(R.string.talk_email_title))
                        .setText("")
                        .setChooserTitle(R.string.talk_email_chooser_title)
                        .startChooser();
            }
        });
        mIconTranlate = (ImageView) findViewById(R.id.row_translate_icon);
        // Same email flow as the contact row, with the translation subject and chooser title.
        findViewById(R.id.row_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareCompat.IntentBuilder.from(PreferencesActivity.this)
                        .setType("message/rfc822")
                        .addEmailTo(getString(R.string.ca_email))
                        .setSubject(getString(R.string.tranlate_email_title))
                        .setText("")
                        .setChooserTitle(R.string.translate_email_chooser_title)
                        .startChooser();
            }
        });

        mTitleCredit = (TextView) findViewById(R.id.categ_title_credits);
        mIconCredits = (ImageView) findViewById(R.id.row_credits_icon);
        // Shows the credits via Utils.showCredits.
        findViewById(R.id.row_credits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showCredits(PreferencesActivity.this);
            }
        });

    }

    /**
     * Loads the sixteen basic colours from AppColors and selects the stored colour.
     * disableColorPicker also supplies sixteen entries, so the strip keeps the same length in both
     * modes.
     */
    private void setColorPicker(){
        colorPicker.setColors(new int[] {
                Utils.getOriginalColor(Pink_light),
                Utils.getOriginalColor(Purple_light),
                Utils.getOriginalColor(Red_light),
                Utils.getOriginalColor(Deep_Purple_light),
                Utils.getOriginalColor(Indigo_light),
                Utils.getOriginalColor(Blue_light),
                Utils.getOriginalColor(Light_Blue_light),
                Utils.getOriginalColor(Cyan_light),
                Utils.getOriginalColor(Teal_light),
                Utils.getOriginalColor(Green_light),
                Utils.getOriginalColor(Light_Green_light),
                Utils.getOriginalColor(Lime_light),
                Utils.getOriginalColor(Deep_Orange_light),
                Utils.getOriginalColor(GREY_light),
                Utils.getOriginalColor(Blue_Grey_light),
                Utils.getOriginalColor(Orange_light),
        });

        // Selection comes from the stored preference, not from colorPrim, so when setTheme runs
        // again, a live pick that onPause has not yet saved is replaced by the stored colour.
        colorPicker.setSelectedColor(Utils.getOriginalColor(PreferenceUtil.getInstance().getStringValue(COLOR_SAVED, Blue_light)));
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {

            @Override
            public void onColorChanged(int c) {
                // Every pick repaints the screen at once through previewColorChangeLIVE; saving
                // waits for onPause.
                previewColorChangeLIVE(c);
            }
        });

    }
    /**
     * Badges 1 and 2, which cover theming, are hidden for any premium user. Badges 3 to 5 and the
     * ads row are hidden only for premium users who are not supporters, matching the feature gates
     * in initViews.
     */
    private void hideBadges() {
        findViewById(R.id.pro_badge_1).setVisibility(View.GONE);
        findViewById(R.id.pro_badge_2).setVisibility(View.GONE);
        if (!isSupporter) {
            findViewById(R.id.pro_badge_3).setVisibility(View.GONE);
            findViewById(R.id.pro_badge_4).setVisibility(View.GONE);
            findViewById(R.id.pro_badge_5).setVisibility(View.GONE);
            findViewById(R.id.row_ads).setVisibility(View.GONE);


        }

    }

    /**
     * Builds four greys from string resources and repeats them four times to fill the sixteen
     * slots. The current colorPrim stays selected, and the listener is removed so taps no longer
     * preview.
     */
    private void disableColorPicker() {
        int greyA = Utils.getOriginalColor(Utils.getStringResource(R.string.disabled_grey_a));
        int greyB = Utils.getOriginalColor(Utils.getStringResource(R.string.disabled_grey_b));
        int greyC = Utils.getOriginalColor(Utils.getStringResource(R.string.disabled_grey_c));
        int greyD = Utils.getOriginalColor(Utils.getStringResource(R.string.disabled_grey_d));
        colorPicker.setColors(new int[]{greyA, greyB, greyC, greyD, greyA, greyB, greyC, greyD,
                greyA, greyB, greyC, greyD, greyA, greyB, greyC, greyD});
        colorPicker.setSelectedColor(Utils.getOriginalColor(colorPrim));
        colorPicker.setOnColorChangedListener(null);
    }

    private void setUiColor() {
        Log.i(TAG, "theme setUiColor ");
        // Basic painting applies when the user has neither premium nor a theme unlock, or has
        // switched themed mode off. For example, a premium user with "use_premium" false gets the
        // basic look.
        if ((!isPremium && !isThemeUnlocked) || !isMaterialEnabled) {
            Log.i(TAG, "theme basic ");
            // Uses the stored picker colour, with a fallback that differs from onCreate's
            // Blue_light.
            colorPrim = PreferenceUtil.getInstance().getStringValue(COLOR_SAVED, "98000000");

            setTheme();

        } else {
            Log.i(TAG, "theme premium ");

            // Takes the primary and accent colours from the theme ThemeEngine currently holds.
            ThemeModel themeModel = ThemeEngine.getControl().getTheme();
            colorPrim = themeModel.getPrimary_color();
            colorAccent = themeModel.getAccent_color();
            setPremiumTheme();
        }
        Log.i(TAG, "colorPrim : " + colorPrim);
    }

    private void showThemeChooser()
    {
        // Removes any fragment already tagged "dialog" before showing, so only one chooser is on
        // screen; the transaction is added to the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        PremiumThemeChooser premiumThemeChooser = PremiumThemeChooser.newDialog(PreferencesActivity.this);
        premiumThemeChooser.show(ft, "dialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWaitScreen(true);
        setUiColor();
    }

    @SuppressLint("RestrictedApi")
    private void setPremiumTheme() {
        Log.i(TAG, "theme setPremiumTheme: 3");
        Log.i(TAG, "loadPremiumFreeItems: 8 isPremium " + isPremium);
        // Theme colours as ints; transAccentColor is the translucent grey used to tint controls
        // that are still locked.
        int primColor = Utils.extractFullColor(colorPrim);
        int accColor = Utils.extractFullColor(colorAccent);
        int transAccentColor = Utils.extractTransColor(GREY_light);

        mToolbar.setBackgroundColor(primColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Utils.colorStatusBar(this, primColor);

        mBtnKillNotif.setTextColor(accColor);
        mBtnVerify.setTextColor(accColor);

        // Glass mode is read from the stored preference here, not from the isGlassModeOn field.
        if (PreferenceUtil.getInstance().getBooleanValue("glass_mode", false)) {
            rlPrevBg.setBackgroundColor(Utils.getOriginalColor(colorPrim));

        } else {
            rlPrevBg.setBackgroundColor(primColor);

        }
        fabPreview.setBackgroundTintList(ColorStateList.valueOf(accColor));


        // Order: enable states first, then the greyed picker, then tints. The tier tints below
        // override the accent tint on checkMaterial set earlier.
        loadPremiumFreeItems();
        disableColorPicker();

        // Tints icons, titles and the free checkboxes with the theme accent. The icon filters
        // after this line set the same accent again.
        colorizeComponents(colorAccent);

        checkMaterial.setSupportButtonTintList(ColorStateList.valueOf(accColor));
        mIconMaterial.setColorFilter(accColor);
        mIconGlass.setColorFilter(accColor);
        mIconGesture.setColorFilter(accColor);
        mIconAutoClose.setColorFilter(accColor);
        mIconAds.setColorFilter(accColor);
        // Premium users who are not supporters get every control in the accent colour. A
        // non-premium user with a theme unlock gets the accent only on unlocked features and the
        // grey tint on the rest.
        if (isPremium && !isSupporter) {
            Log.i(TAG, "loadPremiumFreeItems: 10 ");
            rb_swipe.setSupportButtonTintList(ColorStateList.valueOf(accColor));
            rb_tap.setSupportButtonTintList(ColorStateList.valueOf(accColor));
            checkMaterial.setSupportButtonTintList(ColorStateList.valueOf(accColor));
            checkGlassMode.setSupportButtonTintList(ColorStateList.valueOf(accColor));
            checkAutoClose.setSupportButtonTintList(ColorStateList.valueOf(accColor));
        } else if (!isPremium && isThemeUnlocked) {
            Log.i(TAG, "loadPremiumFreeItems: 11");
                if (UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_GLASS))
                    checkGlassMode.setSupportButtonTintList(ColorStateList.valueOf(accColor));
                else
                    checkGlassMode.setSupportButtonTintList(ColorStateList.valueOf(transAccentColor));
                if (UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_AUTO_CLOSE))
                    checkAutoClose.setSupportButtonTintList(ColorStateList.valueOf(accColor));
                else
                    checkAutoClose.setSupportButtonTintList(ColorStateList.valueOf(transAccentColor));
                if (UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_QUICK_CLOSE)) {
                    rb_swipe.setSupportButtonTintList(ColorStateList.valueOf(accColor));
                    rb_tap.setSupportButtonTintList(ColorStateList.valueOf(accColor));
                } else {
                    rb_swipe.setSupportButtonTintList(ColorStateList.valueOf(transAccentColor));
                    rb_tap.setSupportButtonTintList(ColorStateList.valueOf(transAccentColor));
                }

        }

        // Shows the name of the saved premium theme, or of the default theme when none is saved;
        // the DAO is queried twice when a saved theme exists.
        String themeName = TVCDao.getInstance().getSavedPremiumTheme()!=null?TVCDao.getInstance().getSavedPremiumTheme().getTheme_name()
                : TVCDao.getInstance().getDefaultPremiumTheme().getTheme_name();
        ((TextView)findViewById(R.id.row_material_name)).setText(themeName);

        // Closes the wait screen that callers open before repainting.
        setWaitScreen(false);
    }

    /**
     * Basic painting: toolbar and buttons take colorPrim, the preview is greyed, and the colour
     * picker is refilled with the palette and re-enabled.
     */
    private void setTheme() {
        int primColor = Utils.extractFullColor(colorPrim);

        mToolbar.setBackgroundColor(Utils.extractFullColor(colorPrim));

        mBtnKillNotif.setTextColor(primColor);
        mBtnVerify.setTextColor(primColor);

        rlPrevBg.setBackgroundColor(ContextCompat.getColor(this, R.color.secondary_text));
        fabPreview.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.md_grey_300)));

        loadPremiumFreeItems();
        setColorPicker();

        colorizeComponents(colorPrim);

        // The same icons were already tinted with colorPrim inside colorizeComponents, so these
        // calls repeat that tint.
        mIconMaterial.setColorFilter(primColor);
        mIconMaterial.setColorFilter(primColor);
        mIconGlass.setColorFilter(primColor);
        mIconGesture.setColorFilter(primColor);
        mIconAutoClose.setColorFilter(primColor);
        mIconAds.setColorFilter(primColor);
        // Closes the wait screen opened by the caller.
        setWaitScreen(false);

    }

    @SuppressLint("RestrictedApi")
    private void colorizeComponents(String color) {
        Log.i(TAG, "loadPremiumFreeItems: 9 ");
        int primColor = Utils.extractFullColor(color);

        mIconBoot.setColorFilter(primColor);
        mIconPro.setColorFilter(primColor);
        mIconNotif.setColorFilter(primColor);
        mIconShare.setColorFilter(primColor);
        mIconContactUs.setColorFilter(primColor);
        mIconCredits.setColorFilter(primColor);
        mIconTranlate.setColorFilter(primColor);
        mIconMaterial.setColorFilter(primColor);
        mIconGlass.setColorFilter(primColor);
        mIconGesture.setColorFilter(primColor);
        mIconAutoClose.setColorFilter(primColor);
        mIconAds.setColorFilter(primColor);

        mTitlePro.setTextColor(primColor);
        mTitleTheme.setTextColor(primColor);
        mTitleBehav.setTextColor(primColor);
        mTitleSocial.setTextColor(primColor);
        mTitleCredit.setTextColor(primColor);
        checkPersitentNotification.setSupportButtonTintList(ColorStateList.valueOf(primColor));
        checkBoot.setSupportButtonTintList(ColorStateList.valueOf(primColor));


    }

    // Live preview of the picked primary color
    private void previewColorChangeLIVE(int c) {
        // Stores the picked int as a hex string. For example, 0xFF2196F3 becomes "ff2196f3". Only
        // the screen changes here; onPause saves the picker's colour.
        colorPrim = Integer.toHexString(c);

        int primColor = Utils.extractFullColor(colorPrim);
        mToolbar.setBackgroundColor(primColor);
        mBtnKillNotif.setTextColor(primColor);
        mBtnVerify.setTextColor(primColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Utils.colorStatusBar(this, primColor);

        colorizeComponents(colorPrim);
    }

    /**
     * Sets which controls are enabled for each tier. Premium users who are not supporters get
     * glass, auto close and both close modes. Supporters get only the theme checkbox, and only
     * when themed mode is on. Non-premium users get the three checkboxes disabled, and
     * checkForUnlockedItems re-enables any that are unlocked.
     */
    private void loadPremiumFreeItems() {
        Log.i(TAG, "loadPremiumFreeItems: 4 isPremium " + isPremium);
        if (isPremium) {
            Log.i(TAG, "loadPremiumFreeItems: 5 isPremium " + isPremium);

            checkMaterial.setEnabled(isMaterialEnabled);
            if (!isSupporter) {
                checkGlassMode.setEnabled(isMaterialEnabled);
                // Enabled only when auto close is currently on.
                checkAutoClose.setEnabled(isAutoCloseEnabled);
                rb_swipe.setEnabled(true);
                rb_tap.setEnabled(true);
                // The active close mode gets dark text and the other gets grey.
                if (isGesutreEnabled) {
                    rb_tap.setTextColor(ContextCompat.getColor(this, R.color.md_grey_300));
                    rb_swipe.setTextColor(ContextCompat.getColor(this, R.color.md_black_1000));
                } else {
                    rb_swipe.setTextColor(ContextCompat.getColor(this, R.color.md_grey_300));
                    rb_tap.setTextColor(ContextCompat.getColor(this, R.color.md_black_1000));
                }
            } else {
                checkGlassMode.setEnabled(false);
                checkAutoClose.setEnabled(false);
                rb_swipe.setEnabled(false);
                rb_tap.setEnabled(false);
            }
        } else {
            Log.i(TAG, "loadPremiumFreeItems: 6");
            checkGlassMode.setEnabled(false);
            checkMaterial.setEnabled(false);
            checkAutoClose.setEnabled(false);

        }
    }

    /*
    * Activity Life cycle
    * */
    @Override
    protected void onResume() {
        // Re-applies unlocked features on every resume, so unlocks recorded while the screen was
        // away take effect on return.
        super.onResume();
        checkForUnlockedItems();

    }

    @Override
    protected void onPause() {
        // Only the basic colour picker holds the user's colour; a premium theme greys it out.
        if ((!isPremium && !isThemeUnlocked) || !isMaterialEnabled) {
            // The picker's int is stored as hex in the same form previewColorChangeLIVE uses, for
            // example "ff2196f3".
            PreferenceUtil.getInstance().putStringValue(COLOR_SAVED, Integer.toHexString(colorPicker.getColor()));
            Log.i(TAG, "saved colorPrim : " + Integer.toHexString(colorPicker.getColor()));
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showNotification() {

        // Rereads the preference with a default of true, so the notification is posted when the
        // key has never been stored; the checkbox listener writes the key before calling here.
        boolean showNotification = PreferenceUtil.getInstance().getBooleanValue(IS_PERSISTENT_NOTIFICATION, true);
        if (showNotification)
            Utils.showNotification(this);
    }


    /*
     * Payment functions
     * */
    private void showPaymentDialog() {
        // The dialog takes colorPrim for its styling. Supporters get the upgrade texts and accent
        // colours, with the first premium option hidden.
        PaymentDialog dialog = new PaymentDialog(this, colorPrim);

        String msgPositive = getString(R.string.dialog_btn_ok_purchase);
        String msgNegative = getString(R.string.dialog_btn_cancel_text);
        String msgTitle = getString(R.string.dialog_title);
        // Final so the negative-button listener can capture it; it holds the cancel message for
        // the dialog variant chosen below.
        final int SNACK_BAR_MSG;


        if (isPremium && isSupporter) {
            dialog.hidePremiumOne();
            dialog.setAccentColors(colorAccent);
            msgPositive = getString(R.string.dialog_btn_ok_upgrade);
            msgNegative = getString(R.string.dialog_btn_cancel_upgrade);
            SNACK_BAR_MSG = R.string.toast_cancel_upgrade_payment;

        } else
            SNACK_BAR_MSG = R.string.toast_cancel_payment;


        dialog.setTitle(msgTitle);
        dialog.setupPositiveButton(msgPositive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A negative item number means nothing was chosen, so no purchase starts. A
                // started purchase reports back through onActivityResult.
                int item = dialog.getItemNumber();
                if (item >= 0)
                    BillingHelper.getHelper(PreferencesActivity.this).buyitem(item);

                isPaymentDialogVisible = false;
                dialog.dismiss();
            }
        });
        dialog.setupNegativeButton(msgNegative, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hides any wait screen and reports the cancel before clearing the visibility
                // flag.
                setWaitScreen(false);
                SnackBarUtil.createSmallSnack(findViewById(R.id.container), SNACK_BAR_MSG);

                isPaymentDialogVisible = false;
                dialog.dismiss();
            }
        });

        // Touches outside do not close the dialog, so only the two buttons clear
        // isPaymentDialogVisible.
        dialog.dismissOnTouchOutside(false);


        dialog.show();
        // Set after show so a later onSaveInstanceState records the open dialog.
        isPaymentDialogVisible = true;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1001 and reads the response code, purchase JSON and signature
        // from the extras. Other request codes are ignored.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            Log.i(TAG, "onActivityResult: \n" +
                    "purchaseData " + purchaseData + "\n" +
                    "dataSignature " + dataSignature + "\n" +
                    "responseCode " + responseCode);

            // Only a RESULT_OK result is processed; any other result code does nothing.
            if (resultCode == Activity.RESULT_OK) {

                try {

                    // Parses the purchase JSON and wraps it in a one-item AllPurchasesList, the
                    // form persisted below.
                    PurchaseResponseModel purchaseModel = GsonUtil.getGson().fromJson(purchaseData, PurchaseResponseModel.class);
                    AllPurchasesList purchaseList = new AllPurchasesList();
                    ArrayList<PurchaseResponseModel> purchases = new ArrayList<>();
                    purchases.add(purchaseModel);
                    purchaseList.setPurchases(purchases);

                    Log.i(TAG, "buyitem: OAR " + " purchase >> " + purchaseList.getPurchases().get(0).getProductId());

                    boolean isPurchaseValid = false;
                    Log.i(TAG, "buyitem: OAR " + " isPurchaseValid init >> " + isPurchaseValid);
                    // The purchase counts only if its product id is one of the two ids checked
                    // here; any other id leaves every setting unchanged.
                    for (PurchaseResponseModel model : purchaseList.getPurchases()) {
                        if (model.getProductId().equals("tvc_prem_sp") ||
                                model.getProductId().equals("tvc_prem_gf"))
                            isPurchaseValid = true;
                    }

                    Log.i(TAG, "buyitem: OAR " + " isPurchaseValid itr>> " + isPurchaseValid);
                    if (isPurchaseValid) {
                        // Persists the purchase list under "premium_version", sets premium and
                        // themed mode on, and rereads the premium flag.
                        TVCDao.getInstance().persistSerializeData(purchaseList, "premium_version");

                        PreferenceUtil.getInstance().putBooleanValue("is_premium", true);
                        PreferenceUtil.getInstance().putBooleanValue("use_premium", true);
                        isPremium = PreferenceUtil.getInstance().getBooleanValue("is_premium", true);
                        Log.i(TAG, "buyitem: OAR " + " isPurchaseValid db>> " + isPurchaseValid);

                        // Stores the tier that BillingHelper reports and shows the matching
                        // success message, then rereads isSupporter from that preference.
                        if (BillingHelper.getHelper(this).getPremiumType() == BillingHelper.SUPPORTER) {
                            PreferenceUtil.getInstance().putBooleanValue("is_supporter", true);
                            SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.payment_sucess_sup);
                        } else {
                            SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.payment_sucess_gf);
                            PreferenceUtil.getInstance().putBooleanValue("is_supporter", false);

                        }
                        isSupporter = PreferenceUtil.getInstance().getBooleanValue("is_supporter", false);
                        // Starts the theme reload and hides the badges this tier covers; the wait
                        // screen stays up until the Handler in initializePremium triggers a
                        // repaint.
                        initializePremium();
                        hideBadges();
                        setWaitScreen(true);
                    }

                } catch (Exception e) {
                    SnackBarUtil.createBigSnack(findViewById(R.id.container),
                            getString(R.string.payment_failed)
                    );
                    Log.i(TAG, "buyitem: OAR " + " Exception >> ");
                    e.printStackTrace();

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userStatusReceiver);

        // Stops the billing service only if this instance started it, and clears the flag first so
        // it cannot be stopped twice.
        if (isServiceBound) {
            Log.i(TAG, "service: od" + isServiceBound);
            isServiceBound = false;
            BillingHelper.getHelper(this).killPlaystoreBillingService();
        }
        super.onDestroy();
    }

    /*
    * Broadcast receiver
    * */
    BroadcastReceiver userStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast of type 100 only shows its "msg" text and returns without hiding the
            // wait screen.
            int type = intent.getIntExtra("type", -1);
            if (type == 100) {
                SnackBarUtil.createSmallSnack(findViewById(R.id.container), intent.getStringExtra("msg"));
                return;
            }
            setWaitScreen(false);
            // user_status: a negative value means no valid purchase, 1 means a valid purchase, and
            // anything else, including the default 0, is reported as no purchases found. For
            // example, -1 for a premium user triggers a repaint and the pirate warning.
            int result = intent.getIntExtra("user_status", 0);
            if (result < 0) {
                if (isPremium) {
                    setWaitScreen(true);
                    setUiColor();
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.user_pirate);
                } else
                    SnackBarUtil.createSmallSnack(findViewById(R.id.container), getString(R.string.msg_no_purchases_found));
            } else if (result == 1) {

                // Same tier handling as onActivityResult: the reported type is stored as
                // "is_supporter", then the theme reload starts and the covered badges are hidden.
                if (BillingHelper.getHelper(PreferencesActivity.this).getPremiumType() == BillingHelper.SUPPORTER) {
                    PreferenceUtil.getInstance().putBooleanValue("is_supporter", true);
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.payment_sucess_sup);
                } else {
                    SnackBarUtil.createBigSnack(findViewById(R.id.container), R.string.payment_sucess_gf);
                    PreferenceUtil.getInstance().putBooleanValue("is_supporter", false);
                }
                isSupporter = PreferenceUtil.getInstance().getBooleanValue("is_supporter", false);
                initializePremium();
                hideBadges();
            } else {
                SnackBarUtil.createSmallSnack(findViewById(R.id.container), getString(R.string.msg_no_purchases_found));
            }
        }
    };

    /**
     * Fills the pro row with the tier text: supporters get desc_pro_sup and other premium users
     * get desc_pro_god. It returns at once for non-premium users.
     */
    private void setPremiumMessage() {
        if (!isPremium)
            return;
        TextView premTitle, premDesc;

        premTitle = (TextView) findViewById(R.id.row_pro_title);
        premDesc = (TextView) findViewById(R.id.row_pro_desc);

        int title, icon, msg;
        if (isPremium) {
            icon = R.drawable.ic_verified_user_white_24dp;
            title = R.string.title_pro;
            msg = isSupporter ? R.string.desc_pro_sup : R.string.desc_pro_god;
        } else {
            icon = R.drawable.ic_monetization_on_white_24dp;
            title = R.string.title_not_pro;
            msg = R.string.desc_not_pro;
        }
        mIconPro.setImageResource(icon);
        premTitle.setText(title);
        premDesc.setText(msg);
    }


    /*
    * Async allocator for theme engine
    * */
    private void initializePremium() {
        // Shows the wait screen, then starts ThemeEngine with a Handler made on the calling
        // thread. Callers here run on the main thread, so replies are handled there.
        setWaitScreen(true);
        Log.i(TAG, "theme initializePremium: ");
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // A message with what 0 rereads "is_premium" (default false), updates the pro row
                // and repaints, and the painter hides the wait screen. Any other message only
                // hides the wait screen.
                if (msg.what == 0) {
                    Log.i(TAG, "theme msg revcd: ");
                    isPremium = PreferenceUtil.getInstance().getBooleanValue("is_premium", false);
                    setPremiumMessage();
                    setUiColor();
                } else
                    setWaitScreen(false);


                return true;
            }
        });

        // Posting with no delay runs ThemeEngine.start on the handler's thread after the current
        // work finishes, not inside the caller.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeEngine.getControl().start(handler, PreferencesActivity.this);
            }
        }, 0);
    }

    void refreshUI() {
        // runOnUiThread lets this be called from any thread. Unlike the Handler in
        // initializePremium, it rereads "is_premium" with a default of true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "theme msg revcd: ");
                isPremium = PreferenceUtil.getInstance().getBooleanValue("is_premium", true);
                setPremiumMessage();
                setUiColor();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    void checkForUnlockedItems() {
        // Feature ids are looked up as String.valueOf of the UnlockerUtils constants. Controls are
        // tinted with the accent in themed mode when an accent is known, and with the primary
        // colour otherwise.
        Map<String, Boolean> map = UnlockerUtils.getLockerKey(this).loadMap();
        Log.i(TAG, "loadPremiumFreeItems: 7");
        int color;
        if (isMaterialEnabled && colorAccent != null) {
            color = Utils.extractFullColor(colorAccent);
        } else {
            color = Utils.extractFullColor(colorPrim);
        }

        // For each unlocked feature, its badge is hidden, its control enabled, its stored state
        // restored and its tint applied.
        if (map.containsKey(String.valueOf(UnlockerUtils.F_AUTO_CLOSE))) {
            findViewById(R.id.pro_badge_5).setVisibility(View.GONE);
            checkAutoClose.setEnabled(true);
            checkAutoClose.setChecked(isAutoCloseEnabled);
            checkAutoClose.setSupportButtonTintList(ColorStateList.valueOf(color));
        }

        if (map.containsKey(String.valueOf(UnlockerUtils.F_QUICK_CLOSE))) {
            findViewById(R.id.pro_badge_4).setVisibility(View.GONE);
            rb_swipe.setEnabled(true);
            rb_tap.setEnabled(true);
            if (isGesutreEnabled) {
                rb_tap.setTextColor(ContextCompat.getColor(this, R.color.md_grey_300));
                rb_swipe.setTextColor(ContextCompat.getColor(this, R.color.md_black_1000));
            } else {
                rb_swipe.setTextColor(ContextCompat.getColor(this, R.color.md_grey_300));
                rb_tap.setTextColor(ContextCompat.getColor(this, R.color.md_black_1000));
            }
            rb_swipe.setSupportButtonTintList(ColorStateList.valueOf(color));
            rb_tap.setSupportButtonTintList(ColorStateList.valueOf(color));
        }

        if (map.containsKey(String.valueOf(UnlockerUtils.F_GLASS))) {
            findViewById(R.id.pro_badge_3).setVisibility(View.GONE);
            checkGlassMode.setEnabled(true);
            checkGlassMode.setChecked(isGlassModeOn);
            checkGlassMode.setSupportButtonTintList(ColorStateList.valueOf(color));
        }

        // Either theme unlock sets isThemeUnlocked and restarts the theme load. With both
        // unlocked, initializePremium runs twice, and it runs again on every resume.
        if (map.containsKey(String.valueOf(UnlockerUtils.F_THEME_SIMPLE))) {
            findViewById(R.id.pro_badge_2).setVisibility(View.GONE);
            findViewById(R.id.pro_badge_1).setVisibility(View.GONE);
            checkMaterial.setEnabled(true);
            checkMaterial.setChecked(isMaterialEnabled);
            checkMaterial.setSupportButtonTintList(ColorStateList.valueOf(color));
            isThemeUnlocked = true;
            initializePremium();
        }
        if (map.containsKey(String.valueOf(UnlockerUtils.F_THEME_PRO))) {
            findViewById(R.id.pro_badge_2).setVisibility(View.GONE);
            findViewById(R.id.pro_badge_1).setVisibility(View.GONE);
            checkMaterial.setEnabled(true);
            checkMaterial.setChecked(isMaterialEnabled);
            checkMaterial.setSupportButtonTintList(ColorStateList.valueOf(color));
            isThemeUnlocked = true;
            initializePremium();
        }
    }

    void setWaitScreen(boolean show) {
        Log.i(TAG, "setWaitScreen: " + show);
        // Shows or hides the overlay; a caller that passes true depends on a later painter,
        // receiver or Handler call to hide it.
        findViewById(R.id.screen_wait).setVisibility(show ? View.VISIBLE : View.GONE);
    }


}
