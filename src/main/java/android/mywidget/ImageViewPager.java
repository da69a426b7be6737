/*
 * Shows a list of images as swipeable pages, each a zoomable PhotoView, and can stop paging while
 * a child view handles a gesture. showImages builds a PhotoPagerAdapter, which inflates one holder
 * per image up front, installs it and jumps to the given page. instantiateItem then attaches that
 * page's prebuilt view and loads its URL. lockSwipe and unlockSwipe toggle swipeLocked, which
 * onInterceptTouchEvent reads on every touch. refresh rebuilds the adapter when the list has
 * outgrown its holders; otherwise it makes the pager recreate every page.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.telvivan.pedicurecommutil.R;

import java.util.ArrayList;
import java.util.List;

import com.calrano.ImageLoadUtil;
import android.mywidget.MatrixImageView.MatrixListener;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;

public class ImageViewPager extends ViewPager implements MatrixImageView.SwipeLockListener {
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Read by onInterceptTouchEvent. While true, the pager never claims a touch gesture from its
     * child view.
     */
    public boolean swipeLocked = false;


    @Override
    public void lockSwipe() {
        swipeLocked = true;
    }

    @Override
    public void unlockSwipe() {
        swipeLocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An IllegalArgumentException thrown by the default interception is swallowed and treated
        // as "not intercepted", in both the locked and free cases.
        try {
            if (swipeLocked) {
                // swipe locked: the pager still sees the event but never intercepts it
                super.onInterceptTouchEvent(event);
                return false;
            }
            // swipe free: default handling
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }


    public void setShowIndex(int index) {
        setCurrentItem(index);
    }


    public PhotoPagerAdapter adapter;

    /**
     * Holders are created once per image in the adapter constructor, so images added to the same
     * list later have no holder. In that case the adapter is rebuilt on the current page.
     * Otherwise notifyDataSetChanged is enough, because getItemPosition returns POSITION_NONE and
     * every page is recreated.
     */
    public void refresh() {
        if (adapter != null) {
            if (adapter.holders.size() < adapter.images.size()) {
                showImages(adapter.images, getCurrentItem());
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static class PhotoHolder {
        public View container;
        public PhotoView photoView;
        /**
         * Set once the first fit-to-width scale has been applied, so later matrix changes do not
         * rescale. It is cleared each time the page is instantiated.
         */
        public boolean scaled = false;
    }

    public void showImages(final List images, final int index) {
        setAdapter(adapter = new PhotoPagerAdapter(images));
        setCurrentItem(index);
    }


    public class PhotoPagerAdapter extends PagerAdapter {

        public final List images;
        public final ArrayList<PhotoHolder> holders;

        /**
         * Every page's view is inflated here, before any page is shown, so memory grows with the
         * list size. Index i in holders always matches index i in images.
         */
        public PhotoPagerAdapter(List images) {
            this.images = images;
            holders = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                PhotoHolder holder = new PhotoHolder();
                View container = View.inflate(getContext(), R.layout.photo_item_album_pager, null);
                PhotoView photoView = (PhotoView) container.findViewById(R.id.image);
                // Minimum, medium and maximum zoom are 1, 3 and 8, which matches the cap of 8 on
                // the fit scale below.
                photoView.setScaleLevels(1f, 3f, 8f);
                holder.photoView = photoView;
                holder.container = container;
                photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                    @Override
                    public void onMatrixChanged(RectF rect) {
                        //首次加载时按高度缩放，使图片填满宽度（最多8倍）
                        if (holder.photoView.getDrawable() != null
                                && !holder.scaled
                        ) {
                            float imgWidth = holder.photoView.getDrawable().getIntrinsicWidth();
                            float vWidth = holder.photoView.getWidth();
                            // Requiring both widths to be nonzero delays the one-time scaling
                            // until a drawable is set and the view is laid out. The scaled flag is
                            // set before newW is checked, so an image that already fills the width
                            // is not revisited.
                            if (imgWidth != 0.f
                                    && vWidth != 0.f) {
                                holder.scaled = true;
                                float imgHeight = holder.photoView.getDrawable().getIntrinsicHeight();
                                float vHeight = holder.photoView.getHeight();
                                // newW is the image's width when its height fills the view. A
                                // 1000x500 image in a 1080x1920 view gives newW = 1920/500*1000 =
                                // 3840, which is wider than the view, so nothing happens. A
                                // 500x1000 image gives 960 < 1080, so s = 1.125, applied with the
                                // pivot at the top-left corner and no animation.
                                float newW = vHeight / imgHeight * imgWidth;
                                if (newW < vWidth) {
                                    float s = vWidth / newW;
                                    if (s > 8) s = 8;
                                    holder.photoView.setScale(s, 0, 0, false);
                                }
                            }
                        }
                    }
                });
                holders.add(holder);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoHolder holder = holders.get(position);
            // Reset so the freshly loaded drawable gets its fit scale again.
            holder.scaled = false;
            String url = images.get(position).toString();
            // The holder's view is reused, so destroyItem must have removed it before this
            // position is instantiated again; adding a view that still has a parent throws.
            container.addView(holder.container);
            ImageLoadUtil.load(url, holder.photoView);
            return holder.container;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which
            // reloads each image.
            return PagerAdapter.POSITION_NONE;
        }
    }

    public final MatrixListener matrixListener = new MatrixListener() {
    };
}
