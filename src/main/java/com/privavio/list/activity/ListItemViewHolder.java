/*
 * Caches the icon, title and both count views of one list row.
 */
package com.privavio.list.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemViewHolder {

    ImageView icon;
    TextView text;
    TextView taskCount;
    TextView uncheckedTaskCount;
}
