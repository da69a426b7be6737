/*
 * Turns a layout view into a bitmap and offers, through a bottom dialog, to share it via WXHelp or
 * save it as a file in the DCIM folder. showDialog builds the dialog once and maps the picked row
 * to shareWx, shareFriend or saveImage. Each action draws a fresh bitmap from layoutView at that
 * moment. saveKey names the saved file, so calling setSaveKey before saving changes where it
 * lands.
 */
package com.lanrazo.new_pedicure.util;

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

/**
 * 生成图片为微信好友、保存到相册
 */
public class ShareWeiAndSaveHelp {

	private BaseAct mActivity;
	private View layoutView;
	private String shareText, saveKey;// 微信分享的文本

	/**
	 * Chooses both the row list and the index mapping in showDialog; set only at construction.
	 */
	private boolean showFriend = false;// 显示朋友圈

	/**
	 * @param act
	 * @param layoutView view为生成图片的布局
	 * @param saveKey
	 */
	public ShareWeiAndSaveHelp(BaseAct act, View layoutView, String saveKey, String shareText) {
		this(act, layoutView, saveKey, shareText, false);
	}

	public ShareWeiAndSaveHelp(BaseAct act, View layoutView, String saveKey, String shareText, boolean showFriend) {
		this.mActivity = act;
		this.layoutView = layoutView;
		this.saveKey = saveKey;
		this.shareText = shareText;
		this.showFriend = showFriend;
	}

	public void setSaveKey(String key) {
		this.saveKey = key;
	}

	public void showDialog() {

		if (sexSelectDialog == null) {
			// With showFriend the rows are 0 shareWx, 1 shareFriend, 2 save; without it 0 shareWx,
			// 1 save, so the indexes must match sexItems2 or sexItems.
			sexSelectDialog = new BottomSelectDialog(mActivity, i -> {
				if (showFriend) {
					if (i == 0)
						shareWx();
					else if (i == 1)
						shareFriend();
					else
						saveImage();
				} else {
					if (i == 0)
						shareWx();
					else
						saveImage();
				}
			});
			sexSelectDialog.setNoTitle();
		}
		if (showFriend) {
			sexSelectDialog.showDialog(sexItems2, mActivity.newRootView);
		}else{
			sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
		}
	}

	String[] sexItems = {"分享至微信","保存至相册"};
	String[] sexItems2 = {"分享至微信好友","分享至朋友圈", "保存至相册"};
	BottomSelectDialog sexSelectDialog;

	private void shareWx(){
		if (androidShare == null) androidShare = new AndroidShare(mActivity);
		WXHelp.shareDrawable(mActivity, shareText, shareText, takeScreenShot(layoutView), false);
	}

	private void shareFriend(){
		if (androidShare == null) androidShare = new AndroidShare(mActivity);
		WXHelp.shareDrawable(mActivity, shareText, shareText, takeScreenShot(layoutView), true);
	}

	/**
	 * Draws the image on the UI thread and writes it off the UI thread, then adds the file to the
	 * media store so the gallery shows it.
	 */
	private void saveImage(){
		Bitmap bitmap = takeScreenShot(layoutView);
		BackgroundThreadUtil.execute(() -> {
			String savePath =  saveBitmap(bitmap);
			LogUtil.showToast(savePath==null?"保存失败":"保存成功");
			if (savePath != null) AndroidUtil.noticeMediaStore(mActivity, new File(savePath));
		});
	}

	AndroidShare androidShare;

	/**
	 * Fills white first so transparent parts of the view come out white. A view not yet laid out
	 * has width or height zero, which makes createBitmap throw; that is caught, a toast is shown
	 * and null is returned.
	 */
	public Bitmap takeScreenShot(View view) {
		Bitmap bitmap = null;//获取缓冲区中的ARGB_8888
		try {
			bitmap = Bitmap.createBitmap(view.getWidth(),
					view.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			view.draw(canvas);
		} catch (Exception e) {
			LogUtil.showToast("生成失败");
			bitmap = null;
		}
		return bitmap;
	}

	public String saveBitmap(Bitmap bitmap){
		String name = null;
		// Returns null for a missing or recycled bitmap and for any write failure; otherwise
		// returns the full path.
		if (bitmap == null || bitmap.isRecycled()) return  name;
		try {
			name = FileUtil.getDCIM(mActivity) + saveKey + ".jpg";
			File file=new File(name);
			// An existing file with the same key is deleted so each save replaces it.
			if(file.exists()) file.delete();
			try (FileOutputStream out = new FileOutputStream(name)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
				out.flush();
			}
		} catch (Exception e) {
			name = null;
		}
		// The bitmap is recycled once the write has been tried, so callers must not draw it again.
		MemCacheUtil.recycleBitmap(bitmap);
		return  name;
	}

}
