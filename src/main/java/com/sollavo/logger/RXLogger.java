/*
 * Writes info-level messages to logcat under the SollaVoSdk tag.
 */
package com.sollavo.logger;

import android.util.Log;

public class RXLogger {

    private static final String TAG = "SollaVoSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
