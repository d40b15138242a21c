/*
 * Integer constants named after slide and enter/exit animations, with values rising by one from
 * 0x7f040000 in the byte order of their names.
 */
package com.renlavel.lottedutyfreeChina;

public final class AnimIds {
    public static final int bottom_down = 0x7f040000;
    public static final int bottom_up = 0x7f040001;
    public static final int end_enter = 0x7f040002;
    public static final int end_exit = 0x7f040003;
    public static final int left_in = 0x7f040004;
    public static final int left_out = 0x7f040005;
    public static final int right_out = 0x7f040006;
    public static final int start_enter = 0x7f040007;
    public static final int start_exit = 0x7f040008;
    public static final int top_down = 0x7f040009;
    public static final int top_up = 0x7f04000a;
    /**
     * The four tutorial_ entries share names with the R.anim fields that TutorialTouchListener
     * loads for its page flips.
     */
    public static final int tutorial_left_in = 0x7f04000b;
    public static final int tutorial_left_out = 0x7f04000c;
    public static final int tutorial_right_in = 0x7f04000d;
    public static final int tutorial_right_out = 0x7f04000e;
}
