/*
 * Receives each widget's adapter intent and returns a new WidgetItemsFactory that builds that
 * widget's task rows from it.
 */
package com.privavio.list.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetItemsFactory(getApplicationContext(), intent);
    }
}
