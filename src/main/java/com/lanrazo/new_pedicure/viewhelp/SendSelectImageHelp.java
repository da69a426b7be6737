/*
 * Drives a GridView that shows the images picked for sending. dataList holds one empty placeholder
 * string per image, optionally followed by an "Add" marker. Subclasses draw and handle each cell
 * through loadImage, click and remove, which all receive grid positions. showImage rebuilds the
 * list and refreshes the adapter.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnItemClickDelayed;
import com.lanrazo.new_pedicure.dongtai.R;

import java.util.ArrayList;

public abstract class SendSelectImageHelp {

	private final ArrayList<String> dataList;
	private final CommonAdapter<String> adapter;
	public int maxImageSize;
	public GridView gridView;

	public abstract void loadImage(int position, ImageView image);

	public abstract void click(int index);
	public abstract void remove(int index);

	private static final String ADD_TAG = "Add";
	private final Context context;

	public SendSelectImageHelp(Context context, int maxImageSize, GridView gridview) {
		this.context = context;
		this.gridView = gridview;
		this.maxImageSize = maxImageSize;
		dataList = new ArrayList<>();
		// A single delete listener serves every cell and reads the cell position from the view tag
		// set in convert.
		View.OnClickListener delListener = v -> {
			Integer position = (Integer) v.getTag();
			if (position != null) {
				remove(position);
			}
		};

		adapter = new CommonAdapter<String>(context, dataList, R.layout.widget_item_sendimage) {

			@Override
			public void convert(CommViewHolder holder, String item, int position) {
				ImageView image=holder.getView(R.id.item_image);
				View imageVideo=holder.getView(R.id.item_image_fugai);
				View del = holder.getView(R.id.item_image_del);
				imageVideo.setVisibility(View.GONE);
				// The Add cell shows the add icon with no delete button; image cells are drawn by
				// loadImage and get the overlay when isVideo is set.
				if (item.equals(ADD_TAG)) {
					del.setVisibility(View.GONE);
					image.setImageResource(R.mipmap.img_zixun_add);
				}else {
					del.setVisibility(View.VISIBLE);
					loadImage(position, image);
					if (isVideo){
						imageVideo.setVisibility(View.VISIBLE);
					}
				}
				del.setTag(position);
				del.setOnClickListener(delListener);
			}

		};
		gridView.setAdapter(adapter);

		// click also receives the Add cell position, which equals the image count.
		gridView.setOnItemClickListener(new OnItemClickDelayed() {
			@Override
			public void onItemClick(View view, int position) {
				click(position);
			}
		});
	}


	/**
	 * convert reads this flag, so it is set before notifyDataSetChanged redraws the grid.
	 */
	private boolean isVideo =false;
	public void showImage(int imageCount,boolean isVideo,boolean hasAddButton) {
		dataList.clear();
		// With maxImageSize 9, imageCount 12 gives 9 placeholders and no Add cell; imageCount 3
		// with hasAddButton and no video gives 3 placeholders plus Add at index 3.
		if (imageCount > 0) {
			if (imageCount > maxImageSize) {
				imageCount = maxImageSize;
			}
			for (int i = 0; i < imageCount; i++) {
				dataList.add("");
			}
		}
		if (hasAddButton){
			if (imageCount < maxImageSize) {
				if (!isVideo) {
					dataList.add(ADD_TAG);
				}
			}
		}
		this.isVideo =isVideo;
		adapter.notifyDataSetChanged();
	}
}
