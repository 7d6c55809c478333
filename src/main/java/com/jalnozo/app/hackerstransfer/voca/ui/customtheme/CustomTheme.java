/*
 * Shared theme state: a fixed offset for button attribute values and the theme row both themed
 * views read.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.customtheme;

public abstract class CustomTheme {
    public final static int themeMain = 11;
    public static int themeIndex = 0;
}
