/*
 * Shows the user's lists in a drag-sort list view and lets the user reorder, check, remove with
 * undo, merge, rename, add and re-icon them. Each row comes from listDao.queryLists, copied into
 * an in-memory MatrixCursor by buildCursor. Each list edit is written through listDao, and then
 * refreshList swaps in a freshly built cursor. The views must exist (onCreateView) before listDao
 * and the adapter are created (onActivityCreated). Only after that can onResume refresh the list.
 * The hide-checked filter is kept in preferences, mirrored in hideChecked and reflected in the
 * menu title.
 */
package com.privavio.list.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.privavio.list.R;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.util.Constants;
import com.privavio.list.widget.EditListener;
import com.privavio.list.widget.EditTextLayout;
import com.privavio.list.widget.TitleCallback;
import com.privavio.list.widget.TitlePickerDialog;
import com.privavio.list.widget.UndoBar;
import com.privavio.list.widget.UndoListener;

// edit title, delete group, rearrange, list icon, hide checked, help, setting
public class ListsFragment extends BaseFragment {

	/**
	 * Built in initAdapter. Its cursor is replaced wholesale on every refresh, and its drop()
	 * reorders rows on screen before updateDisplayOrder persists the new order.
	 */
	SimpleDragSortCursorAdapter adapter;
	DragSortListView listView;
	DragSortController dragController;
	TextView emptyView;
	ImageButton addButton;
	ViewSwitcher switcher;
	Menu optionsMenu;
	UndoBar undoBar;
	/**
	 * Null until onActivityCreated, so every data call must come after that callback.
	 */
	AppBootstrap listDao;
	EditTextLayout editLayout;
	/**
	 * Tint colors for the icon grid, used cyclically by position, so their count need not match
	 * the icon count.
	 */
	int[] iconColors;
	
	/**
	 * Last tapped row; a drop that moves that row updates it to the row's new position.
	 */
	int dragPosition = 0;
	/**
	 * groupId is the list most recently soft-deleted, which Undo restores and which survives state
	 * saving; renameGroupId is the rename target; launchListId is -1 unless a notification launch
	 * set it.
	 */
	long groupId = -1, renameGroupId = -1, launchListId = -1;
	// 0: add a list, 1: rename a list
	int editMode = 0;
	/**
	 * True while the inline editor is showing; tap listeners ignore taps then.
	 */
	boolean editing = false;
	boolean hideChecked = false;
	Handler handler = new Handler();
	
	DragSortListView.DropListener dropListener = new ListDropListener();
	DragSortListView.RemoveListener removeListener = new ListRemoveListener();
	DragSortListView.CheckListener checkListener = new ListCheckListener();
	DragSortListView.ItemTapListener itemTapListener = new ListItemTapListener();
	UndoListener undoListener = new UndoActionListener();

	protected int getRowLayout() {
		return R.layout.list_item_lists;
	}

	public void initAdapter() {
		// Columns and view ids pair by index, so from[i] fills to[i]; the adapter starts with no
		// cursor until refreshList supplies one.
		String from[] = new String[] { "title",
				"checked_task_count",
				"task_count" };
		int to[] = new int[] { R.id.text, R.id.unchecked_task_count,
				R.id.task_count };
		adapter = new ListsCursorAdapter(this, getActivity(), getRowLayout(), null, from, to,
				0);
		setListAdapter(adapter);
	}

	public DragSortController createDragController(DragSortListView listView) {
		DragSortController controller = new DragSortController(listView);
		controller.setHighlightId(R.id.item_layout);
		controller.setClickRemoveId(R.id.click_remove);
		// Remove and sort start enabled; disableDrag and enableDrag switch both off and on around
		// the editor.
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setDragInitMode(2);
		controller.setRemoveMode(1);
		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
        this.setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_lists, container, false);
		
		listView = (DragSortListView) view.findViewById(android.R.id.list);
		emptyView = (TextView) view.findViewById(android.R.id.empty);

		dragController = createDragController(listView);
		dragController.setBackgroundColor(resolveColor(R.color.list_item_floating_view_bg_color));
		listView.setFloatViewManager(dragController);
		// The controller is also the touch listener so it sees the gestures that start drags and
		// removals.
		listView.setOnTouchListener(dragController);
		listView.setDragEnabled(true);
		
		addButton = (ImageButton) view.findViewById(R.id.btn_add);
		switcher = (ViewSwitcher) view.findViewById(R.id.viewswitcher);
		addButton.setOnClickListener(new AddClickListener());
		
