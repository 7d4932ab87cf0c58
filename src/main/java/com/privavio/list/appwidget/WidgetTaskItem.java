/*
 * Holds one task row for the widget's list view; the stored checked value counts as checked only
 * when it equals 1.
 */
package com.privavio.list.appwidget;

class WidgetTaskItem {
    long taskId;
    String title;
    String dueDate;
    boolean checked;

    public WidgetTaskItem(long taskId, String title, String dueDate, int checked) {
        this.taskId = taskId;
        this.title = title;
        this.dueDate = dueDate;
        this.checked = checked == 1;
    }
}
