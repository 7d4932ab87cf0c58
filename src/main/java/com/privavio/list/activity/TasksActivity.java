/*
 * Reads the list id from the intent, stores it as the selected list and shows that list's tasks
 * through a cursor adapter that maps each title into a one-line row. The cursor is released when
 * the screen is destroyed.
 */
package com.privavio.list.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.privavio.list.data.AppBootstrap;
import com.privavio.list.util.AppPreferences;

/**
 * Shows the titles of one list's tasks and stores that list as the selected one.
 */
public class TasksActivity extends BaseActivity {

    SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is -1 when the intent carries none, and that value is still stored and queried.
        long listId = getIntent().getLongExtra("task_group_id", -1);
        AppPreferences.getInstance(this).setSelectedListId(listId);
        // The task order is fixed by the sort setting at this point; flag 0 means the adapter does
        // not requery on its own.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                AppBootstrap.getInstance(this).queryTasks(listId),
                new String[] { "title" }, new int[] { android.R.id.text1 }, 0);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    protected void onDestroy() {
        // Closes the tasks cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
