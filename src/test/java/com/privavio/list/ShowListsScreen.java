package com.privavio.list;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app as the launcher does, adds the lists named in
 * -Dlists through the add-list editor and prints what the lists screen shows. Left out of the
 * plain test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowListsScreen {

    @Test
    public void show() throws Exception {
        Activity activity = TestData.launchMain();
        for (String name : System.getProperty("lists", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            activity.findViewById(R.id.btn_add).performClick();
            EditText editor = (EditText) ((ViewGroup) activity.findViewById(R.id.edit_layout)).getChildAt(0);
            editor.setText(name.trim());
            editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
            TestData.idle();
        }
        System.out.println("Title: " + activity.getActionBar().getTitle());
        for (String row : TestData.rows(activity)) {
            System.out.println("  " + row);
        }
        if (TestData.rows(activity).isEmpty()) {
            System.out.println("  (" + ((TextView) activity.findViewById(android.R.id.empty)).getText() + ")");
        }
    }
}
