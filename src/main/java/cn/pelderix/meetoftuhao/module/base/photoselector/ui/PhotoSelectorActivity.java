/*
 * Lets the user pick photos from the device. onCreate reads the mode, the limit and any
 * preselected paths from the intent, then builds a folder spinner above a three-column grid and
 * loads folder 0. loadPhotos reads folders and photos on a worker thread and swaps them in on the
 * UI thread, where the adapter reads them. In single mode a tap returns that path at once; in
 * multiple mode a tap toggles it in selectedPaths, and the confirm button returns that list.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.loader.PhotoLoader;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoFolder;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 从相册选图片: 按文件夹浏览; 单选时点一张即返回其路径, 多选时勾选 (至多 max 张) 后确定返回路径列表
 */
public class PhotoSelectorActivity extends BaseActivity {
	private boolean multiple;
	private int maxCount;
	/**
	 * Paths currently ticked, seeded from the intent; in multiple mode the whole list is the
	 * result, seeded paths included.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private PhotoLoader photoLoader;
	private List<PhotoFolder> folders = new ArrayList<PhotoFolder>();
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private Spinner folderSpinner;
	private PhotoAdapter photoAdapter;
	/**
	 * One third of the screen width, used both as row height and as decode size; a screen 1080 px
	 * wide gives 360.
	 */
	private int cellSize;
	/**
	 * Spinner index whose photos are shown or being loaded; the spinner listener compares against
	 * it to skip reloading the same folder.
	 */
	private int currentFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		multiple = intent.getBooleanExtra(StringLookup.get(""), false);
		maxCount = intent.getIntExtra(StringLookup.get(""), 9);
		Serializable picked = intent.getSerializableExtra(StringLookup.get(""));
		// Any Collection is accepted, and each element is turned into text with String.valueOf.
		if (picked instanceof Collection) {
			for (Object path : (Collection<?>) picked) {
				selectedPaths.add(String.valueOf(path));
			}
		}
		photoLoader = new PhotoLoader(this);
		cellSize = getResources().getDisplayMetrics().widthPixels / 3;
		initViews();
		loadPhotos(0);
	}

	private void initViews() {
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout topLayout = new LinearLayout(this);
		folderSpinner = new Spinner(this);
		topLayout.addView(folderSpinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button confirmButton = new Button(this);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setVisibility(multiple ? View.VISIBLE : View.GONE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra(StringLookup.get(""), selectedPaths);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		topLayout.addView(confirmButton);
		contentView.addView(topLayout);

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		photoAdapter = new PhotoAdapter();
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header rows, so the position indexes photos directly.
				onPhotoClick(photos.get(position).getPath());
			}
		});
		contentView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(contentView);

		folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Attaching the adapter makes the spinner report item 0, which already equals
				// currentFolder, so this guard stops a second load of all photos.
				if (position != currentFolder) {
					loadPhotos(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * In multiple mode, taps on unticked photos are ignored once maxCount paths are ticked; with
	 * maxCount 9 and nine ticked, only taps that untick a photo change anything.
	 */
	private void onPhotoClick(String path) {
		if (!multiple) {
			Intent data = new Intent();
			data.putExtra(StringLookup.get(""), path);
			setResult(RESULT_OK, data);
			finish();
		} else if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
			photoAdapter.notifyDataSetChanged();
		} else if (selectedPaths.size() < maxCount) {
			selectedPaths.add(path);
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 在后台读图片; 第一次也读出文件夹列表. 文件夹 0 为全部图片
	 */
	private void loadPhotos(final int folderIndex) {
		// Set before the thread starts, so spinner events that arrive meanwhile compare against
		// the folder just requested.
		currentFolder = folderIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Folders are read only while none are stored, so the spinner is built once; an
				// empty result leaves the next load to try again.
				final List<PhotoFolder> loadedFolders = folders.isEmpty() ? photoLoader.loadFolders() : folders;
				// Index 0 means all photos; any other index picks the folder at that position in
				// the same list the spinner labels come from.
				final List<PhotoModel> loadedPhotos = folderIndex == 0 ? photoLoader.loadAllPhotos()
						: photoLoader.loadFolderPhotos(loadedFolders.get(folderIndex).getName());
				// The fields are replaced only here, on the UI thread, just before the adapter is
				// notified.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (folders.isEmpty() && !loadedFolders.isEmpty()) {
							folders = loadedFolders;
							List<String> names = new ArrayList<String>();
							for (PhotoFolder folder : folders) {
								// A label reads as the name followed by the count in parentheses,
								// for example Camera (12).
								names.add(folder.getName() + " (" + folder.getCount() + ")");
							}
							ArrayAdapter<String> folderAdapter = new ArrayAdapter<String>(PhotoSelectorActivity.this,
									android.R.layout.simple_spinner_item, names);
							folderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							folderSpinner.setAdapter(folderAdapter);
						}
						photos = loadedPhotos;
						photoAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep the image view at child 0 and the check box at child 1; the
			// binding below depends on that order.
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(PhotoSelectorActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				SimpleDraweeView imageView = new SimpleDraweeView(PhotoSelectorActivity.this);
				imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
				cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				CheckBox checkBox = new CheckBox(PhotoSelectorActivity.this);
				// Neither clickable nor focusable, so taps reach the grid's item click listener
				// instead of toggling the box.
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
				cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
			}
			String path = photos.get(position).getPath();
			SimpleDraweeView imageView = (SimpleDraweeView) cell.getChildAt(0);
			imageView.setController(Fresco.newDraweeControllerBuilder()
					.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
							.setResizeOptions(new ResizeOptions(cellSize, cellSize)).build())
					.setOldController(imageView.getController()).build());
			CheckBox checkBox = (CheckBox) cell.getChildAt(1);
			checkBox.setVisibility(multiple ? View.VISIBLE : View.GONE);
			// The ticked state is recomputed from selectedPaths on every bind, so
			// notifyDataSetChanged is enough after a toggle.
			checkBox.setChecked(selectedPaths.contains(path));
			return cell;
		}
	}
}
