/*
 * Feeds a grid of media thumbnails, with an optional camera cell at position 0 that shifts every
 * media item one place. setData replaces the items and clears the selection, and select toggles
 * one item. setDefaultSelected marks items by path, so it must follow setData or its marks are
 * wiped. getView inflates the camera cell fresh and reuses media cells through a ViewHolder kept
 * in the view tag; the holder draws the thumbnail and the selection mark, plus size and duration
 * for videos.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivan.pedicurecommutil.R;
import com.calrano.ImageLoadUtil;
import com.calrano.ImageSizeHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class MediaGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;
    public static ImageSizeHelp.ImageSize imageSize=new ImageSizeHelp.ImageSize(240,240);
    private boolean showSelectIndicator = true;

    private boolean showCamera = true;
	
	private List<MultiMedia> mImages = new ArrayList<>();
	private final List<MultiMedia> mSelectedImages = new ArrayList<>();

    private final LayoutInflater mInflater;
    final int mGridWidth;

	public MediaGridAdapter(Context context, boolean showCamera, int column){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showCamera = showCamera;
        // The screen width is split evenly by the column count, so a 1080 pixel display with 3
        // columns gives 360.
        mGridWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/column;
	}
	
	public void showSelectIndicator(boolean show) {
		showSelectIndicator = show;
	}
	
	public void setShowCamera(boolean show){
		// Returns early when nothing changes, so the grid is redrawn only on a real switch.
		if(showCamera == show) return;

		showCamera = show;
        notifyDataSetChanged();
	}
	
	public boolean isShowCamera(){
		return showCamera;
	}

    public void select(MultiMedia image) {
        // Works as a toggle: a selected item is removed and any other is added, with contains and
        // remove using MultiMedia's equals.
        if(mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        }else{
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    public void setDefaultSelected(ArrayList<String> resultList) {
        for(String path : resultList){
            MultiMedia media = getImageByPath(path);
            if(media != null){
                mSelectedImages.add(media);
            }
        }
        // Redraws only when the selection is non-empty after the loop; paths with no matching item
        // are skipped, and paths are matched ignoring case.
        if(mSelectedImages.size() > 0){
            notifyDataSetChanged();
        }
    }

    private MultiMedia getImageByPath(String path){
        if(mImages!=null&&mImages.size()>0){
            for(MultiMedia media : mImages){
				if(media.path.equalsIgnoreCase(path)){
                    return media;
                }
            }
        }
        return null;
    }


	/**
	 * 设置数据集
	 * @param images
	 */
	public void setData(List<MultiMedia> images) {
        mSelectedImages.clear();
		
		if(images != null && images.size()>0){
			// A non-empty list is kept by reference, so the caller's later changes to it show on
			// the next redraw.
			mImages = images;
		}else{
			// A null or empty argument empties the list held so far instead of replacing it.
			mImages.clear();
		}
        notifyDataSetChanged();
	}
	

	@Override
    public int getItemViewType(int position) {
        // The two view types keep camera and media cells in separate recycle pools, so recycled
        // views are matched to their own layout.
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // The camera cell counts as one extra item, so 5 media give 6 cells.
        return showCamera?mImages.size()+1:mImages.size();
    }

    @Override
    public MultiMedia getItem(int position) {
        // With the camera on, 5 media fill positions 1 to 5 and are read as indices 0 to 4, while
        // position 0 or 6 gives null.
        if(showCamera){
            if(position == 0){
                return null;
            }
            if(position > mImages.size())
                return null;
            return mImages.get(position-1);
        }else{
            if((position >= mImages.size())){
                return null;
            }
            return mImages.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if(isShowCamera()) {
            if(position == 0) {
                // The camera cell is inflated fresh on every call and carries no ViewHolder.
                view = mInflater.inflate(R.layout.multi_list_item_camera, viewGroup, false);
                return view;
            }
        }

        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.multi_list_item_image, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getItem returns null for the positions it cannot map, and bindData then leaves the cell
        // as it was.
        if(holder!=null) {
            final MultiMedia image = getItem(position);
            holder.bindData(image);
        }
        return view;
    }
	
	class ViewHolder {
		ImageView image;
		ImageView indicator;
		View mask;

        View videoLayout;
        TextView tvSize;
        TextView tvTime;
		
		ViewHolder(View view){
			image = (ImageView) view.findViewById(R.id.image);
			indicator = (ImageView) view.findViewById(R.id.checkmark);
			mask = view.findViewById(R.id.mask);
            // Tagging the view with its holder lets getView recover the holder when the view is
            // recycled.
            view.setTag(this);

            videoLayout = view.findViewById(R.id.video_info_layout);
            tvSize = (TextView) view.findViewById(R.id.video_size);
             tvTime = (TextView) view.findViewById(R.id.video_time);
		}
		
		void bindData(final MultiMedia data){
			if(data == null) {
                return;
            }
			// 处理单选和多选状态
            if(showSelectIndicator){
                indicator.setVisibility(View.VISIBLE);
                if(mSelectedImages.contains(data)){
                    // 设置选中状态
                    indicator.setImageResource(R.drawable.btn_selected);
                    mask.setVisibility(View.VISIBLE);
                }else{
                    // 未选择
                    indicator.setImageResource(R.drawable.btn_unselected);
                    mask.setVisibility(View.GONE);
                }
            }else{
                indicator.setVisibility(View.GONE);
            }

            File imgFile = new  File(data.path);
		    if(imgFile.exists()){
                ImageLoadUtil.loadItemPhoto("file://"+imgFile,image);
            }else{
                image.setImageResource(R.drawable.default_error);
            }

            // 视频显示大小和时长
            if(data.mediaType == 3) {
                videoLayout.setVisibility(View.VISIBLE);
                tvSize.setText(MultiMedia.formatSize(data.size));
                tvTime.setText(MultiMedia.formatDuration(data.vtime));
            } else {
                videoLayout.setVisibility(View.GONE);
            }
		}
	}
}
