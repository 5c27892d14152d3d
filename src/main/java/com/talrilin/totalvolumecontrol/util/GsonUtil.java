/*
 * Holds one Gson, built once when the class loads and returned to every caller.
 */
package com.talrilin.totalvolumecontrol.util;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
