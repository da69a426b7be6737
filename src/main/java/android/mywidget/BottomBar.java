/*
 * Draws a row of tab items (icon above title, with an optional red badge) in one view and switches
 * fragments when an item is tapped. Callers add items with addItem, may fill fragmentClasses and
 * set containerId, then call build, which loads the bitmaps, creates the fragments and selects
 * defaultIndex. Each draw runs layoutItems to recompute icon rectangles, title positions and badge
 * spacing from the current size, then paints icons, badges and titles. A touch picks an item by
 * its x position. selectFragment either defers to the OnSwitchListener or hides the current
 * fragment and shows or adds the chosen one, and its boolean result decides whether currentIndex
 * changes.
 */
package android.mywidget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BottomBar extends View {
    public final Context context;

    public Fragment currentFragment;// 当前fragment
    public int currentIndex;// 当前选中项索引
    public int containerId;// Fragment容器ID
    /**
     * Callers fill this directly before build(); when it is non-empty, build reads one class per
     * title by index.
     */
    public final List fragmentClasses = new ArrayList();// Fragment类列表
    /**
     * Parallel to titles after build; a null entry marks a class that could not be instantiated,
     * and selectFragment does nothing for it.
     */
    public final List fragments = new ArrayList();
    public final List titles = new ArrayList();// 标题列表
    public final List normalIconIds = new ArrayList();// 未选中图标列表
    public final List selectedIconIds = new ArrayList();// 选中图标列表
    /**
     * Keyed by title, so two items with the same title share one badge; -1 hides the badge, 0
     * draws a dot and a positive value draws a number.
     */
    public final HashMap badgeCounts = new HashMap();// 标题对应的角标数量
    public BottomBar.OnSwitchListener switchListener;// 监听类

    public int defaultIndex;// 默认选中项，从0开始
    public int normalColor = Color.parseColor("#999999");// 未选中标题颜色
    public int selectedColor = Color.parseColor("#ff5d5e");// 选中标题颜色
    public int textSize = 10;// 标题大小，单位dp
    public int iconWidth = 20;// 图标宽度
    public int iconHeight = 20;// 图标高度
    public int iconPadding = 5;// 图标与标题间距

    /**
     * Also draws and measures the titles, so its text size is set in layoutItems.
     */
    public final Paint iconPaint = new Paint();
    public final Paint badgePaint = new Paint();
    public final Paint badgeTextPaint = new Paint();
    /**
     * Scratch bounds reused in onDraw to center badge text.
     */
    public final Rect textBounds = new Rect();
    public final List normalBitmaps = new ArrayList();
    public final List selectedBitmaps = new ArrayList();
    /**
     * One Rect per item, created in build and overwritten in place by each layoutItems call.
     */
    public final List iconRects = new ArrayList();
    /**
     * Left x of each title, cleared and rebuilt by every layoutItems call.
     */
    public final List textXs = new ArrayList();
    public int itemCount;
    public int itemWidth;
    /**
     * layoutItems resets this and minGap to the view height and item width, then lowers them to
     * the smallest icon top and the smallest gap to the right of any icon; onDraw sizes the badges
     * from them.
     */
    public int minTop = 0;// 距离顶部间距
    public int minGap = 0;// 水平间距
    /**
     * -1 means no press is pending.
     */
    public int pressedIndex = -1;// 按下的索引
    public int smallBadgeRadius;// 小角标半径
    public int badgeRadius;// 大角标半径
    public int textBaseline;

    public interface OnSwitchListener {
        /**
         * Returning false cancels the switch and leaves currentIndex unchanged.
         */
        boolean swich(int index);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Both radii are converted from dp once, using the display density at construction.
        smallBadgeRadius = dpToPx(6);
        badgeRadius = dpToPx(8);
    }

    // 显示圆点角标
    public void showDot(int index) {
        // A count of 0 is what onDraw renders as a plain dot.
        setBadgeCount(index, 0);
    }

    // 设置角标数量
    public void setBadgeCount(int index, int number) {
        // Indexes at or beyond the number of added items are ignored.
        if (index >= titles.size()) {
            return;
        }
        String title = (String) titles.get(index);
        badgeCounts.put(title, number);
        invalidate();
    }

    // 隐藏角标数量
    public void hideBadge(int index) {
        String title = (String) titles.get(index);
        // -1 is the value onDraw treats as no badge.
        badgeCounts.put(title, -1);
        invalidate();
    }

    // 设置默认选中项
    public BottomBar setDefaultIndex(int index) {
        // Only build reads this, so it must be set before build to take effect.
        defaultIndex = index;
        return this;
    }

    // 设置未选中标题、选中标题颜色
    public BottomBar setColors(int normal, int selected) {
        // Neither setter invalidates; the new values show on the next draw.
        normalColor = normal;
        selectedColor = selected;
        return this;
    }

    // 设置字体大小
    public BottomBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public BottomBar addItem(String title, int normalIconId, int selectedIconId) {
        titles.add(title);
        normalIconIds.add(normalIconId);
        selectedIconIds.add(selectedIconId);
        // Each new item starts with its badge hidden.
        badgeCounts.put(title, -1);
        return this;
    }

    /**
     * Loads both bitmaps per item and, when fragment classes were supplied, one fragment each;
     * fragmentClasses must then be at least as long as titles. A class that fails to instantiate
     * leaves an empty slot, so later fragments keep their indexes.
     */
    public void build() {
        itemCount = titles.size();
        for (int i = 0; i < itemCount; i++) {
            Bitmap normal = loadBitmap((Integer) normalIconIds.get(i));
            normalBitmaps.add(normal);
            Bitmap selected = loadBitmap((Integer) selectedIconIds.get(i));
            selectedBitmaps.add(selected);
            Rect iconRect = new Rect();
            iconRects.add(iconRect);
            if (fragmentClasses.size() > 0) {
                Class clazz = (Class) fragmentClasses.get(i);
                try {
                    Fragment fragment = (Fragment) clazz.newInstance();
                    fragments.add(fragment);
                } catch (Exception e) {
                    // 无法实例化时跳过该Fragment
                    fragments.add(null);
                }
            }
        }
        // currentIndex is set to defaultIndex whatever selectFragment returns.
        currentIndex = defaultIndex;
        selectFragment(currentIndex);
        invalidate();
    }


    /**
     * fragments, textXs and itemCount are reset as well, so a later build() starts with fresh
     * fragments.
     */
    public void removeAllItems() {
        fragmentClasses.clear();
        fragments.clear();
        textXs.clear();
        itemCount = 0;
        titles.clear();
        iconRects.clear();
        selectedBitmaps.clear();
        normalBitmaps.clear();
        selectedIconIds.clear();
        normalIconIds.clear();
        badgeCounts.clear();
        // defaultIndex and the style settings are kept, so a rebuild starts from the same default
        // item.
        currentIndex = 0;
    }

    public final int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 6 dp at density 1.5 gives 9 + 0.5, truncated to 9.
        return (int) (dp * scale + 0.5f);
    }

    public final Bitmap loadBitmap(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // The cast requires every icon resource to be a bitmap drawable; any other drawable type
        // throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    public final void layoutItems() {
        textXs.clear();
        if (itemCount == 0) {
            return;
        }
        // Integer division leaves the remainder unused: width 1080 with 4 items gives 270 per
        // item.
        itemWidth = getWidth() / itemCount;
        int height = getHeight();
        minTop = height;
        minGap = itemWidth;
        // Half of iconPadding in dp, so 5 becomes 2.5 dp, about 4 px at density 1.5.
        int padding = dpToPx(iconPadding / 2.0F);
        int fontSize = dpToPx(textSize);
        iconPaint.setTextSize(fontSize);
        Rect textBounds = new Rect();
        // Text height comes only from the first title and the vertical layout only from the first
        // selected bitmap, so every item shares one icon top and baseline.
        iconPaint.getTextBounds((String) titles.get(0), 0, ((String) titles.get(0)).length(), textBounds);
        int textHeight = textBounds.height();
        Bitmap selectedBitmap0 = (Bitmap) selectedBitmaps.get(0);
        // Centers icon, gap and text vertically: height 150, bitmap 60, padding 4 and text 20 give
        // top = (150 - 60 - 4 - 20) / 2 = 33, so the baseline is 150 - 33 = 117.
        int top = (height - selectedBitmap0.getHeight() - padding - textHeight) / 2;
        textBaseline = height - top;

        int iconRight;
        for (int i = 0; i < itemCount; i++) {
            Bitmap bitmap = null;
            // The selected item is laid out with its selected bitmap's size and the others with
            // their normal bitmap's size, each centered in its slot.
            if (i == currentIndex) {
                bitmap = (Bitmap) selectedBitmaps.get(i);
            } else {
                bitmap = (Bitmap) normalBitmaps.get(i);
            }
            int width = bitmap.getWidth();
            int iconHeight = bitmap.getHeight();
            int itemLeft = i * itemWidth;
            int left = itemLeft + (itemWidth - width) / 2;
            int right = left + width;
            int bottom = top + iconHeight;
            Rect iconRect = (Rect) iconRects.get(i);
            iconRect.left = left;
            iconRect.top = top;
            iconRect.right = right;
            iconRect.bottom = bottom;
            if (top < minTop) {
                minTop = top;
            }

            // Distance from the icon's right edge to its slot's right edge; the same variable then
            // serves as the loop counter below.
            iconRight = itemWidth * (i + 1) - right;
            if (iconRight < minGap) {
                minGap = iconRight;
            }
        }

        for (iconRight = 0; iconRight < itemCount; ++iconRight) {
            String title = (String) titles.get(iconRight);
            iconPaint.getTextBounds(title, 0, title.length(), textBounds);
            // Centers each title in its slot using its measured width.
            textXs.add(itemWidth * iconRight + (itemWidth - textBounds.width()) / 2);
        }
    }

    public boolean selectFragment(int index) {
        // When a listener is set, it replaces the fragment handling entirely and supplies the
        // result.
        if (switchListener != null) {
            return switchListener.swich(index);
        }
        // With no fragments, the method just returns true and only the highlighted index changes.
        if (fragments.size() > 0) {
            Fragment fragment = (Fragment) fragments.get(index);
            int containerId = this.containerId;
            if (fragment != null) {
                FragmentTransaction trx = ((Activity) this.context).getFragmentManager().beginTransaction();
                // The previous fragment is hidden rather than removed, so it keeps its state; a
                // fragment shown for the first time is added to containerId.
                if (fragment.isAdded()) {
                    if (currentFragment != null) {
                        trx.hide(currentFragment).show(fragment);
                    } else {
                        trx.show(fragment);
                    }
                } else if (currentFragment != null) {
                    trx.hide(currentFragment).add(containerId, fragment);
                } else {
                    trx.add(containerId, fragment);
                }

                currentFragment = fragment;
                // commit schedules the transaction; currentFragment already points at the new
                // fragment before it runs.
                trx.commit();
            }
        }
        return true;
    }

    public void setCurrentItem(int index) {
        // Wraps out-of-range indexes, for example 5 with three items selects 2; it throws when no
        // items were added.
        if (currentIndex != index % titles.size()) {
            // The wrapped index becomes current only if selectFragment accepts it.
            if (selectFragment(index % titles.size())) {
                currentIndex = index % titles.size();
                invalidate();
            }
        }
    }

    public final int getItemIndexAt(int x) {
        // Remainder pixels at the right edge belong to the last item; x at or beyond the full
        // width, for example during a drag, gives an index past the last item.
        return x < getWidth() ? Math.min(x / itemWidth, itemCount - 1) : x / itemWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemCount != 0) {
            layoutItems();
            // The dot radius is capped so it fits above the icon and in half the side gap: for
            // example min(9, min(33, 52)) = 9.
            int smallRadius = Math.min(smallBadgeRadius, Math.min(minTop, minGap / 2));
            int smallTop = minTop / 4;
            smallTop = smallRadius + smallTop;
            int smallOffsetX = Math.max(minGap / 2, smallRadius);
            int bigRadius = Math.min(badgeRadius, Math.min(minTop, minGap / 2));
            int bigTop = minTop / 4;
            bigTop = smallRadius + bigTop;
            int bigOffsetX = Math.max(minGap / 2, smallRadius);
            // Icons are drawn without antialiasing and titles with it, so the flag is switched
            // between the two loops.
            iconPaint.setAntiAlias(false);
            badgePaint.setAntiAlias(true);
            badgePaint.setColor(Color.RED);
            badgeTextPaint.setAntiAlias(true);
            badgeTextPaint.setColor(Color.WHITE);
            badgeTextPaint.setTextSize(dpToPx(10.0F));

            int i;
            for (i = 0; i < itemCount; ++i) {
                Bitmap normal = null;
                if (i == this.currentIndex) {
                    normal = (Bitmap) selectedBitmaps.get(i);
                } else {
                    normal = (Bitmap) normalBitmaps.get(i);
                }
                Rect iconRect = (Rect) iconRects.get(i);
                String title = (String) titles.get(i);
                // Badges are looked up by title, matching how setBadgeCount stores them.
                Integer number = (Integer) badgeCounts.get(title);
                if (number != null && number != -1) {
                    if (number > 0) {
                        // The circle's center lands bigOffsetX to the right of the icon, then
                        // moves half a radius back to the left, so it overlaps the icon's corner.
                        int cx = iconRect.right + bigOffsetX;
                        int radiusOffset = bigRadius / 2;
                        int cy = bigTop + radiusOffset;
                        canvas.drawCircle(cx - radiusOffset, cy, bigRadius, badgePaint);
                        String text = null;
                        // Counts of 100 or more are shown as "99+".
                        if (number < 100) {
                            text = String.valueOf(number);
                        } else {
                            text = "99+";
                        }

                        iconPaint.getTextBounds(text, 0, text.length(), this.textBounds);
                        int _cx = iconRect.right + bigOffsetX - radiusOffset;
                        // Subtracting the bounds' midpoints centers the text on the circle's
                        // center in both directions.
                        _cx -= (this.textBounds.right + this.textBounds.left) / 2;
                        _cx -= 1;
                        int _cy = cy - (this.textBounds.bottom + this.textBounds.top) / 2;
                        canvas.drawText(text, _cx, _cy, this.badgeTextPaint);
                    } else {
                        int cx = iconRect.right + smallOffsetX;
                        int radiusOffset = smallRadius / 2;
                        int cy = smallTop + radiusOffset;
                        canvas.drawCircle(cx - radiusOffset, cy, smallRadius, badgePaint);
                    }
                }

                // The badge is drawn first, so the icon covers it where they overlap.
                canvas.drawBitmap(normal, (Rect) null, iconRect, iconPaint);
            }

            iconPaint.setAntiAlias(true);

            for (i = 0; i < itemCount; ++i) {
                String title = (String) titles.get(i);
                if (i == this.currentIndex) {
                    iconPaint.setColor(this.selectedColor);
                } else {
                    iconPaint.setColor(this.normalColor);
                }

                // Title x positions come from the layoutItems call at the start of this draw.
                canvas.drawText(title, (int) ((Integer) this.textXs.get(i)), this.textBaseline, iconPaint);
            }

        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sets itemWidth before any touch arrives; getItemIndexAt divides by it.
        layoutItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The item under the finger is remembered so the release can be compared with it.
                pressedIndex = getItemIndexAt((int) event.getX());
                break;

            case MotionEvent.ACTION_UP:
                // A release above the top edge cancels the tap.
                if (event.getY() < 0.0f) {
                    break;
                }

                int index = getItemIndexAt((int) event.getX());
                // A tap counts only when it ends on the same item where it started; tapping the
                // current item runs selectFragment again.
                if (pressedIndex == index) {
                    // A refusal returns before currentIndex or pressedIndex are touched.
                    if (!selectFragment(pressedIndex)) {
                        return true;
                    }
                    currentIndex = pressedIndex;
                    invalidate();
                }
                pressedIndex = -1;
                break;
        }

        // Every event is consumed, so ACTION_UP is delivered after ACTION_DOWN.
        return true;
    }

    public void setOnSwichView(BottomBar.OnSwitchListener listener) {
        this.switchListener = listener;
    }
}
