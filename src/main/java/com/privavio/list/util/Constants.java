package com.privavio.list.util;

import com.privavio.list.R;

public final class Constants {

    // icon_index of a list indexes this array and the list_icon_colors array alike.
    public static final int[] LIST_ICONS = {
            R.drawable.ic_list_0, R.drawable.ic_list_1, R.drawable.ic_list_2,
            R.drawable.ic_list_3, R.drawable.ic_list_4, R.drawable.ic_list_5 };

    // How long the undo bar stays, in milliseconds.
    public static final int UNDO_DURATION = 3000;

    private Constants() {
    }
}
