/*
 * Lets the user pick up to a maximum number of media items from the device's media store, or take
 * a photo, and hands the choice back through a list shared in memory. onCreate reads the intent
 * extras and looks up the caller's list in MemCacheUtil. It then either goes straight to the
 * camera or builds the grid and starts a loader whose callback fills the grid through showData,
 * marking items that are already in the caller's list. Taps toggle items in selectList through
 * select. commit copies selectList into the caller's list, sends the message key through
 * HandlerUtil and finishes. A camera result is saved as a JPEG file and committed at once.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.telvivan.pedicurecommutil.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiMediaSelect.Extra;
import me.nereo.multi_image_selector.adapter.MediaGridAdapter;
import me.nereo.multi_image_selector.bean.MultiFolder;
import me.nereo.multi_image_selector.bean.MultiMedia;
import me.nereo.multi_image_selector.data.DataCallback;
import me.nereo.multi_image_selector.data.ImageLoader;
import me.nereo.multi_image_selector.data.MediaLoader;

/**
 * Picks images or videos from the media store (or takes a photo). The chosen items are written
 * into the list cached under the "data_list" key, and the "mesageKey" message is sent.
 */
public class MultiImageSelectorActivity extends AppCompatActivity {
	/**
	 * Request code that lets onActivityResult tell the camera's answer, started by openCamera,
	 * from any other result.
	 */
	private static final int REQUEST_CAMERA = 100;

	/**
	 * The caller's list is taken from the memory cache, or a fresh empty list is used. commit
	 * overwrites its contents, which is how the picks reach the caller, since the result itself
	 * carries no intent data.
	 */
	private ArrayList<MultiMedia> resultList;
	/**
	 * Items picked on this screen, in tap order. select, showData and onActivityResult each check
	 * maxCount before adding.
	 */
	private final ArrayList<MultiMedia> selectList = new ArrayList<>();
	private String messageKey;
	private int maxCount;
	private MediaGridAdapter adapter;
	private TextView tvCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		messageKey = intent.getStringExtra(Extra.mesageKey);
		String dataKey = intent.getStringExtra(Extra.data_list);
		// The cast is unchecked, so whatever the caller cached under that key must be an ArrayList
		// of MultiMedia. A missing key or cache entry falls back to a new list the caller cannot
		// see.
		resultList = dataKey == null ? null : (ArrayList<MultiMedia>) MemCacheUtil.getData(dataKey);
		if (resultList == null) {
			resultList = new ArrayList<>();
		}
		// A zero or negative extra is raised to 1, and an absent extra gives 9.
		maxCount = Math.max(1, intent.getIntExtra(Extra.SELECT_COUNT, 9));
		// Camera-only mode returns before setContentView, so adapter and tvCommit stay null.
		// openCamera and onActivityResult test adapter == null to know they must close the screen
		// themselves.
		if (intent.getBooleanExtra(Extra.Only_CAMERA, false)) {
			openCamera();
			return;
		}
		setContentView(R.layout.multi_selector_act);
		findViewById(R.id.title_ico_left).setOnClickListener(v -> finish());
		((TextView) findViewById(R.id.title_text)).setText("选择");
		tvCommit = findViewById(R.id.title_text_right);
		tvCommit.setVisibility(android.view.View.VISIBLE);
		tvCommit.setOnClickListener(v -> commit());
		GridView gridView = findViewById(R.id.grid);
		adapter = new MediaGridAdapter(this, intent.getBooleanExtra(Extra.SHOW_CAMERA, false), 3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener((parent, view, position, id) -> {
			MultiMedia media = adapter.getItem(position);
			// A null item is taken to be the camera cell and opens the camera instead of toggling
			// a pick.
			if (media == null) {
				openCamera();
			} else {
				select(media);
			}
		});
		// Shows "完成(0/max)", disabled, until the loader's first callback arrives.
		updateCommit();
		load(intent);
	}

