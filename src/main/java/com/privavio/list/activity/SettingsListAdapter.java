/*
 * Draws every settings row from one layout and shows only the widget that the row's position
 * needs. getView first hides the subtitle, switch and image and installs new listeners, then turns
 * on the parts for that position: a tinted color swatch, a font or ringtone name, a switch bound
 * to a stored setting, or the backup location and time. Values come from the owning
 * SettingsFragment's fields and its preference helper, so notifyDataSetChanged after a change
 * redraws the rows with the new values.
 */
package com.privavio.list.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.privavio.list.R;
import com.privavio.list.backup.BackupHelper;
import com.privavio.list.util.DateFormatter;

import java.util.Date;

class SettingsListAdapter extends ArrayAdapter {

    final SettingsFragment fragment;

    public SettingsListAdapter(SettingsFragment fragment, Context context, int layoutId, int resourceId,
                               Object[] array) {
        super(context, layoutId, resourceId, array);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = view;
        SettingsViewHolder holder;
        // A holder is built only for a newly inflated row; recycled rows reuse the holder stored
        // in the tag.
        if ( itemView == null) {
            itemView = fragment.getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_settings, parent, false);
            holder = new SettingsViewHolder(this);
            holder.title = (TextView) itemView.findViewById(R.id.text);
            holder.subtitle = (TextView) itemView.findViewById(R.id.text2);
            holder.toggle = (Switch)itemView.findViewById(R.id.toggle);
            holder.image = (ImageButton) itemView.findViewById(R.id.image);
            itemView.setTag(holder);
        }

        holder = (SettingsViewHolder)itemView.getTag();
        holder.title.setText(fragment.settingItems[position]);
        holder.title.setTypeface(fragment.typeface);
        holder.subtitle.setTypeface(fragment.typeface);
        // Every optional part is hidden first because rows are recycled, and a view last used for
        // another position could otherwise show that row's switch or image.
        holder.subtitle.setVisibility(View.GONE);
        holder.toggle.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        // The listener is replaced before setChecked runs below; Switch calls it only when the
        // checked state actually changes.
        holder.toggle.setOnCheckedChangeListener(new SettingSwitchListener(this, position));
        holder.image.setOnClickListener(new SettingsImageClickListener(this));

        if (position == 0) { // Color
            holder.image.setVisibility(View.VISIBLE);
            // MULTIPLY on the swatch background gives the current theme color.
            holder.image.getBackground().setColorFilter(fragment.themeColor,
                    PorterDuff.Mode.MULTIPLY);
        } else if (position == 1) { // Font
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(fragment.preferenceHelper.getFontName());
        } else if (position == 2) {
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked(fragment.hideChecked);
        } else if (position == 3) { // Ringtone
            // An empty stored URI, or one whose sound can no longer be found, shows "none" instead
            // of a ringtone title.
            if (TextUtils.isEmpty(fragment.preferenceHelper.getRingtoneUri())) {
                fragment.ringtoneTitle = "none";
            } else {
                Uri uri = Uri.parse(fragment.preferenceHelper.getRingtoneUri());
                // The ringtone title is looked up again every time this row is drawn.
                Ringtone ringtone = RingtoneManager.getRingtone(fragment.getActivity(), uri);
                fragment.ringtoneTitle = ringtone == null ? "none"
                        : ringtone.getTitle(fragment.getActivity());
            }
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(fragment.ringtoneTitle);
        } else if (position == 4) {
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked(fragment.vibrateEnabled);
        } else if (position == 5) { // Sort order
            String asc = "asc";
            String desc = "desc";
            // The switch reads "asc" when on and "desc" when off; it is on only when the stored
            // sort order equals "asc" exactly.
            holder.toggle.setTextOn(asc);
            holder.toggle.setTextOff(desc);
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked(asc.equals(fragment.preferenceHelper.getSortOrder()));
        } else if (position == 6) { // Location of backup
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText("/List.db");
        } else if (position == 7) { // Timestamp of last backup
            holder.subtitle.setVisibility(View.VISIBLE);
            long lastModifiedTimeMillis = new BackupHelper().getBackupFileTimestamp();
            // Only a positive timestamp is formatted, using a month abbreviation, the day, 12-hour
            // time and an AM/PM marker; zero or a negative value leaves the subtitle empty.
            if (lastModifiedTimeMillis > 0) {
                String time = "! To " + DateFormatter.format(new Date(lastModifiedTimeMillis), "MMM d h:mm a");
                holder.subtitle.setText(time);
            } else {
                holder.subtitle.setText("");
            }
        } else {
            // Rows past position 7 get empty text, and their subtitle stays hidden from the reset
            // above.
            holder.subtitle.setText("");
        }
        return itemView;
    }
}
