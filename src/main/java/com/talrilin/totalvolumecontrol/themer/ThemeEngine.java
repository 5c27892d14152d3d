/*
 * Builds the catalogue of selectable color themes, stores it through TVCDao, and reads or saves
 * the user's chosen theme. start picks a limited or a full catalogue from the supporter preference
 * and two unlock flags. It fills the shared list allMaterialWorld through one of two private
 * builders and reports to the caller's Handler: what = 0 when a catalogue was just stored, what =
 * -1 when nothing was stored. Each builder writes the list, a flag key that marks its catalogue as
 * stored, and a default theme, so a later start call for the same catalogue skips the rebuild.
 * getTheme and saveSelectedTheme go straight to the DAO and never touch the list.
 */
package com.talrilin.totalvolumecontrol.themer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.db.dao.TVCDao;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;
import com.talrilin.totalvolumecontrol.util.Utils;

import java.util.ArrayList;

/**
 * Instance state is the result Handler and the theme list. start replaces both at the beginning of
 * every call, and the two builders read the list that start has just created.
 */
public class ThemeEngine {
    /**
     * Log tag shared by every Log.i call in this class, so the progress of start can be followed
     * in logcat by filtering on one tag.
     */
    private static final String TAG = "ThemeEngine";

    /**
     * Filled lazily by getControl. Once set, every later getControl call returns this same object,
     * so handler and allMaterialWorld live on a single shared instance.
     */
    public static ThemeEngine engine;
    /**
     * Set by start before any branch runs, and the one place every result Message is sent. A null
     * handler passed to start fails at the first sendMessage call.
     */
    private Handler handler;

    /**
     * Creates the instance only when engine is still null and otherwise returns the existing one.
     * The first call creates the object and each call after that returns the same reference.
     */
    public static ThemeEngine getControl() {
        if (engine == null) {
            engine = new ThemeEngine();
        }
        return engine;
    }

    /**
     * Rebuilt as a new list on each start call. The list that gets persisted under
     * "prem_themes_list" holds everything in it, including the leading category row added by
     * start, not just the rows the builder appends.
     */
    private ArrayList<ThemeModel> allMaterialWorld;

    /**
     * Group labels. Used alone they name a header row, and joined with a numbered suffix they name
     * a theme row. For example, REDS + THEME_ONE gives "Love Red 1" and TEALS + THEME_THREE gives
     * "jade teal 3".
     */
    private String REDS = "Love Red" ;
    private String PINKS = "Cute pink" ;
    private String PURPLES = "orchid purple" ;
    private String PURPLES_DEEP = "iris purple" ;
    private String BLUES = "alice blue" ;
    private String TEALS = "jade teal" ;
    private String GREENS = "forest green" ;
    private String GREENS_LIGHT = "bud green" ;
    private String BLUE_GREY = "earl grey" ;
    private String BROWNS = "brownie brown" ;
    private String ORANGES = "classic orange" ;
    private String YELLOWS = "glistening yellow" ;
    private String AMBERS = "blissful amber" ;
    private String BLACKS = "blacks" ;

    /**
     * Appended only to the blacks header in the full catalogue, giving the header label "blacks
     * (All New)". The theme rows under that header use the plain number suffixes instead.
     */
    private String LBL_ALL_NEW = " (All New)";
    /**
     * Each suffix starts with a space so that plain concatenation leaves a gap between label and
     * number, as in "earl grey" + " 2" = "earl grey 2". The longest group, purples, uses the
     * suffixes up to THEME_ELEVEN.
     */
    private String THEME_ONE = " 1";
    private String THEME_TWO = " 2";
    private String THEME_THREE = " 3";
    private String THEME_FOUR = " 4";
    private String THEME_FIVE = " 5" ;
    private String THEME_SIX = " 6" ;
    private String THEME_SEVEN = " 7" ;
    private String THEME_EIGHT = " 8" ;
    private String THEME_NINE = " 9" ;
    private String THEME_TEN = " 10" ;
    private String THEME_ELEVEN = " 11" ;
    private String THEME_TWELVE = " 12" ;



