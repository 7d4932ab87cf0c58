/*
 * Base list fragment that holds the theme state, action-bar styling, widget refresh and
 * version-dependent view helpers for subclasses such as SettingsFragment. onActivityCreated gets
 * the alarm and preference singletons and a BackupManager from the application context. onResume
 * then reloads the theme color and typeface from preferences and repaints the action bar, so
 * subclasses see current values in themeColor and typeface only after a resume. Title helpers go
 * through a private method that spans the whole title with the current typeface, and container
 * color changes go through the hosting BaseActivity. onPause flags data as changed for the backup
 * service.
 */
package com.privavio.list.activity;

import android.animation.Animator;
import android.app.ListFragment;
import android.app.backup.BackupManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privavio.list.R;
import com.privavio.list.appwidget.ListAppWidgetProvider;
import com.privavio.list.util.AlarmScheduler;
import com.privavio.list.util.AppPreferences;

public class BaseFragment extends ListFragment {

    /**
     * Theme color as an ARGB int, reloaded in each onResume and read for the action bar, circle
     * backgrounds and adapter tinting.
     */
    int themeColor;
    /**
     * Assigned in onResume and used for title spans and row text; it is null before the first
     * resume.
     */
    Typeface typeface;
    AlarmScheduler alarmScheduler;
    /**
     * Null until onActivityCreated, so no member that reads it may run before then.
     */
    AppPreferences preferenceHelper;
    /**
     * Created in onActivityCreated and used in onPause to flag data for backup.
     */
    BackupManager backupManager = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alarmScheduler = AlarmScheduler.getInstance(getActivity().getApplicationContext());
        preferenceHelper = AppPreferences.getInstance(getActivity().getApplicationContext());
        backupManager = new BackupManager(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a color or font chosen on another screen takes effect on
        // return.
        themeColor = preferenceHelper.getThemeColor();
        typeface = preferenceHelper.getTypeface();
        // Must come after the themeColor assignment, because the repaint reads that field.
        updateActionBarBackground();
    }

    @Override
    public void onPause(){
        // Runs before super.onPause, so the backup service is notified on every pause of this
        // fragment.
        notifyBackupChanged();
        super.onPause();
    }

    public void setActionBarTitle(String title) {
        setSpannedTitle(title);
    }

    public void showMultiChoiceTitle() {
        ((BaseActivity)getActivity()).setContainerColor(resolveColor(R.color.action_bar_gray));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(getString(R.string.actionbar_title_multiple_choice_task));
    }

    public void restoreActionBarColor() {
        ((BaseActivity)getActivity()).setContainerColor(themeColor);
    }

    public void showMergeTitle() {
       ((BaseActivity)getActivity()).setContainerColor(resolveColor(R.color.action_bar_gray));
        setActionBarTitle(getString(R.string.actionbar_title_release_to_merge));
    }

    public void showListTitle() {
        ((BaseActivity)getActivity()).setContainerColor(themeColor);
        // toString is needed because setSpannedTitle builds its span from a plain String.
        setActionBarTitle(preferenceHelper.getCurrentTitle().toString());
    }

    public void updateActionBarBackground() {
        // Below Lollipop the action bar gets a solid ColorDrawable of the theme color; on Lollipop
        // and later this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        }
    }

    public int resolveColor(int id) {
        // Turns a color resource id into its ARGB int.
        return getResources().getColor(id);
    }

    public void sendWidgetUpdate() {
        logDebug("updateAppWidget from fragment.");
        // Skipped when the fragment is detached (getActivity returns null) or its activity is
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), ListAppWidgetProvider.class);
            // Collects the id of every placed widget of this provider; with no widgets placed the
            // array is empty and the broadcast is still sent.
            int[] ids = AppWidgetManager
                    .getInstance(getActivity())
                    .getAppWidgetIds(new ComponentName(getActivity(), ListAppWidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            getActivity().sendBroadcast(intent);
        }
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    void logDebug(String text) {
        // The tag is the runtime class name, so a subclass's logs carry that subclass's name.
        Log.d(getClass().getName(), text);
    }

    void logError(String text) {
        Log.e(getClass().getName(), text);
    }

    void logWarning(String text) {
        Log.w(getClass().getName(), text);
    }

    private void setSpannedTitle(String title) {
        SpannableString titleString = new SpannableString(title);
        // The span runs from 0 to the full length, exclusive at both ends; a title of 8 characters
        // gets one span over 0..8.
        titleString.setSpan(new CustomTypefaceSpan(getActivity(), typeface),
                0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(titleString);
    }

    // Backup
    private void notifyBackupChanged() {
        backupManager.dataChanged();
    }

    public void setCircleBackground(ImageButton imageButton) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getResources().getDrawable(R.drawable.white_circle_32dp);
            // MULTIPLY against a white circle yields exactly the theme color, since white times
            // any color is that color.
            drawable.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            imageButton.setBackground(drawable);
        }
    }

    public void showView(final View view, final Animator.AnimatorListener listener) {
        // Below Lollipop the view is simply shown and the listener is never called; otherwise the
        // work is posted to run later on the UI thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.post(new ShowViewRunnable(this, view, listener));
        }
    }

    public void hideView(final View view, final Animator.AnimatorListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.post(new HideViewRunnable(this, view, listener));
        }
    }
}
