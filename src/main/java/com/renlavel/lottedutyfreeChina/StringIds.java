/*
 * Integer constants named for user-facing text such as update prompts, network errors and QR
 * labels. Lines are sorted by name, while the values cover 0x7f060000 through 0x7f06001d once
 * each, so line order does not follow value order.
 */
package com.renlavel.lottedutyfreeChina;

public final class StringIds {
    public static final int agree = 0x7f06000b;
    /**
     * app_name holds the lowest value, 0x7f060000, while agree, listed first, is 0x7f06000b.
     */
    public static final int app_name = 0x7f060000;
    public static final int cancel = 0x7f060011;
    public static final int dataNetwork = 0x7f060008;
    public static final int deviceReg = 0x7f06000d;
    public static final int dutyfree = 0x7f060002;
    public static final int error_barcode_length = 0x7f06001b;
    public static final int finish = 0x7f06000f;
    public static final int finishMassage = 0x7f06000e;
    public static final int hello = 0x7f060001;
    public static final int internet = 0x7f060005;
    public static final int isPush = 0x7f06000a;
    public static final int ispInstall = 0x7f060012;
    public static final int move = 0x7f060004;
    public static final int networkError = 0x7f060007;
    public static final int no = 0x7f060010;
    public static final int not_camera = 0x7f06001a;
    public static final int offline_shop = 0x7f060018;
    public static final int ok = 0x7f060003;
    public static final int online_shop = 0x7f060017;
    public static final int pageError = 0x7f060013;
    public static final int pushError = 0x7f060006;
    /**
     * qrcode_info and qrcode_title hold the two highest values, 0x7f06001c and 0x7f06001d.
     */
    public static final int qrcode_info = 0x7f06001c;
    public static final int qrcode_title = 0x7f06001d;
    public static final int reject = 0x7f06000c;
    public static final int rooting_warningMassage = 0x7f060019;
    public static final int update = 0x7f060009;
    /**
     * The three update_ entries take consecutive values from 0x7f060014 to 0x7f060016 in the order
     * notice, message, cancel.
     */
    public static final int update_cancel = 0x7f060016;
    public static final int update_message = 0x7f060015;
    public static final int update_notice = 0x7f060014;
}
