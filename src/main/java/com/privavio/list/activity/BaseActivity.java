package com.privavio.list.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.privavio.list.util.AppPreferences;

/**
 * Base of the app's screens: the action bar takes the stored theme colour.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        applyBackgroundColor();
    }

    public void setContainerColor(int color) {
        getActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    public void applyBackgroundColor() {
        setContainerColor(AppPreferences.getInstance(this).getThemeColor());
    }
}
