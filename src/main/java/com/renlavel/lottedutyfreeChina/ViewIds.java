/*
 * Integer constants for view ids used across the scanner, popup, push, tutorial, web view and
 * bottom-menu layouts. All values lie between 0x7f050000 and 0x7f050075, but lines are sorted by
 * name, so line order does not follow value order.
 */
package com.renlavel.lottedutyfreeChina;

public final class ViewIds {
    /**
     * The ten lowest values, 0x7f050000 to 0x7f050009, belong to auto_focus, the three decode ids,
     * launch_product_query, quit, restart_preview, return_scan_result and the two
     * search_book_contents ids.
     */
    public static final int auto_focus = 0x7f050000;
    public static final int body_layout = 0x7f050027;
    /**
     * The border numbers do not follow value order: by value they run border1, border2, border7,
     * border8, border9, border3, border5, border4, border6.
     */
    public static final int border1 = 0x7f05005a;
    public static final int border2 = 0x7f05005c;
    public static final int border3 = 0x7f050069;
    public static final int border4 = 0x7f050071;
    public static final int border5 = 0x7f05006d;
    public static final int border6 = 0x7f050074;
    public static final int border7 = 0x7f05005f;
    public static final int border8 = 0x7f050062;
    public static final int border9 = 0x7f050065;
    /**
     * Each bottom_frame_N is followed by a button id one value higher: 5 by previousButton, 6 by
     * nextButton, 7 by homeButton, 1 by customerButton, 3 by interstProductButton, 2 by
     * todayProductButton and 4 by myLotteButton.
     */
    public static final int bottom_frame_1 = 0x7f050066;
    public static final int bottom_frame_2 = 0x7f05006e;
    public static final int bottom_frame_3 = 0x7f05006a;
    public static final int bottom_frame_4 = 0x7f050072;
    public static final int bottom_frame_5 = 0x7f05005d;
    public static final int bottom_frame_6 = 0x7f050060;
    public static final int bottom_frame_7 = 0x7f050063;
    public static final int bottom_menu = 0x7f050037;
    public static final int btn_cancel = 0x7f05002c;
    public static final int btn_ok = 0x7f05002b;
    public static final int close = 0x7f05000e;
    public static final int common_popup_container = 0x7f050026;
    /**
     * customerBadge, interstProductBadge and todayProductBadge each sit exactly one value above
     * their button.
     */
    public static final int customerBadge = 0x7f050068;
    public static final int customerButton = 0x7f050067;
    public static final int decode = 0x7f050001;
    public static final int decode_failed = 0x7f050002;
    public static final int decode_succeeded = 0x7f050003;
    public static final int eventView = 0x7f05000f;
    public static final int flash_check = 0x7f050012;
    public static final int homeButton = 0x7f050064;
    /**
     * image1 to image3 take consecutive values from 0x7f050031 to 0x7f050033, directly after
     * viewFlipper at 0x7f050030.
     */
    public static final int image1 = 0x7f050031;
    public static final int image2 = 0x7f050032;
    public static final int image3 = 0x7f050033;
    public static final int image_message = 0x7f050029;
    public static final int input_barcode = 0x7f050013;
    public static final int instructions_view = 0x7f050015;
    public static final int interstProductBadge = 0x7f05006c;
    public static final int interstProductButton = 0x7f05006b;
    public static final int launch_product_query = 0x7f050004;
    public static final int layout_dim = 0x7f050036;
    /**
     * By value the line ids fall between the more_ groups in the order line1, line7, line2, line3,
     * line4, line5, line6, so line7 comes right after more_orderlist_text.
     */
    public static final int line1 = 0x7f05003d;
    public static final int line2 = 0x7f050045;
    public static final int line3 = 0x7f050049;
    public static final int line4 = 0x7f05004d;
    public static final int line5 = 0x7f050051;
    public static final int line6 = 0x7f050055;
    public static final int line7 = 0x7f050041;
    public static final int ll_text_bottom = 0x7f050023;
    public static final int ll_text_bottom_img = 0x7f050024;
    public static final int ll_text_middle = 0x7f050020;
    public static final int ll_text_top = 0x7f05001d;
    public static final int ll_text_top_img = 0x7f05001e;
    public static final int message_layout = 0x7f050028;
    /**
     * moreButton holds the highest value, 0x7f050075, with border6 just below it and no
     * bottom_frame id in between.
     */
    public static final int moreButton = 0x7f050075;
    public static final int more_counsel = 0x7f05004e;
    public static final int more_counsel_icon = 0x7f05004f;
    public static final int more_counsel_text = 0x7f050050;
    public static final int more_guide = 0x7f050046;
    public static final int more_guide_icon = 0x7f050047;
    public static final int more_guide_text = 0x7f050048;
    public static final int more_message = 0x7f05004a;
    public static final int more_message_icon = 0x7f05004b;
    public static final int more_message_text = 0x7f05004c;
    /**
     * Each more_ entry is followed by its _icon and _text ids at the next two values, as here:
     * 0x7f05003e, 0x7f05003f and 0x7f050040.
     */
    public static final int more_orderlist = 0x7f05003e;
    public static final int more_orderlist_icon = 0x7f05003f;
    public static final int more_orderlist_text = 0x7f050040;
    public static final int more_ordertime = 0x7f05003a;
    public static final int more_ordertime_icon = 0x7f05003b;
    public static final int more_ordertime_text = 0x7f05003c;
    public static final int more_qrcode = 0x7f050052;
    public static final int more_qrcode_icon = 0x7f050053;
    public static final int more_qrcode_text = 0x7f050054;
    public static final int more_rates = 0x7f050042;
    public static final int more_rates_icon = 0x7f050043;
    public static final int more_rates_text = 0x7f050044;
    public static final int more_setting = 0x7f050056;
    public static final int more_setting_icon = 0x7f050057;
    public static final int more_setting_text = 0x7f050058;
    public static final int myLotteButton = 0x7f050073;
    public static final int nextButton = 0x7f050061;
    public static final int popup_bottom = 0x7f050059;
    /**
     * popup_top and scroll, at 0x7f050038 and 0x7f050039, sit just before the more_ block that
     * starts at more_ordertime, and popup_bottom at 0x7f050059 follows its last entry,
     * more_setting_text.
     */
    public static final int popup_top = 0x7f050038;
    public static final int preview_view = 0x7f05000b;
    public static final int previousButton = 0x7f05005e;
    public static final int progress_horizontal = 0x7f050035;
    public static final int push_icon = 0x7f05002d;
    public static final int push_message = 0x7f05002f;
    public static final int push_title = 0x7f05002e;
    public static final int quit = 0x7f050005;
    public static final int restart_preview = 0x7f050006;
    public static final int return_scan_result = 0x7f050007;
    public static final int scroll = 0x7f050039;
    public static final int search_book_contents_failed = 0x7f050008;
    public static final int search_book_contents_succeeded = 0x7f050009;
    public static final int systemMenuLayout = 0x7f05005b;
    public static final int textView1 = 0x7f050011;
    public static final int text_message = 0x7f05002a;
    public static final int title_text = 0x7f05000d;
    public static final int todayProductBadge = 0x7f050070;
    public static final int todayProductButton = 0x7f05006f;
    public static final int top_layout = 0x7f05000c;
    /**
     * type_image at 0x7f050017 opens a run of its header, close and content ids up to 0x7f05001b;
     * type_text at 0x7f05001c then leads the text ids, with the ll_text_ ids mixed in, up to
     * type_text_go at 0x7f050025.
     */
    public static final int type_image = 0x7f050017;
    public static final int type_image_close = 0x7f05001a;
    public static final int type_image_content = 0x7f05001b;
    public static final int type_image_header_img = 0x7f050019;
    public static final int type_image_header_layout = 0x7f050018;
    public static final int type_text = 0x7f05001c;
    public static final int type_text_close = 0x7f05001f;
    public static final int type_text_content_main = 0x7f050021;
    public static final int type_text_content_sub = 0x7f050022;
    public static final int type_text_go = 0x7f050025;
    public static final int updatetext = 0x7f050016;
    public static final int updateview = 0x7f050014;
    public static final int viewFlipper = 0x7f050030;
    public static final int viewfinder_view = 0x7f050010;
    /**
     * webView (0x7f05000a) and webview (0x7f050034) differ only in letter case but are separate
     * ids, so each reference names exactly one of them.
     */
    public static final int webView = 0x7f05000a;
    public static final int webview = 0x7f050034;
}
