/*
 * Holds one list row read by ListAppWidgetProvider.loadLists: its id, icon index, title and task
 * counts, plus the provider that created it.
 */
package com.privavio.list.appwidget;

class WidgetListItem {
    final ListAppWidgetProvider owner;
    long listId;
    int iconIndex;
    String title;
    int taskCount;
    int checkedTaskCount;

    public WidgetListItem(ListAppWidgetProvider owner,
                          long listId, int iconIndex, String title, int taskCnt, int checkedCnt) {
        this.owner = owner;
        this.listId = listId;
        this.iconIndex = iconIndex;
        this.title = title;
        this.taskCount = taskCnt;
        this.checkedTaskCount = checkedCnt;
    }

}
