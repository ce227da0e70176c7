/*
 * Static wrapper over one SharedPreferences file named by ConstantUtil.APPLICATION_NAME.
 * initSharePreferenceUtil must run first, as MyApplication does, because getSP only returns the
 * same field.
 */
package com.bt.scooter.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    public static void initSharePreferenceUtil(Context context)
    {
        sp = context.getSharedPreferences(ConstantUtil.APPLICATION_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSP()
    {
        return sp;
    }

    public static String getStringSP(String key,String defaultValue)
    {
        if (sp == null)
        {
            sp = getSP();
        }
        return sp.getString(key,defaultValue);
    }

    /**
     * All puts go into one shared editor created on first use, and nothing is stored until commit
     * is called.
     */
    public static void setStringSP(String key,String value)
    {
        if (editor == null)
        {
            if (sp == null)
            {
                sp  = getSP();
            }
            editor = sp.edit();
        }
        editor.putString(key,value);
    }

    public static void commit()
    {
        if (editor == null)
        {
            if (sp == null)
            {
                sp  = getSP();
            }
            editor = sp.edit();
        }
        // commit writes the pending values synchronously on the calling thread.
        editor.commit();
    }
}
