/*
 * Starts the app through its launcher intent and checks the lists screen. Stored lists must appear
 * highest display_order first with remaining and total task counts, and the empty view must show
 * only when no lists exist.
 */
package com.privavio.list.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.privavio.list.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsStoredListsHighestDisplayOrderFirst() throws Exception {
        long work = TestData.list("Work", 3);
        TestData.list("Books", 1);
        TestData.list("Groceries", 2);
        // Work gets one checked and one unchecked task, so its row reads 1 remaining of 2.
        TestData.task(work, "Mail", null, 1);
        TestData.task(work, "Call", null, 0);

        Activity activity = TestData.launchMain();

        assertTrue(activity instanceof MainActivity);
        assertEquals(Arrays.asList("Work 1 / 2", "Groceries 0 / 0", "Books 0 / 0"),
                TestData.rows(activity));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void launcherShowsEmptyViewWithoutLists() throws Exception {
        // With nothing stored, no rows are laid out and android.R.id.empty must be visible.
        Activity activity = TestData.launchMain();

        assertEquals(0, TestData.rows(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
