package com.privavio.list.activity;

import android.os.Bundle;

/**
 * Launcher screen. The intent's extras (from a notification or the widget) become the arguments
 * of the lists fragment.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ListsFragment fragment = new ListsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
