/*
 * Grid adapter for the color-picker dialog that shows one cell for each theme color from
 * preferences, each cell tinting the same image with its color.
 */
package com.privavio.list.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privavio.list.R;

class ColorGridAdapter extends BaseAdapter {

    final SettingsFragment fragment;
    private Context context;
    /**
     * Read once in the constructor, so preferenceHelper must already be set; the fragment's
     * onActivityCreated must have run.
     */
    private int[] colors;

    public ColorGridAdapter(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        colors = fragment.preferenceHelper.getThemeColors();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int arg0) {
        // Items are identified only by position; the click listener passes that position on as the
        // color index.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = view;
        ColorViewHolder holder;
        // A holder is made only when a cell is first inflated; recycled cells reuse it, so the
        // tint is reapplied on every call.
        if ( itemView == null) {
            itemView = fragment.getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_color_gridview, parent, false);
            holder = new ColorViewHolder(this);
            holder.image = (ImageView)itemView.findViewById(R.id.image);
            itemView.setTag(holder);
        }

        holder = (ColorViewHolder)itemView.getTag();
        // mutate() gives this cell its own drawable state; otherwise cells sharing the resource
        // would share one color filter and all show the last tint.
        holder.image.getDrawable().mutate().setColorFilter(colors[position], PorterDuff.Mode.MULTIPLY);
        return itemView;
    }
}
