/*
 * Forwards a tap on a list row's icon to the owner's row click handler, with the row's position
 * and id, as if the row itself were tapped.
 */
package com.privavio.list.activity;

import android.view.View;

class ListIconClickListener implements View.OnClickListener {

    final ListsCursorAdapter adapter;
    final int position;

    ListIconClickListener(ListsCursorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.owner.onListItemClick(adapter.owner.listView, view, position,
                adapter.getItemId(position));
    }
}
