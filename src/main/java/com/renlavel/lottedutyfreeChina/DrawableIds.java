/*
 * Integer constants for image and selector resources: intro and background art, navigation tab
 * icons, popup and push dialog pieces, and QR scanner graphics. Values rise by one from 0x7f020000
 * to 0x7f020038 in the byte order of the names.
 */
package com.renlavel.lottedutyfreeChina;

public final class DrawableIds {
    public static final int a00_intro_1 = 0x7f020000;
    public static final int badge = 0x7f020001;
    public static final int bg = 0x7f020002;
    public static final int bottom = 0x7f020003;
    /**
     * Nine entries carry selector in their name; eight end with _selector, and selector_qr_flash
     * begins with it, so it sorts near the end at 0x7f020037.
     */
    public static final int customer_selector = 0x7f020004;
    public static final int home_selector = 0x7f020005;
    public static final int ic_launcher = 0x7f020006;
    public static final int icon_alert = 0x7f020007;
    public static final int interest_selector = 0x7f020008;
    public static final int lotte_bar = 0x7f020009;
    public static final int lotte_internet_top = 0x7f02000a;
    public static final int lotte_top = 0x7f02000b;
    public static final int middle = 0x7f02000c;
    public static final int more_selector = 0x7f02000d;
    public static final int mylotte_selector = 0x7f02000e;
    /**
     * Each navi_ tab is an _off constant directly followed by its _on constant one value higher,
     * for 01, 05, interest, more, mylotte, next, previous and today.
     */
    public static final int navi_01_off = 0x7f02000f;
    public static final int navi_01_on = 0x7f020010;
    public static final int navi_05_off = 0x7f020011;
    public static final int navi_05_on = 0x7f020012;
    public static final int navi_interest_off = 0x7f020013;
    public static final int navi_interest_on = 0x7f020014;
    public static final int navi_more_off = 0x7f020015;
    public static final int navi_more_on = 0x7f020016;
    public static final int navi_mylotte_off = 0x7f020017;
    public static final int navi_mylotte_on = 0x7f020018;
    public static final int navi_next_off = 0x7f020019;
    public static final int navi_next_on = 0x7f02001a;
    public static final int navi_previous_off = 0x7f02001b;
    public static final int navi_previous_on = 0x7f02001c;
    public static final int navi_today_off = 0x7f02001d;
    public static final int navi_today_on = 0x7f02001e;
    public static final int next_selector = 0x7f02001f;
    /**
     * popup_bottom, popup_middle and popup_top sort before popupicon_1 because the underscore
     * comes before the letter i in byte order.
     */
    public static final int popup_bottom = 0x7f020020;
    public static final int popup_middle = 0x7f020021;
    public static final int popup_top = 0x7f020022;
    public static final int popupicon_1 = 0x7f020023;
    public static final int popupicon_2 = 0x7f020024;
    public static final int popupicon_3 = 0x7f020025;
    public static final int popupicon_4 = 0x7f020026;
    public static final int popupicon_5 = 0x7f020027;
    public static final int popupicon_6 = 0x7f020028;
    public static final int previous_selector = 0x7f020029;
    /**
     * push2_image_title comes before push_image_close because the digit 2 sorts ahead of the
     * underscore.
     */
    public static final int push2_image_title = 0x7f02002a;
    public static final int push_image_close = 0x7f02002b;
    public static final int push_image_title = 0x7f02002c;
    public static final int push_text_close = 0x7f02002d;
    public static final int push_text_go = 0x7f02002e;
    public static final int qr_close = 0x7f02002f;
    /**
     * qr_flash_off and qr_flash_on keep the same off-then-on order as the navi_ pairs.
     */
    public static final int qr_flash_off = 0x7f020030;
    public static final int qr_flash_on = 0x7f020031;
    public static final int qr_frame = 0x7f020032;
    public static final int qr_icon = 0x7f020033;
    public static final int qr_input = 0x7f020034;
    public static final int qr_title_bg = 0x7f020035;
    public static final int rates_icon = 0x7f020036;
    public static final int selector_qr_flash = 0x7f020037;
    public static final int today_selector = 0x7f020038;
}
