package com.talrilin.totalvolumecontrol.util;

/**
 * Stores hex codes of the app colors, each with a "98" alpha prefix.
 * <p/>
 * Use {@link Utils#extractFullColor(String)} to get the fully opaque color and
 * {@link Utils#extractTransColor(String)} for a more transparent one.
 */
public interface AppColors {
    /**
     * Each value is AARRGGBB hex with alpha 98. Use Utils.getOriginalColor to keep that alpha, or
     * extractFullColor or extractTransColor to swap it.
     */
    String Red_light = "98F44336";
    String Pink_light = "98E91E63";
    String Purple_light = "989C27B0";

    String Deep_Purple_light = "98673AB7";

    String Indigo_light = "983F51B5";

    String Blue_light = "982196F3";

    String Light_Blue_light = "9801579B";

    String Cyan_light = "980097A7";

    String Teal_light = "98009688";

    String Green_light = "9843A047";

    String Light_Green_light = "98689F38";

    String Lime_light = "98827717";

    String Orange_light = "98EF6C00";

    String Deep_Orange_light = "98FF5722";

    String Blue_Grey_light = "98607D8B";
    String GREY_light = "98757575";
}
