/*
 * Fetches strings and drawables from the application's resources, so callers need no Context of
 * their own.
 */
package com.bt.scooter.Util;

import android.graphics.drawable.Drawable;

import com.bt.scooter.Application.MyApplication;

/**
 * Reads resources through the application, so they follow the language LanguageUtil applied.
 */
public class ResourceUtil {

    public static String getString(int id) {
        return MyApplication.getInstance().getResources().getString(id);
    }

    public static Drawable getDrawable(int id) {
        // Uses the resources' getDrawable without a theme.
        return MyApplication.getInstance().getResources().getDrawable(id);
    }
}
