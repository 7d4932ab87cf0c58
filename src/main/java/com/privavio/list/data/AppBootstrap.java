/*
 * SQLite store for lists and tasks, one helper per application context. Lists carry display order,
 * title, icon index, task counts and checked and deleted flags; tasks point to their list through
 * list_id. Each method gets the database from the helper on demand, so calls work again after
 * close. A list can be hidden with setDeleted, which the list queries filter out, or removed with
 * deleteList; after tasks change, updateTaskCounts must run to keep the count columns right.
 */
package com.privavio.list.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privavio.list.util.AppPreferences;

/**
 * The lists and tasks store. No database is kept in a field: BackupHelper closes this helper and
 * the next call reopens the file.
 */
public class AppBootstrap extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "list.db";

    private static AppBootstrap instance;

    final Context context;

    private AppBootstrap(Context context) {
        // Schema version 1; a higher number would call onUpgrade, which has no steps.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * One helper per application; a new application (as each Robolectric test has) gets its own.
     */
    public static synchronized AppBootstrap getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The application context is compared by identity, so a different application gets a new
        // helper.
        if (instance == null || instance.context != app) {
            instance = new AppBootstrap(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lists (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " display_order INTEGER DEFAULT 0, title TEXT, icon_index INTEGER DEFAULT 0,"
                + " task_count INTEGER DEFAULT 0, checked_task_count INTEGER DEFAULT 0,"
                + " checked INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_id INTEGER,"
                + " title TEXT, due_date TEXT, checked INTEGER DEFAULT 0,"
                + " recurring_frequency INTEGER DEFAULT 0, reminder_offset_min INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Opening writable creates the tables through onCreate on first use.
     */
    public void open() {
        getWritableDatabase();
    }

    public Cursor queryLists(boolean hideChecked) {
        // Highest display_order first; with hideChecked, checked lists are left out too.
        return getReadableDatabase().query("lists", null,
                hideChecked ? "deleted=0 AND checked=0" : "deleted=0", null, null, null,
                "display_order DESC");
    }

    /**
     * Live lists, the selected one first.
     */
    public Cursor queryLists(long selectedListId) {
        // _id=? is 1 for the selected row and 0 otherwise, so DESC puts it first; e.g. selected 7
        // among lists 5, 7, 9 with orders 3, 1, 2 gives 7, 5, 9. An unknown id leaves the plain
        // display order.
        return getReadableDatabase().rawQuery("SELECT * FROM lists WHERE deleted=0"
                + " ORDER BY _id=? DESC, display_order DESC", args(selectedListId));
    }

    public Cursor queryList(long id) {
        // Empty cursor for a missing or soft-deleted list.
        return getReadableDatabase().query("lists", null, "_id=? AND deleted=0", args(id),
                null, null, null);
    }

    public Cursor queryTasks(long listId) {
        // Any stored value other than "asc" sorts descending; due dates are stored as yyyy-MM-dd
        // HH:mm:ss text, so text order is time order.
        String order = "asc".equals(AppPreferences.getInstance(context).getSortOrder())
                ? "due_date ASC" : "due_date DESC";
        return getReadableDatabase().query("tasks", null, "list_id=?", args(listId),
                null, null, order);
    }

    public Cursor queryTask(long id) {
        return getReadableDatabase().query("tasks", null, "_id=?", args(id), null, null, null);
    }

    /**
     * Moves every task of one list to another; the count columns of both lists stay as they were
     * until updateTaskCounts runs for each.
     */
    public void moveTasks(long fromListId, long toListId) {
        ContentValues values = new ContentValues();
        values.put("list_id", toListId);
        getWritableDatabase().update("tasks", values, "list_id=?", args(fromListId));
    }

    /**
     * Without withTasks the tasks keep the removed list's id.
     */
    public void deleteList(long id, boolean withTasks) {
        SQLiteDatabase db = getWritableDatabase();
        if (withTasks) {
            db.delete("tasks", "list_id=?", args(id));
        }
        db.delete("lists", "_id=?", args(id));
    }

    public void updateTaskCounts(long listId) {
        // ?1 is one numbered parameter used three times, so the single bound id fills them all;
        // e.g. a list with 5 tasks, 2 checked, gets task_count 5 and checked_task_count 2.
        getWritableDatabase().execSQL("UPDATE lists SET"
                + " task_count=(SELECT COUNT(*) FROM tasks WHERE list_id=?1),"
                + " checked_task_count=(SELECT COUNT(*) FROM tasks WHERE list_id=?1 AND checked=1)"
                + " WHERE _id=?1", new Object[] { listId });
    }

    /**
     * Returns the number of rows changed, 0 when no list has that id.
     */
    public int setDeleted(long id, boolean deleted) {
        ContentValues values = new ContentValues();
        values.put("deleted", deleted ? 1 : 0);
        return update(values, id);
    }

    public int update(ContentValues values, long listId) {
        return getWritableDatabase().update("lists", values, "_id=?", args(listId));
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insert(String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert("lists", nullColumnHack, values);
    }

    public int getListCount() {
        // Counts every list row, soft-deleted ones included.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "lists");
    }

    public int updateTask(ContentValues values, long taskId) {
        return getWritableDatabase().update("tasks", values, "_id=?", args(taskId));
    }

    /**
     * Selection arguments are strings, so the id is passed as its decimal text.
     */
    private static String[] args(long id) {
        return new String[] { String.valueOf(id) };
    }
}