		// The bar shows for Constants.UNDO_DURATION; its state is kept across recreation by
		// saveState and restoreState.
		undoBar = new UndoBar(view.findViewById(R.id.undobar), undoListener, Constants.UNDO_DURATION);
		
	    editLayout = (EditTextLayout) view.findViewById(R.id.edit_layout);
	    editLayout.init();
	    editLayout.setOnEditorActionListener(new EditActionListener());
		
	    view.setFocusableInTouchMode(true);
	    view.requestFocus();
	    
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iconColors = getResources().getIntArray(R.array.list_icon_colors);
		listDao = AppBootstrap.getInstance(getActivity());

		// Needs getActivity(), so it runs here rather than at construction.
		initAdapter();

		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
		listView.setCheckListener(checkListener);
		listView.setItemTapListener(itemTapListener);
		listView.setMergeListener(new ListMergeListener());

	}
	


	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so the filter follows the stored preference.
		hideChecked = preferenceHelper.isHideChecked();
		setActionBarTitle(preferenceHelper.getTitle().toString());
		
		emptyView.setTextColor(themeColor);
		emptyView.setTypeface(typeface);
		setCircleBackground(this.addButton);
		
		Bundle args = this.getArguments();
		// The list id is only read when the launch flag is set. Otherwise launchListId stays -1.
		if (args != null
				&& args.getBoolean("launch_from_notification", false)) {
			this.launchListId = args.getLong("list_id", 0);
		} else {
			this.launchListId = -1;
		}
		refreshList();
		showView(addButton, null);
	}

	@Override
	public void onPause() {
		// Clearing the flag keeps a later resume from treating the fragment as newly launched.
		Bundle args = this.getArguments();
		if (args != null)
			args.putBoolean("launch_from_notification", false);
		hideView(addButton, null);
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (undoBar != null) {
			undoBar.saveState(outState);
		}
		// The list that Undo restores.
		outState.putLong("group_id", groupId);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (undoBar != null) {
			undoBar.restoreState(savedInstanceState);
		}
		// On first creation there is no bundle, so groupId keeps -1.
		if (savedInstanceState != null)
			groupId = savedInstanceState.getLong("group_id", -1);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps items from doubling if the menu is built again.
		menu.clear();
		inflater.inflate(R.menu.lists_actions, menu);
		super.onCreateOptionsMenu(menu, inflater);
		// Kept so toggleHideChecked can retitle the item without rebuilding the menu; the title
		// names the opposite action, e.g. "show" while checked lists are hidden.
		this.optionsMenu = menu;
		if(hideChecked){
			menu.findItem(R.id.action_hide_checked_list).setTitle(getString(R.string.menu_show_checked_list));
		} else {
			menu.findItem(R.id.action_hide_checked_list).setTitle(getString(R.string.menu_hide_checked_list));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_edit_action_title:
			showTitlePicker();
			break;
		case R.id.action_hide_checked_list:
			toggleHideChecked();
			break;
		case R.id.action_help:
			openHelp();
			break;
		case R.id.action_settings:
			openSettings();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void disableDrag() {
		dragController.setRemoveEnabled(false);
		dragController.setSortEnabled(false);
	}

	private void enableDrag() {
		dragController.setRemoveEnabled(true);
		dragController.setSortEnabled(true);
	}

@Override
public void onListItemClick(ListView l, View v, int position, long id) {
	// Only a click on the folder icon acts here; row taps are handled by ListItemTapListener.
	if (v.getId() == R.id.ic_folder) {
		showIconPicker(position);
	} 
}

	final void refreshList() {
		// Posting to a new Handler on the calling thread defers the rebuild until the current
		// callback, such as a drop, has finished; changeCursor closes the previous cursor.
		new Handler().post(new Runnable(){
			@Override
			public void run() {
				adapter.changeCursor(buildCursor(hideChecked));
				adapter.notifyDataSetChanged();
			}});
	}

	private void openTasks(int position) {
		startTasksActivity(position);
	}

	private void startTasksActivity(int position) {
		// The adapter returns its cursor moved to that row; it is always a MatrixCursor because
		// buildCursor is the only cursor source.
		MatrixCursor cursor = (MatrixCursor) listView
				.getItemAtPosition(position);
		Bundle groupBundle = new Bundle();
		groupBundle.putLong("task_group_id",
				cursor.getLong(cursor.getColumnIndex("_id")));
		Intent intent = new Intent(this.getActivity(), TasksActivity.class);
		intent.putExtras(groupBundle);
		startActivity(intent);
	}

	private void startRename(int position) {
		MatrixCursor cursor = (MatrixCursor) listView
				.getItemAtPosition(position);
		// Remembers which list saveEditedTitle must rename and passes its current title to the
		// editor.
		this.renameGroupId = cursor.getLong(cursor.getColumnIndex("_id"));
		showEditor(1, cursor.getString(cursor.getColumnIndex("title")));
	}

	private void saveEditedTitle(String title) {
		// An empty title saves nothing and leaves the editor open.
		if (!TextUtils.isEmpty(title)) {
			if (editMode == 1) {
				renameGroup(renameGroupId, title);
			} else if (editMode == 0) {
				// In add mode the id returned by insert is stored.
				renameGroupId = createGroup(title);
			}
			hideEditor();
		}
	}
	
	private class AddClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			showEditor(0, "");
		}
		
	}
	
	/**
	 * Sets the mode before showing the editor so submission knows whether to add or rename; drag
	 * is disabled so rows cannot move under the editor.
	 */
	private void showEditor(int editMode, String hint) {
		this.editing = true;
		this.editMode = editMode;
		disableDrag();
		switcher.showNext();
		editLayout.show(hint, getString(R.string.edit_hint_list_name), typeface);
	}
	
	final void hideEditor() {
		this.editing = false;
		enableDrag();
		// Switches back to the list, and the refresh shows the added or renamed row.
		switcher.showPrevious();
		refreshList();
		// Reset to add mode.
		editMode = 0;
	}

	private class EditActionListener implements EditListener {

		@Override
		public void onEditCancelled() {
			hideEditor();
		}

		@Override
		public void onEditSubmitted(String title) {
			saveEditedTitle(title);
		}
	}

	private void showTitlePicker() {
		String title = preferenceHelper.getTitle().toString();
		TitlePickerDialog titlePickerDialog = new TitlePickerDialog();
		// The chosen title is stored, then read back from preferences for the action bar.
		titlePickerDialog.setup(typeface, title,
				new TitleCallback() {
					@Override
					public void onTitleChosen(String title) {
						preferenceHelper.setTitle(title);
						setActionBarTitle(preferenceHelper.getTitle().toString());
					}
		}, false);
		titlePickerDialog.show(getActivity().getFragmentManager(), "titlePicker");
	}

	/**
	 * Flips and persists the filter, retitles the menu item, and reloads rows with the new filter;
	 * optionsMenu is set before any item can be picked.
	 */
	private void toggleHideChecked() {
		hideChecked = !hideChecked;
		preferenceHelper.setHideChecked(hideChecked);
		if(hideChecked){
			optionsMenu.findItem(R.id.action_hide_checked_list).setTitle(getString(R.string.menu_show_checked_list));
		} else {
			optionsMenu.findItem(R.id.action_hide_checked_list).setTitle(getString(R.string.menu_hide_checked_list));

		}
		refreshList();
	}

	private void showIconPicker(int position) {
		MatrixCursor cursor = (MatrixCursor) listView.getItemAtPosition(position);
		// The id is captured before the dialog opens, so a later grid click updates this list even
		// if the cursor is replaced meanwhile.
		final long listId = cursor.getLong(cursor.getColumnIndex("_id"));
		final Dialog dialogView = new Dialog(getActivity());
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.dialog_list_icon_picker);
		GridView gridview = (GridView) dialogView.findViewById(R.id.grid_view);
		gridview.setAdapter(new IconGridAdapter(this.getActivity()));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				logDebug("gridview.setOnItemClickListener.groupId=" + listId + ", position = " + position);
				// The grid position is stored directly as icon_index, so index i means
				// Constants.LIST_ICONS[i].
				setIconIndex(listId, position);
				refreshList();
				dialogView.dismiss();
			}
		});
		dialogView.show();
	}
	
	/**
	 * One cell per entry in Constants.LIST_ICONS; getItem and getItemId return fixed values, and
	 * the click listener uses only the position.
	 */
	public class IconGridAdapter extends BaseAdapter {
        private Context context;

        public IconGridAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return Constants.LIST_ICONS.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }
        
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {
        		convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_listicon_gridview, parent, false);
        	}
        	ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        	imageView.setImageResource(Constants.LIST_ICONS[position]);
        	
        	// mutate() gives this view its own background state so the tint does not spread to
        	// other views; with 8 colors, icon 9 gets color 9 % 8 = 1.
        	imageView.getBackground().mutate().setColorFilter(iconColors[position % iconColors.length], PorterDuff.Mode.MULTIPLY);
            return convertView;
        }
	    
    }
	
	private void openHelp() {
		startActivity(new Intent(getActivity(),
				HelpActivity.class));
	}
	
	private void openSettings() {
		this.startActivity(new Intent(
				getActivity(), SettingActivity.class));
	}
	
	private void mergeItems(int fromPosition, int toPosition) {
		logDebug("mergeItemsTo from = " + fromPosition + " to = " + toPosition);
		// Positions outside the current rows end the merge silently with no change.
		if (fromPosition < 0 || toPosition < 0 
				|| fromPosition >= listView.getCount() || toPosition >= listView.getCount())
			return;
		Cursor source = (Cursor) listView.getAdapter().getItem(fromPosition);
		long sourceListId = source.getLong(source.getColumnIndex("_id"));
		Cursor dest = (Cursor) listView.getAdapter().getItem(toPosition);
		long destListId = dest.getLong(dest.getColumnIndex("_id"));
		// Tasks move before the source list is deleted, and the destination's counts are updated
		// last, once it holds them.
		listDao.moveTasks(sourceListId, destListId);
		listDao.deleteList(sourceListId, true);
		listDao.updateTaskCounts(destListId);
	}
	
	private MatrixCursor buildCursor(boolean hideChecked){
		// _id is column 0, which toggleChecked relies on by reading index 0.
		MatrixCursor result = new MatrixCursor(new String[] {
				"_id", "display_order", "title",
				"icon_index", "task_count", "checked_task_count",
				"checked" });
		
		Cursor cursor = listDao.queryLists(hideChecked);
		
		// Every row is copied into memory and the query cursor is closed, so the adapter never
		// holds the database cursor.
		while (cursor.moveToNext()) {
			result.newRow()
					.add(cursor.getLong(cursor.getColumnIndex("_id")))
					.add(cursor.getInt(cursor.getColumnIndex("display_order")))
					.add(cursor.getString(cursor.getColumnIndex("title")))
					.add(cursor.getInt(cursor.getColumnIndex("icon_index")))
					.add(cursor.getInt(cursor.getColumnIndex("task_count")))
					.add(cursor.getInt(cursor.getColumnIndex("checked_task_count")))
					.add(cursor.getInt(cursor.getColumnIndex("checked")));
		}
		cursor.close();
		return result;
	}

	private class ListDropListener implements DragSortListView.DropListener {
		@Override
		public void drop(int from, int to) {
			// Dropping in place does nothing; otherwise the adapter reorders first and the order
			// is persisted on a later turn, once the list reflects the move.
			if (from != to) {
				adapter.drop(from, to);
				if (from == dragPosition)
					dragPosition = to;
				new Handler().post(new Runnable(){
					@Override
					public void run() {
						updateDisplayOrder();
					}});
			}
		}
	}
	
	private class ListCheckListener implements DragSortListView.CheckListener {
		@Override
		public void check(int position) {
			final MatrixCursor cursor = (MatrixCursor) listView.getItemAtPosition(position);

			// Read before toggling, because toggleChecked writes only to the database and this
			// cursor keeps the old value.
			int checked = cursor.getInt(cursor.getColumnIndex("checked"));
			toggleChecked(position);
			
			// checked lists move to the bottom, unchecked ones to the top
    		if (checked == 0) {
    			// Newly checked goes to the last row, e.g. row 1 of 5 moves to position 4;
    			// unchecking moves a row to 0.
    			adapter.drop(position, listView.getCount() - 1);
    		} else {
    			adapter.drop(position, 0);
    		}
    		new Handler().post(new Runnable() {
				@Override
				public void run() {
					// Persists the moved order before reloading, so the rebuilt cursor sees both
					// the new order and the new checked value.
					updateDisplayOrder();
					refreshList();
				}
	    	});
    		
		}
	}
	
	private class ListRemoveListener implements DragSortListView.RemoveListener {
		@Override
		public void remove(int position) {
			// Soft-deletes the row and records its id in groupId for Undo.
			markGroupDeleted(position);
			refreshList();
			undoBar.showUndoBar(false,
					getString(R.string.undo_deleted_list), null);
			// A local copy keeps the delayed task aimed at this list even if another removal
			// overwrites the field.
			final long groupId = ListsFragment.this.groupId;
			
			// delete for good once the undo bar has gone
			new Handler().postDelayed(
					new Runnable() {
						@Override
						public void run() {
							// Runs UNDO_DURATION + 2000 ms later, after the undo bar has closed.
							removeGroup(groupId);
							sendWidgetUpdate();
						}
					}, Constants.UNDO_DURATION + 2000);
		}
	}
	
	private class ListItemTapListener implements
			DragSortListView.ItemTapListener {

		// opens the rename editor
		@Override
		public void onDoubleTap(int position) {
			if (!editing) {
				dragPosition = position;
				startRename(position);
			}
		}

		// opens the tasks screen
		@Override
		public void onSingleTap(final int position) {
			if (!editing) {
				dragPosition = position;
				adapter.notifyDataSetChanged();
				listView.clearFocus();
				listView.post(new Runnable() {
					@Override
					public void run() {
						openTasks(position);
					}
				});
			}
		}

	}
	
	private class ListMergeListener implements DragSortListView.MergeListener {
		
		@Override
		public void onMergeModeChanged(boolean isMergeMode,
				int destPosition) {
			logDebug("onMergeModeChanged isMergeMode = " + isMergeMode + ", destPosition = " + destPosition);
			if (isMergeMode) {
				showMergeTitle();
			} else {
				showListTitle();
			}
		}

		@Override
		public void merge(int sourcePosition,
				int destPosition) {
			logDebug("mergeItems from = " + sourcePosition + ", to = " + destPosition);
			mergeItems(sourcePosition, destPosition);
			showToast(getString(R.string.toast_lists_merged));
			// clear the merge highlight on the target item
			View v = listView.getChildAt(destPosition - listView.getFirstVisiblePosition());
			v.findViewById(R.id.item_layout).setBackgroundColor(resolveColor(android.R.color.transparent));
			// Reloads at once rather than through refreshList, so the merged row disappears before
			// the title is reset.
			adapter.changeCursor(buildCursor(hideChecked));
			adapter.notifyDataSetChanged();
			showListTitle();
		}
	}
	
	private class UndoActionListener implements UndoListener {

		@Override
		public void onUndo(Parcelable arg0) {
			undoRemove();
		}
	}

	final void undoRemove() {
		// Restores only the most recent removal, since each removal overwrites groupId.
		listDao.setDeleted(groupId, false);
		refreshList();
	}

	/**
	 * Writes descending orders: with 4 rows, the top row gets 4 and the bottom row 1; each row is
	 * one update.
	 */
	final void updateDisplayOrder() {
		for (int i = 0; i < listView.getCount(); i++) {
			MatrixCursor cursor = (MatrixCursor) listView.getItemAtPosition(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put("display_order",
					listView.getCount() - i);
			listDao.update(contentValues,
					cursor.getLong(cursor.getColumnIndex("_id")));
		}
	}

	private int markGroupDeleted(int position) {
		MatrixCursor cursor = (MatrixCursor) listView
				.getItemAtPosition(position);
		groupId = cursor.getLong(cursor.getColumnIndex("_id"));
		return listDao.setDeleted(groupId, true);
	}

	private void removeGroup(long groupId) {
		logDebug("removeGroup. groupId = " + groupId);
		// If queryList still returns the list, it counts as restored and the hard delete is
		// skipped.
		Cursor list = listDao.queryList(groupId);
		int listCount = list.getCount();
		list.close();
		if (listCount > 0) {
			logDebug("removeGroup. cancel removing for groupId = " + groupId);
		} else {
			Cursor tasks = listDao.queryTasks(groupId);
			
			// Each task's alarms are removed before the list is deleted. An exception stops the
			// loop but is only printed, the cursor is closed in every case, and the list is
			// deleted regardless.
			try {
                while (tasks.moveToNext()) {
                	alarmScheduler.deleteTask(tasks.getLong(tasks
                			.getColumnIndex("_id")));
                }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				tasks.close();
			}
			listDao.deleteList(groupId, false);
		}
	}

	private int toggleChecked(int position) {
		MatrixCursor cursor = (MatrixCursor) listView
				.getItemAtPosition(position);
		ContentValues contentValues = new ContentValues();
		contentValues
				.put("checked", (cursor.getInt(cursor
						.getColumnIndex("checked")) == 0 ? 1
						: 0));
		// Column 0 is _id because of the column order buildCursor uses.
		return listDao.update(contentValues, cursor.getLong(0));
	}

	private long createGroup(String groupTitle) {
		int count = listDao.getListCount();
		ContentValues contentValues = new ContentValues();
		// New lists get one more than the count, e.g. 3 lists gives 4, above the 1..count values
		// updateDisplayOrder writes.
		contentValues.put("display_order", count + 1);
		contentValues.put("title", groupTitle);
		return listDao.insert(null, contentValues);
	}

	private int renameGroup(long groupId, String title) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", title);
		return listDao.update(contentValues, groupId);
	}
	
	private int setIconIndex(long groupId, int iconIndex) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("icon_index", iconIndex);
		// The icon index comes straight from the grid position in showIconPicker.
		return listDao.update(contentValues, groupId);
	}
}
