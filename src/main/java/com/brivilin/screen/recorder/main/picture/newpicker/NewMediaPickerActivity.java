/*
 * Lets the user pick videos, images or both from a three-column grid that can be filtered by
 * folder, and hands the choice back to the caller. onCreate reads the launch extras and finishes
 * at once if data_type or function is missing; otherwise it builds the views and starts loading
 * media. The load callback fills allItems, derives the folder entries and attaches the grid
 * adapter. Choosing a folder in the popup refills displayedItems in place and notifies the
 * adapter. Selections go through single- or multi-select handling, and results reach both the
 * static result listener and the activity result under SELECTED_MEDIAS.
 */
package com.brivilin.screen.recorder.main.picture.newpicker;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.FolderPopup;
import com.bumptech.glide.Glide;
import com.brivilin.recorder.ItemSize;
import com.brivilin.recorder.MediaGridAdapter;
import com.brivilin.recorder.MediaItem;
import com.brivilin.recorder.MediaLoader;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.recorder.VideoPickerBuilder;
import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewMediaPickerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static hooks shared by every instance of the activity; they outlive it and stay set until
	 * overwritten.
	 */
	private static VideoPickerBuilder.SingleSelectListener singleSelectListener;

	private static VideoPickerBuilder.MultiSelectListener multiSelectListener;

	private static VideoPickerBuilder.ResultListener resultListener;

	public static void setSingleSelectListener(VideoPickerBuilder.SingleSelectListener listener) {
		singleSelectListener = listener;
	}

	public static void setMultiSelectListener(VideoPickerBuilder.MultiSelectListener listener) {
		multiSelectListener = listener;
	}

	public static void setResultListener(VideoPickerBuilder.ResultListener listener) {
		resultListener = listener;
	}

	private int dataType;  // 0 Video, 1 Image, 2 All
	/**
	 * Only the value 2 selects a done label; -1 means the extra was absent and ends onCreate.
	 */
	private int function;
	private boolean multiSelect;
	private boolean singleSelect;
	/**
	 * The selected count must reach minCount to enable done; maxCount goes to the grid adapter and
	 * into the done label; a value of -1 lets done stay enabled at any count.
	 */
	private int minCount;
	private int maxCount;

	private View backButton;
	private TextView doneButton;
	private TextView titleView;
	private RecyclerView recyclerView;

	/**
	 * allItems holds every loaded item, displayedItems the subset shown for the current folder,
	 * and folderItems one entry per folder after a leading entry for all items.
	 */
	private ArrayList<MediaItem> allItems = new ArrayList<>();
	private ArrayList<MediaItem> displayedItems = new ArrayList<>();
	private ArrayList<MediaItem> folderItems = new ArrayList<>();

	private RecorderEmptyView emptyView;

	private MediaGridAdapter gridAdapter;

	private FolderPopup folderPopup;

	private View coverView;
	private View filterLayout;
	private int folderItemHeight;
	private TextView filterText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent runs before the layout is set, so a missing extra finishes the activity
		// without inflating any views.
		if (!readIntent()) {
			finish();
			return;
		}
		setContentView(R.layout.screenrec_new_media_picker_activity);
		initViews();
		loadMedia();
	}

	private boolean readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}
		dataType = intent.getIntExtra("data_type", -1);
		function = intent.getIntExtra("function", -1);
		if (dataType == -1 || function == -1) {
			return false;
		}
		maxCount = intent.getIntExtra("max_count", -1);
		minCount = intent.getIntExtra("min_count", -1);
		singleSelect = intent.getBooleanExtra("single_select", false);
		multiSelect = intent.getBooleanExtra("multi_select", false);
		return true;
	}

	private void initViews() {

		backButton = findViewById(R.id.new_picker_toolbar_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.new_picker_toolbar_title);
		titleView.setText(getTitleText());
		coverView = findViewById(R.id.new_media_picker_cover);
		doneButton = (TextView) findViewById(R.id.new_picker_toolbar_done_btn);
		// The done button is set up only for multi-select; it starts enabled only when minCount is
		// 0 or less.
		if (multiSelect) {
			doneButton.setVisibility(View.VISIBLE);
			doneButton.setOnClickListener(this);
			doneButton.setEnabled(0 >= minCount);
			updateDoneButton(0);
		}

		recyclerView = (RecyclerView) findViewById(R.id.new_media_picker_content);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// Puts the same margin on every side of each cell, reading the dimension on each call.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				int offset = getResources()
						.getDimensionPixelSize(R.dimen.screenrec_picture_list_image_margin);
				outRect.set(offset, offset, offset, offset);
			}
		});
		initFilter();
	}

	private String getTitleText() {
		if (dataType == 0) {
			return getString(R.string.screenrec_all_videos);
		} else if (dataType == 1) {
			return getString(R.string.screenrec_all_images);
		} else if (dataType == 2) {
			return getString(R.string.screenrec_videos_and_images);
		} else {
			return "";
		}
	}

	private String getFolderAllName() {
		return getTitleText();
	}

	/**
	 * Returns -1 when the button is hidden and 0 when no label applies, and updateDoneButton uses
	 * only positive ids; only function 2 picks a label, counted for images and uncounted for
	 * videos or mixed.
	 */
	private int getDoneStringRes() {
		if (doneButton.getVisibility() == View.GONE) {
			return -1;
		}
		if (dataType == 0) {
			if (function == 2) {
				return R.string.screenrec_media_picker_done_without_count;
			}
		} else if (dataType == 1) {
			if (function == 2) {
				return R.string.screenrec_media_picker_done_with_count;
			}
		} else if (dataType == 2) {
			if (function == 2) {
				return R.string.screenrec_media_picker_done_without_count;
			}
		}
		return 0;
	}

	private void initFilter() {
		filterLayout = findViewById(R.id.new_media_picker_filter_layout);
		filterText = (TextView) findViewById(R.id.new_media_picker_filter_text);
		filterText.setText(getFolderAllName());
		filterLayout.setOnClickListener(this);
		folderItemHeight = getResources()
				.getDimensionPixelOffset(R.dimen.screenrec_picker_item_folder_height);
	}

	private void loadMedia() {
		if (dataType == 0) {
			// All three loaders report through the same onMediaLoaded.
			MediaLoader.loadVideos(this, items -> {
				onMediaLoaded(items);
			});
		} else if (dataType == 1) {
			MediaLoader.loadImages(this, items -> {
				onMediaLoaded(items);
			});
		} else if (dataType == 2) {
			MediaLoader.loadAll(this, items -> {
				onMediaLoaded(items);
			});
		}
	}

	private void onMediaLoaded(ArrayList<MediaItem> items) {
		// A null or empty result shows the empty view and leaves the lists and adapter untouched.
		if (items == null || items.isEmpty()) {
			showEmpty();
			return;
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		// The lists are cleared and refilled rather than replaced, so the list objects given to
		// the adapter and the folder popup stay the ones in use.
		allItems.clear();
		allItems.addAll(items);
		displayedItems.clear();
		displayedItems.addAll(items);
		buildFolders();
		initAdapter();
		gridAdapter.notifyDataSetChanged();
	}

	private void showEmpty() {
		// Inflated from its ViewStub once and reused afterwards; the icon and message refer to
		// videos whatever dataType is.
		if (emptyView == null) {
			emptyView = (RecorderEmptyView) ((ViewStub) findViewById(R.id.screenrec_empty_view))
					.inflate();
			emptyView.setIcon(R.drawable.screenrec_no_video_icon);
			emptyView.setMessage(R.string.screenrec_no_available_video);
		}
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Groups allItems by folder name with a linear search, so items in folders A, B, A give A a
	 * count of 2 and B a count of 1; each entry takes the path and sort order of the first item
	 * seen in its folder.
	 */
	private void buildFolders() {
		folderItems.clear();
		for (MediaItem item : allItems) {
			boolean found = false;
			for (MediaItem folder : folderItems) {
				if (TextUtils.equals(folder.getFolderName(), item.getFolderName())) {
					found = true;
					folder.setFolderCount(folder.getFolderCount() + 1);
					break;
				}
			}
			if (!found) {
				MediaItem folderItem = new MediaItem();
				folderItem.setPath(item.getPath());
				folderItem.setFolderName(item.getFolderName());
				folderItem.setFolderCount(1);
				folderItem.setSortOrder(item.getSortOrder());
				folderItems.add(folderItem);
			}
		}
		Collections.sort(folderItems,
				(left, right) -> Integer.compare(left.getSortOrder(), right.getSortOrder()));

		// allItems is non-empty here because onMediaLoaded returns early otherwise; the entry for
		// all items uses the first item's path and the total count, and sits at index 0.
		MediaItem allItem = new MediaItem();
		allItem.setPath(allItems.get(0).getPath());
		allItem.setFolderName(getFolderAllName());
		allItem.setFolderCount(allItems.size());
		folderItems.add(0, allItem);
	}

	private void initAdapter() {
		// Created once; later loads reuse it and rely on notifyDataSetChanged.
		if (gridAdapter == null) {
			gridAdapter = new MediaGridAdapter(this, displayedItems, buildItemSize(), maxCount);
			gridAdapter.setOnSelectListener((items, item, select) -> {
				return onItemSelect(items, item, select);
			});
			recyclerView.setAdapter(gridAdapter);
		}
	}

	private boolean onItemSelect(ArrayList<MediaItem> items, MediaItem item, boolean select) {
		// Single-select wins when both flags are set; with neither flag set, every toggle returns
		// true.
		if (singleSelect) {
			return onSingleSelect(items, item, select);
		} else if (multiSelect) {
			return onMultiSelect(items, item, select);
		} else {
			return true;
		}
	}

	private boolean onSingleSelect(ArrayList<MediaItem> items, MediaItem item, boolean select) {
		// If the listener returns true, false goes back to the adapter and nothing else happens;
		// otherwise the item is added and the activity finishes at once.
		if (singleSelectListener != null && singleSelectListener.onSelect(items, item, select)) {
			return false;
		}
		items.add(item);
		finishWithResult(items);
		return true;
	}

	private boolean onMultiSelect(ArrayList<MediaItem> items, MediaItem item, boolean select) {
		if (multiSelectListener != null && multiSelectListener.onSelect(items, item, select)) {
			return false;
		}
		// Counts as if the toggle were applied: with 2 items in the list, selecting gives 3 and
		// deselecting gives 1.
		int selectCount = select ? items.size() + 1 : items.size() - 1;
		doneButton.setEnabled(selectCount >= minCount);
		updateDoneButton(selectCount);
		return true;
	}

	private void updateDoneButton(int selectCount) {
		int resId = getDoneStringRes();
		if (resId > 0) {
			// The format arguments are the selected count and maxCount.
			doneButton.setText(getString(resId, selectCount, maxCount));
		}
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == doneButton) {
			// Passing null makes finishWithResult take the adapter's current selection.
			finishWithResult(null);
		} else if (view == filterLayout) {
			toggleFolderPopup();
		}
	}

	/**
	 * Calls the result listener, then sets the activity result, then finishes; items may be null
	 * if the adapter was never created.
	 */
	private void finishWithResult(ArrayList<MediaItem> items) {
		if (items == null) {
			items = getSelectedItems();
		}
		if (resultListener != null) {
			resultListener.onResult(items);
		}
		setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_MEDIAS", items));
		finish();
	}

	private void toggleFolderPopup() {
		// Creates the popup on first use; its height is recomputed on each show because
		// folderItems is rebuilt after every load.
		initPopup();
		if (folderPopup.isShowing()) {
			folderPopup.dismiss();
		} else {
			resizePopup();
			coverView.setVisibility(View.VISIBLE);
			folderPopup.show();
		}
	}

	/**
	 * Fits the popup to at most five rows: 3 folders with 120 px rows give 360, and 8 folders give
	 * 600. The local maxCount hides the field of the same name.
	 */
	public void resizePopup() {
		int count = folderItems.size();
		int maxCount = 5;
		if (count >= maxCount) {
			count = maxCount;
		}
		folderPopup.setHeight(count * folderItemHeight);
	}

	private void initPopup() {
		if (folderPopup == null) {
			folderPopup = new FolderPopup(this);
			folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			folderPopup.setAnchorView(filterLayout);
			// FolderAdapter keeps the folderItems list itself, so later rebuilds of that list show
			// up in the popup.
			folderPopup.setAdapter(new FolderAdapter(folderItems));
			folderPopup.setFocusable(true);
			folderPopup.setBackgroundDrawable(new BitmapDrawable());
			folderPopup.setGravity(Gravity.BOTTOM);
			folderPopup.setOnItemClickListener((parent, view, position, id) -> {
				filterByFolder(position, folderItems.get(position).getFolderName());
				folderPopup.dismiss();
			});
			// Hides the dim cover that was shown together with the popup.
			folderPopup.setOnDismissListener(() -> {
				coverView.setVisibility(View.GONE);
			});
		}
	}

	/**
	 * Position 0 is the entry for all items added by buildFolders; other rows keep only items
	 * whose folder name matches exactly, and the title and filter label take the chosen name.
	 */
	private void filterByFolder(int position, String folderName) {
		displayedItems.clear();
		if (position == 0) {
			displayedItems.addAll(allItems);
		} else {
			for (MediaItem item : allItems) {
				if (TextUtils.equals(item.getFolderName(), folderName)) {
					displayedItems.add(item);
				}
			}
		}
		gridAdapter.notifyDataSetChanged();
		titleView.setText(folderName);
		filterText.setText(folderName);
	}

	class FolderAdapter extends BaseAdapter {

		private List<MediaItem> items;

		FolderAdapter(List<MediaItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public MediaItem getMediaItem(int position) {
			return items.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getMediaItem(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.screenrec_media_picker_folder_item, parent, false);
				viewHolder = new FolderViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FolderViewHolder) convertView.getTag();
			}
			viewHolder.bind(items.get(position));
			return convertView;
		}

		class FolderViewHolder {
			private ImageView coverView;
			private TextView nameView;
			private TextView countView;

			public FolderViewHolder(View view) {
				coverView = (ImageView) view.findViewById(R.id.iv_dir_cover);
				nameView = (TextView) view.findViewById(R.id.tv_dir_name);
				countView = (TextView) view.findViewById(R.id.tv_dir_count);
			}

			public void bind(MediaItem item) {
				// Shows a placeholder and a one-tenth-size thumbnail while the cover loads.
				Glide.with(NewMediaPickerActivity.this).load(item.getPath())
						.placeholder(R.drawable.screenrec_local_video_placeholder)
						.thumbnail(0.1f).into(coverView);
				nameView.setText(item.getFolderName());
				countView.setText(String.valueOf(item.getFolderCount()));
			}
		}
	}

	/**
	 * Divides the screen width into three columns after removing four margins, then scales the
	 * height by the source aspect ratio: square for images and mixed, the video dimensions' ratio
	 * for videos. A 1080 px screen with an 8 px margin gives (1080 - 32) / 3 = 349 px wide.
	 */
	private ItemSize buildItemSize() {
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int sourceWidth = getResources()
				.getDimensionPixelSize(R.dimen.screenrec_picker_video_item_width);
		int sourceHeight;
		if (dataType == 0) {
			sourceHeight = getResources()
					.getDimensionPixelSize(R.dimen.screenrec_picker_video_item_height);
		} else {
			sourceHeight = sourceWidth;
		}
		int itemWidth = (screenWidth - 4 * getResources()
				.getDimensionPixelSize(R.dimen.screenrec_picture_list_image_margin)) / 3;
		int itemHeight = itemWidth * sourceHeight / sourceWidth;
		return new ItemSize(itemWidth, itemHeight);
	}

	/**
	 * Null until the adapter exists, which takes a non-empty load.
	 */
	public ArrayList<MediaItem> getSelectedItems() {
		return gridAdapter != null ? gridAdapter.getSelectedItems() : null;
	}

	@Override
	public String getPageName() {
		return "NewMediaPickerActivity";
	}
}
