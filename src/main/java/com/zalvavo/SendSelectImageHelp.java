/*
 * Runs a grid of picked images. showImage fills the list with one empty placeholder per image,
 * capped at maxImageSize, and can add a final add tile. The adapter draws each cell from its
 * position. Subclasses supply image loading, item clicks and removal. Each delete button carries
 * its position as a tag, so remove receives the index.
 */
package com.zalvavo;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnItemClickDelayed;
import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;

public abstract class SendSelectImageHelp {
	private Context context;
	public int maxImageSize;
	public GridView gridView;
	private ArrayList<String> dataList;
	private CommonAdapter<String> adapter;
	private static final String ADD_TAG = "Add";

	public SendSelectImageHelp(Context context,int maxImageSize, GridView gridView) {
		this.context=context;
		this.gridView=gridView;
		this.maxImageSize=maxImageSize;
		dataList = new ArrayList<String>();
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the position set in convert; a view without a tag is ignored.
				Integer tag = (Integer) v.getTag();
				if(tag!=null){
					remove(tag);
				}
			}
		};
		adapter = new CommonAdapter<String>(context, dataList, R.layout.widget_item_sendimage) {
			@Override
			public void convert(CommViewHolder holder, String item, int position) {
				ImageView img = (ImageView) holder.getView(R.id.item_image);
				View fugai=holder.getView(R.id.item_image_fugai);
				View del=holder.getView(R.id.item_image_del);
				fugai.setVisibility(View.GONE);
				// Only the add tile holds ADD_TAG; every other entry is an empty string, so its
				// picture comes from loadImage by position.
				if(item.equals(ADD_TAG)){
					del.setVisibility(View.GONE);
					img.setImageResource(R.mipmap.img_zixun_add);
				}else{
					del.setVisibility(View.VISIBLE);
					loadImage(position, img);
					if(isVideo){
						fugai.setVisibility(View.VISIBLE);
					}
				}
				del.setTag(position);
				del.setOnClickListener(clickListener);
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickDelayed() {
			@Override
			public void onItemClick(View view, int position) {
				click(position);
			}
		});
	}
	private boolean isVideo=false;
	public void showImage(int imgSize,boolean isVideo,boolean isAdd){
		dataList.clear();
		if(imgSize>0){
			// With maxImageSize 9, an imgSize of 12 gives 9 placeholders, and no add tile follows
			// because 9 is not below 9.
			imgSize=imgSize>maxImageSize?maxImageSize:imgSize;
			// empty placeholders; the actual images are loaded by position
			for(int i=0;i<imgSize;i++){
				dataList.add("");
			}
		}
		if(isAdd&& imgSize < maxImageSize&&!isVideo){
			dataList.add(ADD_TAG);
		}
		// Set before notifyDataSetChanged so that the redrawn cells show the overlay for video.
		this.isVideo=isVideo;
		adapter.notifyDataSetChanged();
	}
	public abstract void click(int postion);
	public abstract void loadImage(int position,ImageView img);
	public abstract void remove(int position);
}
