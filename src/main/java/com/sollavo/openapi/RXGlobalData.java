/*
 * Reports whether JavaScript is enabled; the flag is the constant true.
 */
package com.sollavo.openapi;

public class RXGlobalData {

    private static final boolean javaScriptEnabled = true;

    public static boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }
}
