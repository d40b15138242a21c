/*
 * Integer constants for ten screen and popup layouts, valued 0x7f030000 through 0x7f030009 and
 * rising by one in the byte order of the names.
 */
package com.renlavel.lottedutyfreeChina;

public final class LayoutIds {
    public static final int activity_input_barcode = 0x7f030000;
    public static final int capture = 0x7f030001;
    public static final int dialog_scroll = 0x7f030002;
    public static final int main = 0x7f030003;
    public static final int popup = 0x7f030004;
    public static final int popup_activity = 0x7f030005;
    public static final int popup_msgbox = 0x7f030006;
    public static final int push = 0x7f030007;
    public static final int tutorial_activity = 0x7f030008;
    public static final int webview_activity = 0x7f030009;
}
