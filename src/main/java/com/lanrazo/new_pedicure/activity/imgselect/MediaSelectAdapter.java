/*
 * Backs a grid of local images and videos for multi-selection. setData fills the item list, and
 * getView inflates or reuses a cell whose ViewHolder binds one MultiMedia, or a camera tile at
 * position 0 when showCamer is on. Taps on a cell's checkmark go through selectClick into select.
 * select toggles the item in mSelectedImages, applies the count, size and duration limits, updates
 * disableImage and disableVideo, and redraws the grid. Taps on the cell body open a video or image
 * preview or call the camera callback. Callers share the selection list through getSelectList and
 * SelectIml.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.comm.R;

import com.calrano.ImageLoadUtil;
import com.calrano.ImageSizeHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class MediaSelectAdapter extends BaseAdapter {
    /**
     * 30 * 60 * 1000 gives 1,800,000, which select compares directly with MultiMedia.vtime;
     * videoMaxTimeM divides it back to 30 for the toast text.
     */
    public static final long videoMaxTime = 30 * 60 * 1000;
    public static final long videoMaxTimeM = videoMaxTime / 1000 / 60;
    /**
     * videoMaxSizeM is declared below but is a compile-time constant, so this is 250 * 1024 * 1024
     * = 262,144,000, compared directly with MultiMedia.size.
     */
    public static final long videoMaxSize = MediaSelectAdapter.videoMaxSizeM * 1024 * 1024;
    public static final int videoMaxSizeM = 250;
    /**
     * Display width split across the columns, e.g. 1080 / 4 = 270; a numColumns of 0 makes the
     * constructor throw ArithmeticException.
     */
    final int mGridWidth;
    private final Activity activity;
    public static ImageSizeHelp.ImageSize imageSize = new ImageSizeHelp.ImageSize(240, 240);
    private final LayoutInflater mInflater;
    private boolean showSelectIndicator = true;

    private final List<MultiMedia> mImages;
    private final List<MultiMedia> mSelectedImages;
    // 仅在只能选择图片或视频其一时，用于禁用另一种类型
    private boolean disableImage = false;
    private boolean disableVideo = false;
    /**
     * 最大图片选择次数，int类型，默认9
     */
    private final int DEFAULT_IMAGE_SIZE = 9;
    /**
     * Upper bound on mSelectedImages' size that select checks; it is also passed to the image
     * browser, and setMaxSelectImage keeps it at 1 or more.
     */
    private int maxSelectImage = DEFAULT_IMAGE_SIZE;
    /**
     * 是否只能选择图片 或 视频，默认只能选择一种
     */
    private boolean enableOnlyImageOrVideo = true;

    public MediaSelectAdapter(Activity act, int numColumns) {
        mImages = new ArrayList<MultiMedia>();
        mSelectedImages = new ArrayList<MultiMedia>();
        activity = act;
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager mWm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        mGridWidth = (mWm.getDefaultDisplay().getWidth() / numColumns);
    }

    /**
     * When true, position 0 is a camera tile rather than a media item, and getCount and getItem
     * both shift by one for it.
     */
    private boolean showCamer = false;

    /**
     * @see AdapterView#getCount()
     */
    public int getCount() {
        // With the camera tile on, 5 items give a count of 6.
        int count = mImages.size();
        if (showCamer)
            count += 1;
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<MultiMedia> getSelectList() {
        return mSelectedImages;
    }

    public class ViewHolder {
        ImageView image;
        ImageView ivCamer;
        View vClick;
        TextView indicator;
        View videoLayout;
        View indicatorClick;
        View mask;
        TextView tvSize, tvTime;

        public ViewHolder(View view) {
            image = (ImageView)view.findViewById(R.id.image);
            ivCamer = (ImageView)view.findViewById(R.id.image_camer);
            indicator = (TextView)view.findViewById(R.id.checkmark);
            indicatorClick = view.findViewById(R.id.checkmark_click);
            mask = view.findViewById(R.id.mask);

            // Tagging the root view lets getView get this holder back when the view is recycled.
            view.setTag(this);

            vClick = view.findViewById(R.id.image_click);
            videoLayout = view.findViewById(R.id.video_info_layout);
            tvSize = (TextView)view.findViewById(R.id.video_size);
            tvSize.setVisibility(View.GONE);
            tvTime = (TextView)view.findViewById(R.id.video_time);

            indicatorClick.setOnClickListener(selectClick);
            // The tag set in bindData decides the action: null marks the camera tile, mediaType 3
            // opens the video viewer, and anything else opens the image browser with the current
            // selection and limit.
            vClick.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    MultiMedia media = (MultiMedia) v.getTag();
                    if (media != null) {
                        if (media.mediaType == 3) {// 3: 视频
                            LocalVideoViewAct.open(activity, media);
                        } else {
                            ImageBrowerSelectAct.open(activity, mSelectedImages, media, maxSelectImage);
                        }
                    } else {
                        if (callCamerIml != null) {
                            callCamerIml.callCamer();
                        }
                    }
                }
            });
        }

        /**
         * Either shows the checkmark and its tap area with the mask hidden, or hides both and
         * shows the mask.
         */
        private void showIndicator(boolean is) {
            if (is) {
                indicator.setVisibility(View.VISIBLE);
                indicatorClick.setVisibility(View.VISIBLE);
                mask.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.GONE);
                indicatorClick.setVisibility(View.GONE);
                mask.setVisibility(View.VISIBLE);
            }
        }

        public void bindData(MultiMedia data) {
            vClick.setTag(data);
            // A null item is the camera tile, which shows only the camera icon, with no checkmark,
            // mask or video info.
            if (data == null) {
                image.setVisibility(View.INVISIBLE);
                ivCamer.setVisibility(View.VISIBLE);
                showIndicator(false);
                mask.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                return;
            } else {
                image.setVisibility(View.VISIBLE);
                ivCamer.setVisibility(View.GONE);
            }

            // First pass: with one-type filtering on, the checkmark follows the disable flag for
            // the item's type; with filtering off, every item gets one.
            if (data.mediaType == 3) {
                videoLayout.setVisibility(View.VISIBLE);
                tvSize.setText(MultiMedia.formatSize(data.size));
                tvTime.setText(MultiMedia.formatDuration(data.vtime));
                if (enableOnlyImageOrVideo) {// 开启过滤 根据配置显示
                    showIndicator(!disableVideo);
                } else {
                    showIndicator(true);
                }
            } else {
                if (enableOnlyImageOrVideo) {// 开启过滤 根据配置显示
                    showIndicator(!disableImage);
                } else {
                    showIndicator(true);
                }
                videoLayout.setVisibility(View.GONE);
            }


            // This second pass overrides the first. A selected item always shows a checkmark
            // numbered by its 1-based place in mSelectedImages, so the third pick shows 3. Turning
            // showSelectIndicator off hides every checkmark.
            if (showSelectIndicator) {
                int num = mSelectedImages.indexOf(data);
                if (num > -1) {
                    showIndicator(true);
                    indicator.setText(String.valueOf(num + 1));
                    indicator.setSelected(true);
                } else {
                    indicator.setText("");
                    indicator.setSelected(false);
                }
            } else {
                showIndicator(false);
            }

            indicatorClick.setTag(data);

            // A missing file gets the error drawable and is never passed to the image loader.
            File file = new File(data.path);
            if (file.exists()) {
                ImageLoadUtil.load("file://" + data.path, image);
            } else {
                image.setImageResource(R.drawable.default_error);
            }
        }
    }

    public MultiMedia getItem(int position) {
        // Position 0 with the camera on, or any position past the list, returns null; with the
        // camera shown, position 3 maps to mImages.get(2).
        if (showCamer) {
            if (position == 0 || position > mImages.size()) {
                return null;
            }

            return mImages.get(position - 1);// 去除掉相机
        } else {
            if (position >= mImages.size()) {
                return null;
            }

            return mImages.get(position);
        }
    }

    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_imageselect, parent, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // A recycled view that carries no holder tag is returned without being bound.
        if (holder != null) {
            final MultiMedia image = getItem(index);
            holder.bindData(image);
        }
        return view;
    }

    /**
     * Both disable flags are cleared only when nothing is selected; every cell is then redrawn so
     * the checkmark numbers and visibility are worked out again.
     */
    public void reStart() {
        if (enableOnlyImageOrVideo) {
            if (mSelectedImages.size() == 0) {
                disableImage = false;
                disableVideo = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选择某个图片，改变选择状态
     */
    public void select(MultiMedia image) {
        // Deselecting removes the item and notifies the listener at once; the code below then runs
        // with the shorter list.
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
            if (selectIml != null)
                selectIml.select(mSelectedImages);
        } else {
            // 判断选择数量问题
            if (mSelectedImages.size() >= maxSelectImage) {
                LogUtil.showToast("已达到最大选择数量");
                return;
            }
            mSelectedImages.add(image);
        }

        if (mSelectedImages.size() == 0) {
            if (enableOnlyImageOrVideo) {// 开启过滤
                disableImage = false;
                disableVideo = false;
            }
        } else {
            // The video checks run after the add, so a video that is too large or too long is
            // removed again, and the method returns before the listener or the grid is told.
            boolean isVideo = image.mediaType == 3;
            if (isVideo) {// 视频
                if (image.size > videoMaxSize) {
                    mSelectedImages.remove(image);
                    LogUtil.showToast("只能选择" + videoMaxSizeM + "M以下的视频");
                    return;
                }
                
                if (image.vtime > videoMaxTime) {
                    mSelectedImages.remove(image);
                    LogUtil.showToast("只能选择" + videoMaxTimeM + "分钟以下的视频");
                    return;
                }
            }
            
            // With filtering on, any selection disables further unselected videos; images are
            // disabled too once a video is selected or the count reaches maxSelectImage, e.g. the
            // ninth image of nine.
            if (enableOnlyImageOrVideo) {// 开启过滤时 进行处理
                disableVideo = true;
                disableImage = isVideo || mSelectedImages.size() >= maxSelectImage;
            }
        }
        if (selectIml != null)
            selectIml.select(mSelectedImages);
        notifyDataSetChanged();
    }

    private SelectIml selectIml;

    public void setSelectIml(SelectIml selectIml) {
        this.selectIml = selectIml;
    }

    /**
     * Replaces the items in place; null or empty input leaves an empty grid.
     */
    public void setData(List<MultiMedia> images) {
        mImages.clear();
        if (images != null && images.size() > 0) {
            mImages.addAll(images);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search with a case-insensitive match on path; it returns the first hit, or null if
     * none matches.
     */
    private MultiMedia getImageByPath(String path) {
        if (mImages != null && mImages.size() > 0) {
            for (MultiMedia image : mImages) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * Only paths that match a loaded item are kept, in resultList order, so setData must run
     * first; the grid is refreshed only when at least one path matches.
     */
    public void setSelectedByPath(ArrayList<String> resultList) {
        mSelectedImages.clear();
        for (String path : resultList) {
            MultiMedia media = getImageByPath(path);
            if (media != null) {
                mSelectedImages.add(media);
            }
        }
        if (mSelectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * The given items are taken as they are, with no check that they belong to mImages; an empty
     * list does not trigger a refresh.
     */
    public void setSelectedByMedia(ArrayList<MultiMedia> resultList) {
        mSelectedImages.clear();
        mSelectedImages.addAll(resultList);
        if (mSelectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置最大图片选择数量
     */
    public void setMaxSelectImage(int maxSelectImage) {
        // Values below 1, such as 0 or -3, become 1.
        this.maxSelectImage = maxSelectImage;
        if (this.maxSelectImage < 1)
            this.maxSelectImage = 1;
    }

    /**
     * 设置图片，视频是否同事选择 还是只能选择其一
     *
     * @param onlyImageOrVideo true 只能选择图片或视频中的一种，false，可以同时选择图片和视频
     */
    public void setOnlyImageOrVideo(boolean onlyImageOrVideo) {
        this.enableOnlyImageOrVideo = onlyImageOrVideo;
    }

    public void setShowCamer(boolean show) {
        showCamer = show;
    }

    public void showSelectIndicator(boolean b) {
        showSelectIndicator = b;
    }

    //事件回调监听
    public interface SelectIml {
        void select(List<MultiMedia> list);
    }

    public interface CallCamerIml {
        void callCamer();
    }

    private CallCamerIml callCamerIml;

    public void setCallCamerIml(CallCamerIml callCamerIml) {
        this.callCamerIml = callCamerIml;
    }

    /**
     * Attached to each checkmark's tap area; its tag comes from bindData, and the null tag of the
     * camera tile is ignored.
     */
    private final View.OnClickListener selectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiMedia data = (MultiMedia)v.getTag();
            if (data == null) {
                return;
            }
            select(data);
        }
    };
}
