/*
 * Typed getters and setters over one private SharedPreferences file named settings. Each
 * getInstance builds a fresh wrapper on the application context, so instances share only the
 * stored values. Setters write with apply, which saves to disk in the background while reads see
 * the new value at once. Theme colour and font are kept as indexes into the fixed arrays here.
 */
package com.privavio.list.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;

import com.privavio.list.R;

/**
 * The app's settings in SharedPreferences. Names that callers use for the same setting read and
 * write one stored value.
 */
public class AppPreferences {

    // The machine's own font families.
    public static final String[] FONT_NAMES = { "sans-serif", "serif", "monospace",
            "sans-serif-condensed", "sans-serif-light" };

    // Dark enough for white title text.
    private static final int[] THEME_COLORS = { 0xFF37474F, 0xFF1565C0, 0xFF2E7D32, 0xFFC62828,
            0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F, 0xFF5D4037 };

    final Context context;
    final SharedPreferences prefs;

    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context.getApplicationContext());
    }

    public int[] getThemeColors() {
        return THEME_COLORS;
    }

    public int getThemeColor() {
        // Needs a stored index within the eight colours; the default 0 gives the first.
        return getThemeColors()[getColorIndex()];
    }

    public int getTitleBackgroundColor() {
        return getThemeColor();
    }

    public int getColorIndex() {
        return prefs.getInt("color_index", 0);
    }

    public void setColorIndex(int index) {
        prefs.edit().putInt("color_index", index).apply();
    }

    public Typeface getTypeface() {
        // Default index 0 gives sans-serif.
        return getFontTypeface(context, prefs.getInt("font_index", 0));
    }

    public Typeface getFontTypeface(Context context, int index) {
        // The index must lie within FONT_NAMES, 0 to 4.
        return Typeface.create(FONT_NAMES[index], Typeface.NORMAL);
    }

    public String getFontName() {
        return FONT_NAMES[prefs.getInt("font_index", 0)];
    }

    public void setFontIndex(int index) {
        prefs.edit().putInt("font_index", index).apply();
    }

    public String getTitle() {
        // Falls back to the app name until a title is set.
        return prefs.getString("title", context.getString(R.string.app_name));
    }

    public String getCurrentTitle() {
        return getTitle();
    }

    public void setTitle(String title) {
        prefs.edit().putString("title", title).apply();
    }

    public boolean isHideChecked() {
        return prefs.getBoolean("hide_checked", false);
    }

    public void setHideChecked(boolean hide) {
        prefs.edit().putBoolean("hide_checked", hide).apply();
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean("vibrate", true);
    }

    public void setVibrateEnabled(boolean checked) {
        prefs.edit().putBoolean("vibrate", checked).apply();
    }

    /**
     * Empty when no ringtone (silent) is chosen.
     */
    public String getRingtoneUri() {
        return prefs.getString("ringtone_uri", "");
    }

    public void setRingtoneUri(Uri uri) {
        // null is stored as an empty string, which reads back as silent.
        prefs.edit().putString("ringtone_uri", uri == null ? "" : uri.toString()).apply();
    }

    public String getSortOrder() {
        // Defaults to ascending; queryTasks reads this value.
        return prefs.getString("sort_order", "asc");
    }

    public void setSortOrder(String order) {
        prefs.edit().putString("sort_order", order).apply();
    }

    public long getSelectedListId() {
        // -1 when no list has been selected yet.
        return prefs.getLong("selected_list_id", -1);
    }

    public void setSelectedListId(long listId) {
        prefs.edit().putLong("selected_list_id", listId).apply();
    }
}
