/*
 * Shows one-shot Snackbar messages anchored to a given view, either short or long, from a string
 * resource id or a ready-made string.
 */
package com.talrilin.totalvolumecontrol.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackBarUtil {


    /**
     * Resolves the id through the application context's resources, not the view's own context.
     */
    public static void createSmallSnack(View viewPosition,int strId){
        Snackbar.make(viewPosition,Utils.getStringResource(strId),Snackbar.LENGTH_SHORT).show();
    }

    public static void createBigSnack(View viewPosition,int strId){
        Snackbar.make(viewPosition,Utils.getStringResource(strId),Snackbar.LENGTH_LONG).show();
    }


    public static void createSmallSnack(View viewPosition,String message){
        Snackbar.make(viewPosition,message,Snackbar.LENGTH_SHORT).show();
    }

    public static void createBigSnack(View viewPosition,String message){
        Snackbar.make(viewPosition,message,Snackbar.LENGTH_LONG).show();
    }
}
