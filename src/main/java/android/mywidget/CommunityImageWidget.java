/*
 * Arranges up to nine remote images in a fixed collage inside a frame, sized from the frame's
 * width, and opens an image viewer when one is tapped. setImage stores the URLs once and calls
 * tryLayout, and a global layout listener also calls tryLayout until the width is known, so
 * whichever of the two comes last does the one-time layout. layoutForCount picks an arrangement
 * for the image count; each arrangement creates ImageViews placed by absolute margins through
 * createImageView and returns the total height, which becomes the frame's layout height. The
 * images are handed to ImageLoader only after the positions are set, and each view carries its
 * style in its tag.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.comm.androidview.activity.ImageInfoActivity;
import com.lanrazo.new_pedicure.viewhelp.ImageMenuClickHelp;
import db.ImageLoader;
import db.ImageStyles;
import db.ImageStyles.ImageStyle;

import java.util.ArrayList;

public class CommunityImageWidget extends FrameLayout {
    public CommunityImageWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor goes through init, whose guard makes repeated calls harmless.
        init(context);
    }

    public CommunityImageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityImageWidget(Context context) {
        super(context);
        init(context);
    }

    /**
     * Prevents init from registering the layout listener and creating the helper a second time.
     */
    public boolean initialized = false;

    public final void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        imageUrls = new ArrayList();
        final float scale = context.getResources().getDisplayMetrics().density;
        // A 2 dp gap, rounded: at density 3, 6 + 0.5 truncates to 6.
        spacing = (int) (2.0f * scale + 0.5f);

        // 视图TREE监听实现自己的布局
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires on each global layout pass until the grid is laid out, then removes itself.
                tryLayout();
                if (laidOut) {
                    // Once the collage is built, the listener unregisters itself so later layout
                    // passes cost nothing.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        menuClickHelper = new ImageMenuClickHelp(context);
    }

    /**
     * 图片对于imageview的点击事件，在点击后跳转到imageinfoactivity上
     */
    public final OnClickListener onImageClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's position in the array is passed to the viewer along with all
            // URLs, so it opens on that image.
            for (int i = 0; i < imageViews.length; i++) {
                // 找到被点击的一个ImageView
                if (v == imageViews[i]) {
                    ImageInfoActivity.setImageData(getContext(), false, i, menuClickHelper, imageUrls);
                    break;
                }
            }
        }
    };


    public final void tryLayout() {
        // Layout happens only once; later calls return here.
        if (laidOut) {
            return;
        }

        width = getWidth();
        // The width is 0 before the first measure pass; the layout listener calls again
        // afterwards.
        if (width == 0) {
            return;
        }

        // No images yet; setImage retries once they arrive.
        if (imageUrls.size() == 0) {
            return;
        }

        laidOut = true;

        // Both heights are ratios of the width: a width of 1080 gives largeHeight 658 and
        // smallHeight 788.
        largeHeight = (int) (width / 1.64);
        smallHeight = (int) (width / 1.37);

        layoutForCount(imageUrls.size());
    }

    public final void layoutForCount(int count) {
        // Clears any earlier views before the new arrangement is built.
        removeAllViews();

        // Sized to the count; each arrangement fills indexes 0 to count - 1 in the order it adds
        // its views.
        imageViews = new ImageView[count];

        if (count == 1) {
            int height = layoutOne();
            setLayoutHeight(height);
        } else if (count == 2) {
            int height = layoutTwo();
            setLayoutHeight(height);
        } else if (count == 3) {
            int height = layoutThree();
            setLayoutHeight(height);
        } else if (count == 4) {
            int height = layoutFour();
            setLayoutHeight(height);
        } else if (count == 5) {
            int height = layoutFive();
            setLayoutHeight(height);
        } else if (count == 6) {
            int height = layoutSix();
            setLayoutHeight(height);
        } else if (count == 7) {
            int height = layoutSeven();
            setLayoutHeight(height);
        } else if (count == 8) {
            int height = layoutEight();
            setLayoutHeight(height);
        } else if (count == 9) {
            int height = layoutNine();
            setLayoutHeight(height);
        } else {
            // A count of 0 or above 9 adds no views and leaves the height unchanged, although
            // laidOut is already true.
            return;
        }

        // 位置布局完成后再开始载入图片
        for (int i = 0; i < count; i++) {
            // The style stored in each view's tag by createImageView is passed to the loader for
            // that view.
            ImageLoader.prepareView((String) imageUrls.get(i), imageViews[i]);
            ImageLoader.displayImage((String) imageUrls.get(i), imageViews[i],
                    (ImageStyle) imageViews[i].getTag());
        }

    }

    private void setLayoutHeight(int height) {
        // Uses the layout params given by the parent, and sets them only when the height actually
        // changes, which avoids a needless layout request.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.height != height) {
            params.height = height;

            setLayoutParams(params);
        }
    }

    public final ImageView createImageView(int i, int width, int height,
                                      int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                                      ImageStyle style) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Position is given only as left and top margins from the frame's corner; every caller
        // passes 0 for the right and bottom margins.
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        imageView.setLayoutParams(params);

        // Recording the view by index lets the click listener find its position.
        imageViews[i] = imageView;

        imageView.setOnClickListener(onImageClickListener);
        // The placeholder background shows until the image loads.
        imageView.setBackgroundColor(placeholderColor);
        imageView.setTag(style);

        return imageView;
    }

    public int width;
    public int largeHeight;
    public int smallHeight;
    public int spacing;

    public ImageView[] imageViews;
    public ArrayList imageUrls;

    public final int placeholderColor = Color.parseColor("#dddddddd");

    /**
     * The three styles are read from the shared ImageStyles instance when the widget is
     * constructed.
     */
    public ImageStyle mainStyle = ImageStyles.getInstance().mainStyle;

    public ImageStyle sideStyle = ImageStyles.getInstance().sideStyle;

    public ImageStyle squareStyle = ImageStyles.getInstance().squareStyle;
    public ImageMenuClickHelp menuClickHelper;

    /**
     * 五张：左侧上下两张，右侧三张
     *
     * @return 下界边
     */
    public final int layoutFive() {
        // Width 1080 and spacing 6 give left tiles 537 wide and a right column starting at 543;
        // smallHeight 788 gives thirds of 262, a total of 798 and left tiles 396 tall, the second
        // at top 402, and right tiles at tops 0, 268 and 536.
        int firstWidth = (width - spacing) / 2;
        int secondWidth = width - firstWidth;

        int thirdHeight = smallHeight / 3;

        int height5 = thirdHeight * 3 + 2 * spacing;
        int height6 = (height5 - spacing) / 2;

        int iconIndex = 0;

        addView(createImageView(iconIndex++, firstWidth, height6, 0, 0, 0, 0,
                sideStyle));

        addView(createImageView(iconIndex++, firstWidth, height6, 0, height5
                - height6, 0, 0, sideStyle));

        addView(createImageView(iconIndex++, firstWidth, thirdHeight,
                secondWidth, 0, 0, 0, sideStyle));

        addView(createImageView(iconIndex++, firstWidth, thirdHeight,
                secondWidth, spacing + thirdHeight, 0, 0, sideStyle));

        addView(createImageView(iconIndex++, firstWidth, thirdHeight,
                secondWidth, height5 - thirdHeight, 0, 0, sideStyle));

        return height5;
    }

    /**
     * 八张：第一行三张，第二行一张宽图和一张方图，第三行三张
     *
     * @return 下界边
     */
    public final int layoutEight() {
        // Width 1080 and spacing 6 give columns 356 wide starting at 0, 362 and 724, with rows at
        // tops 0, 400 and 800; the wide tile is 718 wide. The bottom row is added right to left,
        // so image 5 is at the right and image 7 at the left.
        int firstWidth = (width - spacing * 2) / 3;
        int secondWidth = firstWidth + spacing;
        int thirdWidth = width - firstWidth;
        int height1 = smallHeight / 2;
        int secondTop = height1 + spacing;
        int thirdTop = secondTop + height1 + spacing;

        int iconIndex = 0;
        addView(createImageView(iconIndex++, firstWidth, height1, 0, 0, 0, 0,
                squareStyle));

        addView(createImageView(iconIndex++, firstWidth, height1, secondWidth,
                0, 0, 0, squareStyle));

        addView(createImageView(iconIndex++, firstWidth, height1, thirdWidth, 0,
                0, 0, squareStyle));

        addView(createImageView(iconIndex++, firstWidth + secondWidth, height1,
                0, secondTop, 0, 0, sideStyle));

        addView(createImageView(iconIndex++, firstWidth, height1, thirdWidth,
                secondTop, 0, 0, squareStyle));

        int height = smallHeight / 3;
        addView(createImageView(iconIndex++, firstWidth, height, thirdWidth,
                thirdTop, 0, 0, squareStyle));

        addView(createImageView(iconIndex++, firstWidth, height, secondWidth,
                thirdTop, 0, 0, squareStyle));

        addView(createImageView(iconIndex++, firstWidth, height, 0, thirdTop, 0,
                0, squareStyle));

        return thirdTop + height;
    }

    /**
     * 七张：前两行各一张方图和一张宽图，第三行三张
     *
     * @return 下界边
     */
    public final int layoutSeven() {
        // Uses the same grid as layoutEight; both wide tiles are 718 wide, on the right in the
        // first row and on the left in the second, and the bottom row again runs right to left.
        int firstWidth = (width - spacing * 2) / 3;
        int secondWidth = firstWidth + spacing;
        int thirdWidth = width - firstWidth;
        int height1 = smallHeight / 2;
        int secondTop = height1 + spacing;
        int thirdTop = secondTop + height1 + spacing;

        int iconIndex = 0;
        addView(createImageView(iconIndex++, firstWidth, height1, 0, 0, 0, 0,
                squareStyle));

        addView(createImageView(iconIndex++, thirdWidth - spacing, height1,
                secondWidth, 0, 0, 0, sideStyle));

        addView(createImageView(iconIndex++, thirdWidth - spacing, height1,
                0, secondTop, 0, 0, sideStyle));

        addView(createImageView(iconIndex++, firstWidth, height1, thirdWidth,
                secondTop, 0, 0, squareStyle));

        int height = smallHeight / 3;
        addView(createImageView(iconIndex++, firstWidth, height, thirdWidth,
                thirdTop, 0, 0, squareStyle));

        addView(createImageView(iconIndex++, firstWidth, height, secondWidth,
                thirdTop, 0, 0, squareStyle));

        addView(createImageView(iconIndex++, firstWidth, height, 0, thirdTop, 0,
                0, squareStyle));

        return thirdTop + height;
    }

    /**
     * 六张：左上一张大图，右侧和底部共五张小图
     *
     * @return 下界边
     */
    public final int layoutSix() {
        // Width 1080 gives squares 356 wide in a right column starting at 724 and tops 0, 268 and
        // 536. The main tile is 718 by 530, spanning the first two rows. Images 3 to 5 fill the
        // bottom row from right to left, and the height is 536 + 262 = 798.
        int width00 = (width - 2 * spacing) / 3;
        int width01 = width - width00;

        int thirdHeight = smallHeight / 3;
        int top01 = thirdHeight + spacing;

        int index = 0;
        addView(createImageView(index++, width01 - spacing, 2 * top01
                - spacing, 0, 0, 0, 0, mainStyle));

        addView(createImageView(index++, width00, thirdHeight, width01, 0, 0, 0,
                squareStyle));

        addView(createImageView(index++, width00, thirdHeight, width01, top01,
                0, 0, squareStyle));

        addView(createImageView(index++, width00, thirdHeight, width01,
                2 * top01, 0, 0, squareStyle));

        addView(createImageView(index++, width00, thirdHeight, width00 + spacing,
                2 * top01, 0, 0, squareStyle));

        addView(createImageView(index++, width00, thirdHeight, 0, 2 * top01, 0,
                0, squareStyle));

        return 2 * top01 + thirdHeight;
    }

    /**
     * 四张：两行，每行一张方图和一张宽图
     *
     * @return 下界边
     */
    public final int layoutFour() {
        // Width 1080 gives squares 360 wide and wide tiles 714 wide; the first row's wide tile
        // starts at 366, the second row's square starts at 720, and the rows are 394 tall at tops
        // 0 and 400.
        int width00 = width / 3;
        int width01 = width - width00 - spacing;
        int width10 = width01;
        int width11 = width - width00;

        int height00 = smallHeight / 2;
        int top01 = spacing + height00;

        int index = 0;

        addView(createImageView(index++, width00, height00, 0, 0, 0, 0,
                squareStyle));

        addView(createImageView(index++, width01, height00, width00 + spacing, 0,
                0, 0, sideStyle));

        addView(createImageView(index++, width10, height00, 0, top01, 0, 0,
                sideStyle));

        addView(createImageView(index++, width00, height00, width11, top01, 0, 0,
                squareStyle));

        return 2 * height00 + spacing;
    }

    /**
     * 三张：左侧一张大图，右侧上下两张
     *
     * @return 下界边
     */
    public final int layoutThree() {
        // largeHeight 658 gives side tiles 329 tall at tops 0 and 335; the main tile spans both,
        // 664 tall, which is also the returned height.
        int height00 = largeHeight / 2;
        int top01 = spacing + height00;
        int width00 = (width - spacing) / 2;
        int width01 = width - width00;

        int iconIndex = 0;
        addView(createImageView(iconIndex++, width00, 2 * height00 + spacing, 0,
                0, 0, 0, mainStyle));

        addView(createImageView(iconIndex++, width00, height00, width01, 0, 0, 0,
                sideStyle));

        addView(createImageView(iconIndex++, width00, height00, width01, top01,
                0, 0, sideStyle));

        return 2 * height00 + spacing;
    }

    /**
     * 两张：左右并排
     *
     * @return 下界边
     */
    public final int layoutTwo() {
        // The second tile starts at width - width00, so an odd remainder widens the gap rather
        // than the tiles: 1080 gives tiles 537 wide at 0 and 543.
        int width00 = (width - spacing) / 2;

        int iconIndex = 0;
        addView(createImageView(iconIndex++, width00, largeHeight, 0, 0, 0, 0,
                mainStyle));
        addView(createImageView(iconIndex++, width00, largeHeight, width - width00, 0, 0, 0,
                mainStyle));
        return largeHeight;
    }

    /**
     * 一张：满宽大图
     *
     * @return 下界边
     */
    public final int layoutOne() {
        addView(createImageView(0, width, largeHeight, 0, 0, 0, 0, mainStyle));
        return largeHeight;
    }

    /**
     * 九张：顶部一张满宽大图，下方两行各四张
     *
     * @return 下界边
     */
    public final int layoutNine() {
        // Width 1080 and spacing 6 give tiles 265 wide at lefts 0, 271, 542 and 815, with the last
        // ending at 1080; with smallHeight 788 the rows sit at tops 664 and 932, for a total
        // height of 1194.
        int thirdHeight = smallHeight / 3;

        int top1 = largeHeight + spacing;
        int top2 = top1 + thirdHeight + spacing;

        int width0 = (width - spacing * 3) / 4;
        int width1 = width0 + spacing;
        int width2 = width1 * 2;
        int width3 = width - width0;

        int iconIndex = 0;
        addView(createImageView(iconIndex++, width, largeHeight, 0, 0, 0, 0,
                mainStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, 0, top1, 0, 0,
                squareStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, width1, top1,
                0, 0, squareStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, width2, top1,
                0, 0, squareStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, width3, top1,
                0, 0, squareStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, 0, top2, 0, 0,
                squareStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, width1, top2,
                0, 0, squareStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, width2, top2,
                0, 0, squareStyle));

        addView(createImageView(iconIndex++, width0, thirdHeight, width3, top2,
                0, 0, squareStyle));

        return top2 + thirdHeight;
    }

    /**
     * Set once by tryLayout; nothing in this class resets it.
     */
    public boolean laidOut = false;

    public void setImage(String[] items) {
        // The widget becomes visible even when the call is ignored.
        setVisibility(VISIBLE);
        // Once URLs are stored, later calls return here, so the widget keeps showing its first
        // set.
        if (imageUrls.size() > 0) {
            return;
        }

        imageUrls.clear();
        for (int i = 0; i < items.length; i++) {
            imageUrls.add(items[i]);
        }

        // Lays out immediately if the width is already known; otherwise the layout listener does
        // it.
        tryLayout();
    }

    public void setImage(ArrayList<String> items) {
        setVisibility(VISIBLE);
        if (imageUrls.size() > 0) {
            return;
        }

        imageUrls.clear();
        imageUrls.addAll(items);

        tryLayout();
    }

}
