/*
 * Shows a bottom sheet that shares a snapshot of a view to WeChat or saves it to the gallery.
 * showFriend selects the two-item or three-item list and decides how a chosen position maps to an
 * action. Every action first draws layoutView onto a white bitmap through takeScreenShot. Saving
 * writes that bitmap to the folder from FileUtil.getDCIM, names the file after saveKey, and
 * notifies the media store.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.comm.androidutil.AndroidShare;
import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.wxapi.WXHelp;

import java.io.File;
import java.io.FileOutputStream;

public class ShareWeiAndSaveHelp {
	/**
	 * The item order in these arrays must match the position branches in showDialog.
	 */
	String[] sexItems = { "分享至微信", "保存至相册" };
	String[] sexItems2 = { "分享至微信好友", "分享至朋友圈", "保存至相册" };
	private final BaseAct mActivity;
	private final View layoutView;
	private String saveKey;
	/**
	 * Built once on first showDialog; its listener reads showFriend on each selection.
	 */
	BottomSelectDialog sexSelectDialog;
	private final String shareText;
	private boolean showFriend;
	
	public ShareWeiAndSaveHelp(BaseAct act, View view, String saveKey, String shareText, boolean showFriend) {
		this.mActivity = act;
		this.layoutView = view;
		this.saveKey = saveKey;
		this.shareText = shareText;
		this.showFriend = showFriend;
	}
	
	public ShareWeiAndSaveHelp(BaseAct act, View view, String saveKey, String shareText) {
		this(act, view, saveKey, shareText, false);
	}
	
	AndroidShare androidShare;
	
	/**
	 * 保存至相册
	 */
	private void saveImage() {
		// The view is drawn on the UI thread; compressing and writing the file happen on a
		// background thread.
		Bitmap bmp = takeScreenShot(layoutView);
		// saveBitmap returns null on any failure, which picks the failure toast and skips the
		// media store notice that makes the file visible in the gallery.
		BackgroundThreadUtil.execute(() -> {
			String savePath = saveBitmap(bmp);
			LogUtil.showToast(savePath == null ? "保存失败" : "保存成功");
			if (savePath != null) {
				AndroidUtil.noticeMediaStore(mActivity, new File(savePath));
			}
		});
	}
	
	/**
	 * 分享至朋友圈
	 */
	private void shareFriend() {
		if (androidShare == null) {
			androidShare = new AndroidShare(mActivity);
		}
		// The only difference from shareWx is the final true, which targets the timeline instead
		// of a chat.
		WXHelp.shareDrawable(mActivity,shareText, shareText, takeScreenShot(layoutView),true);
	}
	
	/**
	 * 分享给微信
	 */
	private void shareWx() {
		if (androidShare == null) {
			androidShare = new AndroidShare(mActivity);
		}
		WXHelp.shareDrawable(mActivity,shareText, shareText, takeScreenShot(layoutView),false);
	}
	
	public String saveBitmap(Bitmap bm) {
		String saveFileName = null;
		// A null or recycled bitmap returns null without touching the file system.
		if (bm != null && !bm.isRecycled()) {
			try {
				String filePath = FileUtil.getDCIM(this.mActivity);
				// The directory string is joined directly to saveKey, so an equal key replaces the
				// previous image.
				filePath = filePath + saveKey + ".jpg";
				File tempfile = new File(filePath);
				if (tempfile.exists())// 如果已有该文件，先删掉
					tempfile.delete();
				try (FileOutputStream fos = new FileOutputStream(filePath)) {
					bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
					fos.flush();
				}
				saveFileName = filePath;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The bitmap is recycled whether or not the write succeeded, so callers must not use
			// it afterwards.
			MemCacheUtil.recycleBitmap(bm);
		}
		return saveFileName;
	}
	
	/**
	 * Only affects saves made after this call.
	 */
	public void setSaveKey(String key) {
		this.saveKey = key;
	}
	
	public void showDialog() {
		if (sexSelectDialog == null) {
			sexSelectDialog = new BottomSelectDialog(mActivity, (int position) -> {
				if (showFriend) {
					if (position == 0) {
						shareWx();
					} else if (position == 1) {
						shareFriend();
					} else {
						saveImage();
					}
				} else {
					if (position == 0) {
						shareWx();
					} else {
						saveImage();
					}
				}
			});
			sexSelectDialog.setNoTitle();
		}
		if (showFriend) {
			sexSelectDialog.showDialog(sexItems2, mActivity.newRootView);
		} else {
			sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
		}
	}
	
	// 将指定View绘制到白底的Bitmap上
	public Bitmap takeScreenShot(View view) {
		Bitmap bitmap = null;
		try {
			// createBitmap throws for a zero width or height, as with a view not yet laid out; the
			// catch then returns null, which saveBitmap turns into a failed save.
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			view.draw(canvas);
		} catch (Exception ex) {

			LogUtil.showToast("生成失败");
			return null;
		}
		return bitmap;
	}
}
