/*
 * Binds rows of a cursor of lists into drag-sortable rows that show an icon, a title and a
 * remaining-over-total task counter. newView inflates a row and caches its child views in a
 * ListItemViewHolder. bindView reads the task_count, checked_task_count, icon_index, checked and
 * title columns by name and styles the row. Rows whose checked value is 1 get a gray icon and gray
 * struck-through text, and all other rows get the icon color at icon_index and normal text colors.
 * The owning ListsFragment supplies the typeface, the icon colors and color resolution.
 */
package com.privavio.list.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.privavio.list.R;
import com.privavio.list.util.Constants;

class ListsCursorAdapter extends SimpleDragSortCursorAdapter {

    final ListsFragment owner;
    /**
     * These colors are resolved once in the constructor rather than on each bind.
     */
    int normalTextColor;
    int darkGrayTextColor;
    int lightGrayTextColor;
    /**
     * Takes the same light gray resource as lightGrayTextColor.
     */
    int selectedTextColor;

    public ListsCursorAdapter(ListsFragment owner, Context context, int layout,
            Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.owner = owner;
        normalTextColor = owner.getResources().getColor(R.color.normal_text_color);
        darkGrayTextColor = owner.getResources().getColor(R.color.dark_gray_text_color);
        lightGrayTextColor = owner.getResources().getColor(R.color.light_gray_text_color);
        selectedTextColor = owner.getResources().getColor(R.color.light_gray_text_color);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        final View view = owner.getActivity().getLayoutInflater().inflate(
                R.layout.list_item_lists, parent, false);
        final ListItemViewHolder holder = new ListItemViewHolder();
        holder.icon = (ImageView)view.findViewById(R.id.ic_folder);
        holder.text = (TextView)view.findViewById(R.id.text);
        holder.taskCount = (TextView)view.findViewById(R.id.task_count);
        holder.uncheckedTaskCount = (TextView)view.findViewById(R.id.unchecked_task_count);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        ListItemViewHolder holder = (ListItemViewHolder)view.getTag();
        holder.text.setTypeface(owner.typeface);
        holder.taskCount.setTypeface(owner.typeface);
        holder.uncheckedTaskCount.setTypeface(owner.typeface);

        // The cursor position at bind time identifies the row for the icon click listener; a new
        // listener replaces any left by a recycled row.
        int position = c.getPosition();
        holder.icon.setOnClickListener(new ListIconClickListener(this, position));

        // getColumnIndex returns -1 for a missing column and getInt(-1) throws, so the query must
        // include all five columns.
        int taskCount = c.getInt(c.getColumnIndex("task_count"));
        int checkedTaskCount = c.getInt(c.getColumnIndex("checked_task_count"));
        int iconColorIndex = c.getInt(c.getColumnIndex("icon_index"));
        int isChecked = c.getInt(c.getColumnIndex("checked"));
        String title = c.getString(c.getColumnIndex("title"));

        holder.text.setText(title);
        // icon_index indexes both Constants.LIST_ICONS and owner.iconColors, so it must be smaller
        // than both lengths.
        holder.icon.setImageResource(Constants.LIST_ICONS[iconColorIndex]);
        // The counter shows remaining over total: task_count 5 and checked_task_count 2 display
        // "3" followed by " / 5".
        holder.uncheckedTaskCount.setText("" + (taskCount - checkedTaskCount));
        holder.taskCount.setText(" / " + taskCount);

        // Only the value 1 counts as checked; every other value gets the normal styling.
        if (isChecked == 1) {
            // mutate() keeps this tint on this row's icon background only.
            holder.icon.getBackground().mutate().setColorFilter(
                    owner.resolveColor(R.color.light_gray_text_color),
                    PorterDuff.Mode.MULTIPLY);

            // Update title
            holder.text.setPaintFlags(holder.text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The counter flags below are built from the title's flags, which were just updated,
            // and not from the counters' own flags.
            holder.text.setTextColor(selectedTextColor);

            // Update counter text
            holder.taskCount.setPaintFlags(holder.text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.taskCount.setTextColor(selectedTextColor);

            holder.uncheckedTaskCount.setPaintFlags(
                    holder.text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.uncheckedTaskCount.setTextColor(selectedTextColor);
        } else {
            holder.icon.getBackground().mutate().setColorFilter(
                    owner.iconColors[iconColorIndex],
                    PorterDuff.Mode.MULTIPLY);

            // Update title
            holder.text.setPaintFlags(holder.text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            // Clearing the flag with AND against its complement matters because a recycled row may
            // still carry the strike from a checked list.
            holder.text.setTextColor(normalTextColor);

            // Update counter text
            holder.taskCount.setPaintFlags(
                    holder.text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            // Unchecked rows draw the " / total" part in light gray and the remaining count in
            // dark gray.
            holder.taskCount.setTextColor(lightGrayTextColor);
            holder.uncheckedTaskCount.setPaintFlags(
                    holder.text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.uncheckedTaskCount.setTextColor(darkGrayTextColor);
        }
    }
}
