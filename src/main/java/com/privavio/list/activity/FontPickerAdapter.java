/*
 * Adapter for the font-picker dialog that draws each font name in its own typeface. The array
 * given to the constructor sets the item count, while getView reads the name from
 * AppPreferences.FONT_NAMES and the typeface from preferences at the same position, so both must
 * stay index-aligned.
 */
package com.privavio.list.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privavio.list.R;
import com.privavio.list.util.AppPreferences;

class FontPickerAdapter extends ArrayAdapter {

    final SettingsFragment fragment;

    public FontPickerAdapter(SettingsFragment fragment, Context context, int layoutId, int resourceId, String[] array) {
        super(context, layoutId, resourceId, array);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = view;
        FontViewHolder holder;
        if ( itemView == null) {
            itemView = fragment.getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_dialog_picker, parent, false);
            holder = new FontViewHolder(this);
            holder.text = (TextView) itemView.findViewById(R.id.text);
            itemView.setTag(holder);
        }

        holder = (FontViewHolder) itemView.getTag();
        // The background is reset on every bind because a recycled row would otherwise keep its
        // earlier background.
        holder.text.setBackgroundColor(fragment.getActivity().getResources().getColor(android.R.color.transparent));
        Typeface typeface = fragment.preferenceHelper.getFontTypeface(fragment.getActivity(), position);
        holder.text.setTypeface(typeface);
        holder.text.setText(AppPreferences.FONT_NAMES[position]);
        return itemView;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which stays stable because the font list is a fixed
        // array.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
