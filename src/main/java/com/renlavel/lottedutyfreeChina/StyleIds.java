/*
 * Three integer constants for themes, valued 0x7f070000 through 0x7f070002.
 */
package com.renlavel.lottedutyfreeChina;

public final class StyleIds {
    public static final int AppBaseTheme = 0x7f070000;
    public static final int AppTheme = 0x7f070001;
    public static final int push_popup_theme = 0x7f070002;
}