	private void load(Intent intent) {
		int type = intent.getIntExtra(Extra.Media_Type, Extra.Type_All);
		long maxSize = intent.getLongExtra(Extra.Media_maxSize, -1);
		long minSize = intent.getLongExtra(Extra.Media_minSize, -1);
		boolean goneGif = intent.getBooleanExtra(Extra.disable_gif, false);
		DataCallback callback = folders -> showData(folders, type);
		// Image-only requests use ImageLoader under loader id 0. Every other type uses MediaLoader
		// under id 1, where video gets its own size setters and duration bounds, and the -1
		// defaults are passed on unchanged.
		if (type == Extra.Type_Image) {
			ImageLoader loader = new ImageLoader(this, callback, goneGif);
			loader.setSize(maxSize, minSize);
			getLoaderManager().initLoader(0, null, loader);
		} else {
			MediaLoader loader = new MediaLoader(this, callback, goneGif);
			if (type == Extra.Type_Video) {
				loader.setVideoMaxSize(maxSize);
				loader.setVideoMinSize(minSize);
				loader.setMaxVtime(intent.getLongExtra(Extra.Video_maxTime, -1));
				loader.setMinVtime(intent.getLongExtra(Extra.Video_minTime, 1000));
			} else {
				loader.setSize(maxSize, minSize);
			}
			getLoaderManager().initLoader(1, null, loader);
		}
	}

	private void showData(ArrayList<MultiFolder> folders, int type) {
		// MediaLoader's second folder holds every video
		ArrayList<MultiMedia> list = new ArrayList<>(folders.get(type == Extra.Type_Video ? 1 : 0).getMedias());
		adapter.setData(list);
		// The selection is rebuilt on each callback. Entries of the caller's list are matched by
		// equals against the loaded items, the loaded instances are kept, and only up to maxCount
		// of them. For example, a caller list [A, X] where X was not loaded gives selectList [A].
		selectList.clear();
		for (MultiMedia media : resultList) {
			int index = list.indexOf(media);
			if (index >= 0 && selectList.size() < maxCount) {
				selectList.add(list.get(index));
				adapter.select(list.get(index));
			}
		}
		updateCommit();
	}

	private void select(MultiMedia media) {
		// adapter.select is called both when an item is added and when it is removed, so it serves
		// as a toggle. With maxCount 1, tapping another item swaps: the old pick is removed and
		// toggled off, then the new one is added. With a larger limit that is already reached, a
		// toast is shown and nothing changes. For example, with a limit of 2, taps on three items
		// keep the first two.
		if (selectList.contains(media)) {
			selectList.remove(media);
		} else if (maxCount == 1 && selectList.size() == 1) {
			adapter.select(selectList.remove(0));
			selectList.add(media);
		} else if (selectList.size() >= maxCount) {
			LogUtil.showToast("最多只能选择" + maxCount + "个");
			return;
		} else {
			selectList.add(media);
		}
		adapter.select(media);
		updateCommit();
	}

	private void updateCommit() {
		// For example "完成(2/2)". The button is enabled only with at least one pick, so pressing it
		// never commits an empty choice.
		tvCommit.setText("完成(" + selectList.size() + "/" + maxCount + ")");
		tvCommit.setEnabled(selectList.size() > 0);
	}

	private void commit() {
		// Clear-then-addAll changes the caller's list in place, so the reference the caller holds
		// sees the picks. The message key sent next is what the caller listens for.
		resultList.clear();
		resultList.addAll(selectList);
		HandlerUtil.sendRequest(messageKey);
		setResult(Activity.RESULT_OK);
		finish();
	}

	/** The camera app hands back the photo in the result's "data" extra. */
	private void openCamera() {
		try {
			// If no app handles the capture intent this throws. The toast is then shown, and in
			// camera-only mode (adapter null) the screen closes because it has nothing else to
			// show.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (Exception e) {
			LogUtil.showToast("无法打开相机");
			if (adapter == null) {
				finish();
			}
		}
	}

	private File savePhoto(Intent data) {
		// Without an output location, a capture intent returns only a small bitmap in the extras.
		// A null intent or missing extras give null here.
		Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			return null;
		}
		// The file is named IMG_ plus the current time in milliseconds, in the app's external
		// Pictures directory.
		File file = new File(getExternalFilesDir("Pictures"), "IMG_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The photo is written as a JPEG at quality 90. try-with-resources closes the stream,
			// and any exception yields null, which onActivityResult treats like a cancelled shot.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// A cancelled shot or a failed save leaves cameraFile null.
		File cameraFile = resultCode == RESULT_OK ? savePhoto(data) : null;
		if (cameraFile != null) {
			// With maxCount 1 the photo replaces the current pick. Otherwise it is added only if
			// there is room, and commit runs either way. For example, with a limit of 2 and two
			// picks, those two are committed without the photo.
			if (maxCount == 1) {
				selectList.clear();
			}
			if (selectList.size() < maxCount) {
				selectList.add(new MultiMedia(cameraFile.getAbsolutePath()));
			}
			commit();
		} else if (adapter == null) {
			finish();
		}
	}
}
