/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.ixdetia.telephony;

import android.util.Log;

class LogUtil
{
    private static final String TAG = "SimIdentifiers";

    public static void log(String message)
    {
        Log.d(TAG, message);
    }
}
