/*
 * Holds the image view of one color grid cell, with its adapter.
 */
package com.privavio.list.activity;

import android.widget.ImageView;

class ColorViewHolder {

    final ColorGridAdapter adapter;
    ImageView image;

    ColorViewHolder(ColorGridAdapter adapter) {
        this.adapter = adapter;
    }
}