    public static boolean isGodFather = true ;
    public static boolean isSupporter = false ;

    /**
     * Chooses and stores a catalogue, then posts exactly one Message to handlerCallback. All four
     * paths send once: three return right after sending what = -1, and the path that stores a list
     * falls through to the final send with what = 0. context is only used to look up the unlock
     * state through UnlockerUtils.getLockerKey.
     */
    public void start(Handler handlerCallback, Context context) {
        Log.i(TAG, "theme started saving: ");
        // Stored first so that every branch below, including the early returns, sends its result
        // to the Handler from this call and not to one kept from an earlier call.
        handler = handlerCallback;

        // A new list on each call means rows from an earlier call never carry over into a new
        // write. The old list is simply dropped.
        allMaterialWorld = new ArrayList<>();
        // Category row at index 0, with type IS_CATEGORY, the red base resources, and null accent
        // and last argument. It is added before the branch, so both catalogues begin with it. When
        // an early return happens it is discarded unsaved.
        allMaterialWorld.add(new ThemeModel(1, "material design combos", ThemerItemType.IS_CATEGORY, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), null, null));

        // One Message per call; each branch sets its what before sending it. Worked case: with
        // is_supporter false, the simple unlock held and the pro unlock not held, the first
        // condition is true and the limited set is built. With both unlocks held, that condition
        // is false and, since is_supporter is false, control reaches the full set.
        Message message = new Message();
        // Supporters, or unlock 4 without unlock 6, get the limited set; everyone else gets the full set
        if (PreferenceUtil.getInstance().getBooleanValue("is_supporter", false) || (UnlockerUtils.getLockerKey(context).isUnlockedAlready(UnlockerUtils.F_THEME_SIMPLE) && !UnlockerUtils.getLockerKey(context).isUnlockedAlready(UnlockerUtils.F_THEME_PRO))) {
            // The "sup_version" flag is written by addLimitedThemes after its list is stored. When
            // it is already set, the limited catalogue is not rebuilt: the handler gets what = -1
            // and the list built above is abandoned without being written.
            if (TVCDao.getInstance().isSaved("sup_version")) {
                message.what = -1;
                handler.sendMessage(message);
                Log.i(TAG, "theme callback sent: ");
                Log.i(TAG, "theme Limited Already added");
                return;
            }
            // Reached only on the first limited run, or any run where "sup_version" is not yet
            // saved. The builder persists its list and flag before this method sends what = 0.
            Log.i(TAG, "theme Added Limited ");
            addLimitedThemes();
            message.what = 0;
        } else if (PreferenceUtil.getInstance().getBooleanValue("is_supporter", false) && !UnlockerUtils.getLockerKey(context).isUnlockedAlready(UnlockerUtils.F_THEME_PRO)) {
            Log.i(TAG, "theme FAILED FAILED!!!!!!!!!!!!!!!!!!!!!! ");
            Log.i(TAG, "theme callback sent: ");
            message.what = -1;
            handler.sendMessage(message);
            return;
        } else {
            // Checks the "pro_version" flag, a separate key from "sup_version". A device that
            // stored the limited set earlier still builds the full set the first time control
            // reaches here. The full list is written under the same "prem_themes_list" key the
            // limited builder used.
            if (TVCDao.getInstance().isSaved("pro_version")) {
                message.what = -1;
                handler.sendMessage(message);
                Log.i(TAG, "theme callback sent: ");
                Log.i(TAG, "theme PRO Already added");
                return;
            }
            Log.i(TAG, "theme Added PRO ");
            // Appends the full catalogue to the list and persists it together with the
            // "pro_version" flag and a default theme. The message is then marked what = 0.
            addAllThemesToDB();
            message.what = 0;
        }
        // Reached only after one of the two builders has run and returned. The message goes out
        // after the list, the flag and the default theme have been handed to TVCDao. sendMessage
        // queues it on the Handler's looper, so the receiver handles it later on that looper's
        // thread, not inside this call.
        Log.i(TAG, "theme callback sent: ");
        handler.sendMessage(message);
    }

    /**
     * Appends 14 color groups after the category row. Each group is a header row followed by theme
     * rows that repeat the header's two base color resources and differ only in the accent
     * resource. It then persists the list, sets the "pro_version" flag and stores a default theme,
     * in that order.
     */
    private void addAllThemesToDB() {

        // The blacks group comes first in the list but uses ids 85 to 95 for its eleven themes.
        // Ids therefore do not follow list position. Its header is the only one with the " (All
        // New)" label.
        allMaterialWorld.add(new ThemeModel(1, BLACKS + LBL_ALL_NEW, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), null, null));
        allMaterialWorld.add(new ThemeModel(85, BLACKS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(86, BLACKS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(87, BLACKS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(88, BLACKS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_green),  null));
        allMaterialWorld.add(new ThemeModel(89, BLACKS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(90, BLACKS + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));
        allMaterialWorld.add(new ThemeModel(91, BLACKS + THEME_SEVEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_blck),  null));
        allMaterialWorld.add(new ThemeModel(92, BLACKS + THEME_EIGHT, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_lime),  null));
        allMaterialWorld.add(new ThemeModel(93, BLACKS + THEME_NINE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_amber),  null));
        allMaterialWorld.add(new ThemeModel(94, BLACKS + THEME_TEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(95, BLACKS + THEME_ELEVEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.black_prim),Utils.getStringResource(R.string.black_sec), Utils.getStringResource(R.string.acc_cyan),  null));


        // From here on, groups run reds, pinks, purples, deep purples, blues, teals, greens, light
        // greens, blue grey, browns, oranges, yellows, ambers. Every header, like the category
        // row, carries id 1, and the red themes take ids 1 to 7. This means id 1 appears on the
        // first red theme and on every header.
        allMaterialWorld.add(new ThemeModel(1, REDS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), null, null));
        allMaterialWorld.add(new ThemeModel(1, REDS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_blue),  null));
        allMaterialWorld.add(new ThemeModel(2, REDS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(3, REDS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_green),  null));
        allMaterialWorld.add(new ThemeModel(4, REDS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_brown),  null));
        allMaterialWorld.add(new ThemeModel(5, REDS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_purple),  null));
        allMaterialWorld.add(new ThemeModel(6, REDS + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(7, REDS + THEME_SEVEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_blck),  null));

        // Pinks: five themes with ids 8 to 12, each continuing one past the previous group's last
        // id.
        allMaterialWorld.add(new ThemeModel(1, PINKS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), null, null));
        allMaterialWorld.add(new ThemeModel(8, PINKS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(9, PINKS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_blue),  null));
        allMaterialWorld.add(new ThemeModel(10, PINKS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(11, PINKS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(12, PINKS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_teal),  null));

        // Purples: the largest colored group, with eleven themes and ids 13 to 23. It needs every
        // suffix up to THEME_ELEVEN. Its accent resources include acc_pink twice, at ids 14 and
        // 20.
        allMaterialWorld.add(new ThemeModel(1, PURPLES, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), null, null));
        allMaterialWorld.add(new ThemeModel(13, PURPLES + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(14, PURPLES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_pink),  null));
        allMaterialWorld.add(new ThemeModel(15, PURPLES + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(16, PURPLES + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(17, PURPLES + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_blue),  null));
        allMaterialWorld.add(new ThemeModel(18, PURPLES + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(19, PURPLES + THEME_SEVEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_cyan),  null));
        allMaterialWorld.add(new ThemeModel(20, PURPLES + THEME_EIGHT, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_pink),  null));
        allMaterialWorld.add(new ThemeModel(21, PURPLES + THEME_NINE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(22, PURPLES + THEME_TEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));
        allMaterialWorld.add(new ThemeModel(23, PURPLES + THEME_ELEVEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_bl_grey),  null));

        // Deep purples use the deep_purple base resources, distinct from the purple group above.
        // They have nine themes with ids 24 to 32.
        allMaterialWorld.add(new ThemeModel(1, PURPLES_DEEP, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), null, null));
        allMaterialWorld.add(new ThemeModel(24, PURPLES_DEEP + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(25, PURPLES_DEEP + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_pink),  null));
        allMaterialWorld.add(new ThemeModel(26, PURPLES_DEEP + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_purple),  null));
        allMaterialWorld.add(new ThemeModel(27, PURPLES_DEEP + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(28, PURPLES_DEEP + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_cyan),  null));
        allMaterialWorld.add(new ThemeModel(29, PURPLES_DEEP + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_lime),  null));
        allMaterialWorld.add(new ThemeModel(30, PURPLES_DEEP + THEME_SEVEN, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_amber),  null));
        allMaterialWorld.add(new ThemeModel(31, PURPLES_DEEP + THEME_EIGHT, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(32, PURPLES_DEEP + THEME_NINE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));

        // Blues: six themes with ids 33 to 38. The theme with id 34 ("alice blue 2", acc_pink
        // accent) has the same label and resources as the default theme stored at the end of this
        // method.
        allMaterialWorld.add(new ThemeModel(1, BLUES, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), null, null));
        allMaterialWorld.add(new ThemeModel(33, BLUES + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(34, BLUES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_pink),  null));
        allMaterialWorld.add(new ThemeModel(35, BLUES + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_amber),  null));
        allMaterialWorld.add(new ThemeModel(36, BLUES + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));
        allMaterialWorld.add(new ThemeModel(37, BLUES + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_purple),  null));
        allMaterialWorld.add(new ThemeModel(38, BLUES + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));

        // Teals: six themes with ids 40 to 45. No row in this catalogue uses id 39.
        allMaterialWorld.add(new ThemeModel(1, TEALS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), null, null));
        allMaterialWorld.add(new ThemeModel(40, TEALS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_lght_green),  null));
        allMaterialWorld.add(new ThemeModel(41, TEALS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_green),  null));
        allMaterialWorld.add(new ThemeModel(42, TEALS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_lime),  null));
        allMaterialWorld.add(new ThemeModel(43, TEALS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_amber),  null));
        allMaterialWorld.add(new ThemeModel(44, TEALS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(45, TEALS + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));

        // Greens: six themes with ids 46 to 51. Ids 46 and 49 both use acc_red as the accent, with
        // the same base resources, so they differ only by id and label.
        allMaterialWorld.add(new ThemeModel(1, GREENS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), null, null));
        allMaterialWorld.add(new ThemeModel(46, GREENS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(47, GREENS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_lght_green),  null));
        allMaterialWorld.add(new ThemeModel(48, GREENS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_amber),  null));
        allMaterialWorld.add(new ThemeModel(49, GREENS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(50, GREENS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(51, GREENS + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));

        // Light greens use the lght_green base resources, not the green ones. They have four
        // themes with ids 52 to 55.
        allMaterialWorld.add(new ThemeModel(1, GREENS_LIGHT, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), null, null));
        allMaterialWorld.add(new ThemeModel(52, GREENS_LIGHT + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), Utils.getStringResource(R.string.acc_lime),  null));
        allMaterialWorld.add(new ThemeModel(53, GREENS_LIGHT + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(54, GREENS_LIGHT + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));
        allMaterialWorld.add(new ThemeModel(55, GREENS_LIGHT + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), Utils.getStringResource(R.string.acc_amber),  null));

        // Blue grey: five themes with ids 56 to 60, starting with the acc_grey accent.
        allMaterialWorld.add(new ThemeModel(1, BLUE_GREY, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), null, null));
        allMaterialWorld.add(new ThemeModel(56, BLUE_GREY + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_grey),  null));
        allMaterialWorld.add(new ThemeModel(57, BLUE_GREY + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(58, BLUE_GREY + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_blue),  null));
        allMaterialWorld.add(new ThemeModel(59, BLUE_GREY + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_purple),  null));
        allMaterialWorld.add(new ThemeModel(60, BLUE_GREY + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));

        // Browns: six themes with ids 61 to 66. Ids 61 and 63 share the acc_red accent.
        allMaterialWorld.add(new ThemeModel(1, BROWNS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), null, null));
        allMaterialWorld.add(new ThemeModel(61, BROWNS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(62, BROWNS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_lght_green),  null));
        allMaterialWorld.add(new ThemeModel(63, BROWNS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(64, BROWNS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));
        allMaterialWorld.add(new ThemeModel(65, BROWNS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(66, BROWNS + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_amber),  null));

        // The ORANGES label ("classic orange") is paired with the deep_orng base resources for its
        // header and for its six themes, ids 67 to 72.
        allMaterialWorld.add(new ThemeModel(1, ORANGES, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), null, null));
        allMaterialWorld.add(new ThemeModel(67, ORANGES + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(68, ORANGES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(69, ORANGES + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_blue),  null));
        allMaterialWorld.add(new ThemeModel(70, ORANGES + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(71, ORANGES + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_teal),  null));
        allMaterialWorld.add(new ThemeModel(72, ORANGES + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_brown),  null));

        // Yellows: six themes with ids 73 to 78, using the ylw base resources.
        allMaterialWorld.add(new ThemeModel(1, YELLOWS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), null, null));
        allMaterialWorld.add(new ThemeModel(73, YELLOWS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(74, YELLOWS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(75, YELLOWS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_green),  null));
        allMaterialWorld.add(new ThemeModel(76, YELLOWS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_teal),  null));
        allMaterialWorld.add(new ThemeModel(77, YELLOWS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_brown),  null));
        allMaterialWorld.add(new ThemeModel(78, YELLOWS + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_bl_grey),  null));

        // Ambers: the last group appended. Its ids 79 to 84 end just before the blacks range that
        // starts at 85, so the theme rows of this catalogue cover ids 1 to 95 except 39.
        allMaterialWorld.add(new ThemeModel(1, AMBERS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), null, null));
        allMaterialWorld.add(new ThemeModel(79, AMBERS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(80, AMBERS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(81, AMBERS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(82, AMBERS + THEME_FOUR, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_green),  null));
        allMaterialWorld.add(new ThemeModel(83, AMBERS + THEME_FIVE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(84, AMBERS + THEME_SIX, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));

        // Expected size 109: the category row, 14 headers and 94 themes
        // (11+7+5+11+9+6+6+6+4+5+6+6+6+6).
        Log.i(TAG, "addAllThemesToDB: size = " + allMaterialWorld.size());
        // Both builders write their list under this same key. The catalogue on record is therefore
        // the one from whichever builder ran last.
        TVCDao.getInstance().persistSerializeData(allMaterialWorld, "prem_themes_list");
        // Flag that start checks before the full branch. It is written only after the list, so a
        // failure while writing the list leaves the flag unset and the next start call tries the
        // full build again.
        TVCDao.getInstance().persistSerializeData(true, "pro_version");

        // Stored as a new ThemeModel with id 1 and label "alice blue 2" (BLUES + THEME_TWO), blue
        // base resources and the acc_pink accent. It is built separately, not taken from the list,
        // so its id differs from the matching list row.
        TVCDao.getInstance().persistSerializeData(new ThemeModel(1,BLUES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_pink),  null), "default_theme");

    }

    /**
     * Builds the smaller catalogue: 13 groups, the full list without blacks, each a header plus
     * exactly three themes. Ids run from 1 to 33 across reds through oranges, one per theme in
     * list order. It then persists the list, the "sup_version" flag and the same default theme the
     * full builder stores.
     */
    private void addLimitedThemes() {

        // Reds again start the list after the category row. The header keeps id 1 and the first
        // red theme also takes id 1.
        allMaterialWorld.add(new ThemeModel(1, REDS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), null, null));
        allMaterialWorld.add(new ThemeModel(1, REDS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_blue),  null));
        allMaterialWorld.add(new ThemeModel(2, REDS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(3, REDS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.redish_prim),Utils.getStringResource(R.string.redish_sec), Utils.getStringResource(R.string.acc_purple),  null));

        // Pinks take ids 4 to 6, three higher than the red ids, because every group here adds
        // exactly three themes.
        allMaterialWorld.add(new ThemeModel(1, PINKS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), null, null));
        allMaterialWorld.add(new ThemeModel(4, PINKS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(5, PINKS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_blue),  null));
        allMaterialWorld.add(new ThemeModel(6, PINKS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.pinkish_prim),Utils.getStringResource(R.string.pinkish_sec), Utils.getStringResource(R.string.acc_indigo),  null));

        // Purples take ids 7 to 9. The accents chosen differ from the first three purple rows of
        // the full catalogue, so the limited rows are not a simple prefix of the full ones.
        allMaterialWorld.add(new ThemeModel(1, PURPLES, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), null, null));
        allMaterialWorld.add(new ThemeModel(7, PURPLES + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(8, PURPLES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(9, PURPLES + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.purple_prim),Utils.getStringResource(R.string.purple_sec), Utils.getStringResource(R.string.acc_orng),  null));

        // Deep purples take ids 10 to 12, with acc_pink, acc_purple and acc_amber accents.
        allMaterialWorld.add(new ThemeModel(1, PURPLES_DEEP, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), null, null));
        allMaterialWorld.add(new ThemeModel(10, PURPLES_DEEP + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_pink),  null));
        allMaterialWorld.add(new ThemeModel(11, PURPLES_DEEP + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_purple),  null));
        allMaterialWorld.add(new ThemeModel(12, PURPLES_DEEP + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_purple_prim),Utils.getStringResource(R.string.deep_purple_sec), Utils.getStringResource(R.string.acc_amber),  null));

        // Blues take ids 13 to 15. The row with id 14, "alice blue 2" with acc_pink, has the same
        // label and resources as the default theme stored below.
        allMaterialWorld.add(new ThemeModel(1, BLUES, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), null, null));
        allMaterialWorld.add(new ThemeModel(13, BLUES + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(14, BLUES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_pink),  null));
        allMaterialWorld.add(new ThemeModel(15, BLUES + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));

        // Teals take ids 16 to 18, starting with acc_lght_green like the full teal group.
        allMaterialWorld.add(new ThemeModel(1, TEALS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), null, null));
        allMaterialWorld.add(new ThemeModel(16, TEALS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_lght_green),  null));
        allMaterialWorld.add(new ThemeModel(17, TEALS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_lime),  null));
        allMaterialWorld.add(new ThemeModel(18, TEALS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.teal_prim),Utils.getStringResource(R.string.teal_sec), Utils.getStringResource(R.string.acc_amber),  null));

        // Greens take ids 19 to 21.
        allMaterialWorld.add(new ThemeModel(1, GREENS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), null, null));
        allMaterialWorld.add(new ThemeModel(19, GREENS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_lght_green),  null));
        allMaterialWorld.add(new ThemeModel(20, GREENS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_amber),  null));
        allMaterialWorld.add(new ThemeModel(21, GREENS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.green_prim),Utils.getStringResource(R.string.green_sec), Utils.getStringResource(R.string.acc_orng),  null));

        // Light greens take ids 22 to 24. These are the same three accents, in the same order, as
        // the first three light green rows of the full catalogue.
        allMaterialWorld.add(new ThemeModel(1, GREENS_LIGHT, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), null, null));
        allMaterialWorld.add(new ThemeModel(22, GREENS_LIGHT + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), Utils.getStringResource(R.string.acc_lime),  null));
        allMaterialWorld.add(new ThemeModel(23, GREENS_LIGHT + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), Utils.getStringResource(R.string.acc_orng),  null));
        allMaterialWorld.add(new ThemeModel(24, GREENS_LIGHT + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.lght_green_prim),Utils.getStringResource(R.string.lght_green_sec), Utils.getStringResource(R.string.acc_deep_orng),  null));

        // Blue grey takes ids 25 to 27. These are the same accents as the first three blue grey
        // rows of the full catalogue.
        allMaterialWorld.add(new ThemeModel(1, BLUE_GREY, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), null, null));
        allMaterialWorld.add(new ThemeModel(25, BLUE_GREY + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_grey),  null));
        allMaterialWorld.add(new ThemeModel(26, BLUE_GREY + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_lght_blue),  null));
        allMaterialWorld.add(new ThemeModel(27, BLUE_GREY + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.bl_grey_prim),Utils.getStringResource(R.string.bl_grey_sec), Utils.getStringResource(R.string.acc_blue),  null));

        // Browns take ids 28 to 30.
        allMaterialWorld.add(new ThemeModel(1, BROWNS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), null, null));
        allMaterialWorld.add(new ThemeModel(28, BROWNS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_red),  null));
        allMaterialWorld.add(new ThemeModel(29, BROWNS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_lght_green),  null));
        allMaterialWorld.add(new ThemeModel(30, BROWNS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.brown_prim),Utils.getStringResource(R.string.brown_sec), Utils.getStringResource(R.string.acc_amber),  null));

        // Oranges take ids 31 to 33, the last group whose theme ids continue the running count.
        allMaterialWorld.add(new ThemeModel(1, ORANGES, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), null, null));
        allMaterialWorld.add(new ThemeModel(31, ORANGES + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(32, ORANGES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(33, ORANGES + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.deep_orng_prim),Utils.getStringResource(R.string.deep_orng_sec), Utils.getStringResource(R.string.acc_teal),  null));

        // The yellow themes here, and the amber themes below, are each given id 1 rather than
        // continuing past 33.
        allMaterialWorld.add(new ThemeModel(1, YELLOWS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), null, null));
        allMaterialWorld.add(new ThemeModel(1, YELLOWS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(1, YELLOWS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_indigo),  null));
        allMaterialWorld.add(new ThemeModel(1, YELLOWS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.ylw_prim),Utils.getStringResource(R.string.ylw_sec), Utils.getStringResource(R.string.acc_brown),  null));

        // Ambers close the limited list. The rows with id 1 labelled "blissful amber 1" and
        // "blissful amber 2" share base and accent resources and differ only in label.
        allMaterialWorld.add(new ThemeModel(1, AMBERS, ThemerItemType.IS_HEADER, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), null, null));
        allMaterialWorld.add(new ThemeModel(1, AMBERS + THEME_ONE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(1, AMBERS + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_deep_purple),  null));
        allMaterialWorld.add(new ThemeModel(1, AMBERS + THEME_THREE, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.amber_prim),Utils.getStringResource(R.string.amber_sec), Utils.getStringResource(R.string.acc_orng),  null));


        // Expected size 53: the category row plus 13 groups of one header and three themes each (1
        // + 13 × 4).
        Log.i(TAG, "addLimitedThemes: size = " + allMaterialWorld.size());
        // Same key as the full builder, so a later full build writes its catalogue here too, and
        // readers of this key do not need to know which builder ran.
        TVCDao.getInstance().persistSerializeData(allMaterialWorld, "prem_themes_list");
        // Flag that start checks at the top of the limited branch. It is written after the list,
        // in the same order as the full builder uses for "pro_version".
        TVCDao.getInstance().persistSerializeData(true, "sup_version");

        // Same default theme as the full builder stores: id 1, "alice blue 2", blue base resources
        // and the acc_pink accent. Both catalogues therefore have the same default on record.
        TVCDao.getInstance().persistSerializeData(new ThemeModel(1,BLUES + THEME_TWO, ThemerItemType.IS_THEME, Utils.getStringResource(R.string.blue_prim),Utils.getStringResource(R.string.blue_sec), Utils.getStringResource(R.string.acc_pink),  null), "default_theme");

    }


    /**
     * Returns the theme the user chose when TVCDao reports one, otherwise the default from TVCDao.
     * The result can still be null when both lookups return null, so callers should check before
     * use.
     */
    public ThemeModel getTheme() {
        // A non-null saved theme wins outright and the default is never read. The fallback runs
        // only when the first call returns null.
        ThemeModel model = TVCDao.getInstance().getSavedPremiumTheme();
        if (model == null) {
            model = TVCDao.getInstance().getDefaultPremiumTheme();
        }

        return model;
    }

    /**
     * Hands any ThemeModel to the DAO under "saved_pr_theme" without checking it against the
     * stored catalogue. Each call writes under that same single key.
     */
    public void saveSelectedTheme(ThemeModel theme) {

        TVCDao.getInstance().persistSerializeData(theme, "saved_pr_theme");
    }
}
