/*
 * Shows the view's drawable as a bitmap that can be dragged, pinch-zoomed and double-tap-zoomed.
 * At first ImageView draws the drawable; onDraw then captures it as bitmap, fits it once through
 * initImage, and from then on draws it through drawMatrix. onTouchEvent builds each candidate
 * transform in workMatrix on top of the snapshot in savedMatrix, tests it with the
 * getCorners-based checks canScroll and isScaleInRange, and copies accepted results into
 * drawMatrix. On release, fixTranslation pulls exposed edges back or recentres the image.
 * getCorners reads bitmap, so bitmap must be non-null before any of these run.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.comm.androidutil.HandlerUtil;

/**
 * an Image view zoom and translation
 */
public class TouchImageView extends ImageView {

    // These matrices will be used to scale points of the image
    public final Matrix drawMatrix = new Matrix();
    /**
     * Scratch matrix for candidate transforms. getCorners measures this matrix, so callers load it
     * before any bounds test.
     */
    public final Matrix workMatrix = new Matrix();
    /**
     * Snapshot taken when a finger or a second finger goes down and after each drag step. Moves
     * and pinches are applied on top of it rather than on drawMatrix, so scaling does not compound
     * across move events.
     */
    public final Matrix savedMatrix = new Matrix();
    public final PointF startPoint = new PointF();
    public final PointF midPoint = new PointF();
    public boolean zoomEnabled = true;
    public Bitmap bitmap = null;
    public int mode = 0; // 0无动作,1是滑动,2是放大
    public float oldDist = 1f;// 是原距离
    /**
     * A viewWidth of 0 marks the fit as stale, and onDraw then reruns initImage.
     */
    public int viewWidth, viewHeight, imageWidth, imageHeight;
    /**
     * Fit-to-view scale set by initImage; it is also the lower bound for pinch zoom and the scale
     * that toggleZoom returns to.
     */
    public float baseScale;
    public long lastTapTime = 0;

    /**
     * Tracks only the double-tap toggle; pinch zooming does not change it.
     */
    public boolean isZoomed = false;

    /**
     * The drawable that bitmap was taken from; onDraw compares it with getDrawable() by reference
     * to detect a new image.
     */
    private Drawable shownDrawable;

    public TouchImageView(Context context) {
        super(context);
    }


    public TouchImageView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public TouchImageView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public static float distanceToPoint(MotionEvent motionEvent, PointF pointF) {
        float x = pointF.x - motionEvent.getX();
        if (x < 0.0f) {
            x = -x;

        }
        float y = pointF.y - motionEvent.getY();
        if (y < 0.0f) {
            y = -y;

        }
        return (float) Math.sqrt((x * x) + (y * y));

    }

    /**
     * 两点的距离
     */
    public static float pinchSpacing(MotionEvent motionEvent) {

        // Reads pointer index 1, so at least two pointers must be down; that holds on
        // ACTION_POINTER_DOWN and throughout pinch mode.
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        if (x < 0.0f) {
            x = -x;

        }
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        if (y < 0.0f) {
            y = -y;

        }
        return (float) Math.sqrt((x * x) + (y * y));

    }

    /**
     * The pinch scales around this midpoint, which is fixed when the second finger lands.
     */
    public static void calcMidPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f,
                (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);

    }

    // direction: 0 左移, 1 右移, 2 上移, 3 下移
    public final boolean canScroll(int direction) {
        // Tests the position already built in workMatrix: the caller applies the move first and
        // reverts it when this returns false.
        float[] x=new float[4];
        float[] y=new float[4];
        this.getCorners(x, y);
        // reachRectX is true when either horizontal edge of the image lies inside the view,
        // meaning the image does not cover the view's width; reachRectY is the same test for
        // height. When both are true, every direction is refused.
        boolean reachRectX = x[0] > 0.0f || x[2] > 0.0f || (x[1] < (float) this.viewWidth) || (x[3] < (float) this.viewWidth);
        boolean reachRectY = (y[0] > 0.0f) || (y[1] > 0.0f) || (y[2] < (float) this.viewHeight) || (y[3] < (float) this.viewHeight);
        if (reachRectX && reachRectY) {
            return false;
        }
        if (direction == 0) {
            // A leftward move is kept only while both right corners stay at or beyond the view's
            // right edge. Example: with a view width of 1080, a span of -50..1950 passes, while
            // -950..1050 leaves 30px exposed and is refused.
            return !(x[1] < (float) this.viewWidth) && !(x[3] < (float) this.viewWidth);
        } else if (1 == direction) {
            // Rightward is the mirror case: both left corners must stay at or left of 0.
            // Directions 2 and 3 apply the same tests to the bottom and top corners.
            return !(x[0] > 0.0f) && !(x[2] > 0.0f);
        } else if (2 == direction) {
            return !(y[2] < (float) this.viewHeight) && !(y[3] < (float) this.viewHeight);
        } else if (3 == direction) {
            return !(y[0] > 0.0f) && !(y[1] > 0.0f);
        }

        return false;
    }


    public final boolean isScaleInRange() {
        float[] x = new float[4];
        float[] y= new float[4];
        this.getCorners(x, y);
        // scaledWidth is the on-screen length of the top edge; scaledHeight is the length of the
        // left edge.
        double scaledWidth = Math.sqrt((((x[0] - x[1]) * (x[0] - x[1])) + (((y[0] - y[1]) * (y[0] - y[1])))));
        double scaledHeight = Math.sqrt((((x[0] - x[2]) * (x[0] - x[2])) + ((y[0] - y[2]) * (y[0] - y[2]))));
        // The top-edge width must stay within 1px of the fit width at the low end and of three
        // times the bitmap width at the high end. Example: a bitmap 1000 wide with baseScale 1.08
        // allows widths from 1079 to 3001.
        if ((scaledWidth < this.baseScale * this.imageWidth - 1.0f) || (scaledWidth > this.imageWidth * 3.0f + 1.0f)) {
            return false;
        }
        // The scale is also refused when the image would be smaller than the view on both axes;
        // covering one axis is enough.
        return !(scaledWidth < this.viewWidth && scaledHeight < this.viewHeight);
    }

    /**
     * Switches between the fit state from initImage and a fixed 3x scale, both centred in the
     * view. Example: a view 1080 wide and a bitmap 1000 wide give offsetX (1080 - 3000) / 2 = -960
     * at 3x.
     */
    public final void toggleZoom(float x, float y) {
        if (this.isZoomed) {
            float offsetX = (this.viewWidth - (baseScale * this.imageWidth)) / 2.0f;
            float offsetY = (this.viewHeight - (baseScale * this.imageHeight)) / 2.0f;
            this.workMatrix.reset();
            this.workMatrix.postScale(this.baseScale, this.baseScale);
            this.workMatrix.postTranslate(offsetX, offsetY);
            this.drawMatrix.set(this.workMatrix);
            invalidate();
            this.isZoomed = false;
            return;
        }
        float offsetX = (this.viewWidth - (3.0f * this.imageWidth)) / 2.0f;
        float offsetY = (this.viewHeight - (3.0f * this.imageHeight)) / 2.0f;
        this.workMatrix.reset();
        this.workMatrix.postScale(3.0f, 3.0f);
        this.workMatrix.postTranslate(offsetX, offsetY);
        this.drawMatrix.set(this.workMatrix);
        invalidate();
        this.isZoomed = true;

    }

    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width > 0 && height > 0) {
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return createBitmap;
        }

        // Returns null when the drawable reports no positive intrinsic size.
        return null;
    }


    /**
     * Maps the four bitmap corners through workMatrix: index 0 is top-left, 1 top-right, 2
     * bottom-left and 3 bottom-right. In Matrix.getValues order, [0..2] are scale X, skew X and
     * translate X and [3..5] the Y row; perspective is ignored. Example: scale 2 and translate
     * (10, 20) put a 100x50 bitmap's top-right corner at (210, 20).
     */
    public final void getCorners(float[] x, float[] y) {
        float[] values = new float[9];
        this.workMatrix.getValues(values);
        x[0] = (0.0f * values[0]) + (0.0f * values[1]) + values[2];
        y[0] = (0.0f * values[3]) + (0.0f * values[4]) + values[5];
        x[1] = (((float) this.bitmap.getWidth()) * values[0]) + (0.0f * values[1]) + values[2];
        y[1] = (((float) this.bitmap.getWidth()) * values[3]) + (0.0f * values[4]) + values[5];
        x[2] = (0.0f * values[0]) + (((float) this.bitmap.getHeight()) * values[1]) + values[2];
        y[2] = (0.0f * values[3]) + (((float) this.bitmap.getHeight()) * values[4]) + values[5];
        x[3] = (((float) this.bitmap.getWidth()) * values[0]) + (((float) this.bitmap.getHeight()) * values[1]) + values[2];
        y[3] = (((float) this.bitmap.getWidth()) * values[3]) + (((float) this.bitmap.getHeight()) * values[4]) + values[5];

    }

    public final void initImage() {
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        this.imageWidth = this.bitmap.getWidth();
        this.imageHeight = this.bitmap.getHeight();
        // Example: a view of 1080x1920 and a bitmap of 1000x800 give ratios 1.08 and 2.4, so
        // baseScale is 1.08, offsetX is 0 and offsetY is (1920 - 864) / 2 = 528.
        this.baseScale = (((float) this.viewWidth) / this.imageWidth) < (((float) this.viewHeight) / this.imageHeight) ? ((float) this.viewWidth) / this.imageWidth : ((float) this.viewHeight) / this.imageHeight;
        setScaleType(ImageView.ScaleType.MATRIX);

        float offsetX = (this.viewWidth - (this.baseScale * this.imageWidth)) / 2.0f;
        float offsetY = (this.viewHeight - (this.baseScale * this.imageHeight)) / 2.0f;
        this.workMatrix.reset();
        this.workMatrix.postScale(this.baseScale, this.baseScale);
        this.workMatrix.postTranslate(offsetX, offsetY);
        this.drawMatrix.set(this.workMatrix);
    }

    /**
     * Starts from drawMatrix and corrects each axis on its own: when the image is larger than the
     * view, an exposed edge snaps to the view edge; when it is more than 1px smaller, the image is
     * centred.
     */
    public final void fixTranslation() {
        this.workMatrix.set(this.drawMatrix);
        float[] x = new float[4];
        float[] y=new float[4];
        this.getCorners(x, y);
        // Example: with a view 1080 wide, an image 3000 wide whose left edge is at 40 shifts by
        // -40, and an image 800 wide at 100 shifts by (1080 - 800) / 2 - 100 = 40.
        if (x[1] - x[0] > this.viewWidth) {
            if (x[0] > 0.0f) {
                this.workMatrix.postTranslate(-x[0], 0.0f);
                this.drawMatrix.set(this.workMatrix);
                invalidate();
            } else if (x[1] < ((float) this.viewWidth)) {
                this.workMatrix.postTranslate(((float) this.viewWidth) - x[1], 0.0f);
                this.drawMatrix.set(this.workMatrix);
                invalidate();

            }
        } else if (x[1] - x[0] < ((float) this.viewWidth) - 1.0f) {
            this.workMatrix.postTranslate((((float) this.viewWidth - (x[1] - x[0])) / 2.0f) - x[0], 0.0f);
            this.drawMatrix.set(this.workMatrix);
            invalidate();

        }

        if (y[2] - y[0] > this.viewHeight) {
            if (y[0] > 0.0f) {
                this.workMatrix.postTranslate(0.0f, -y[0]);
                this.drawMatrix.set(this.workMatrix);
                invalidate();
            } else if (y[2] < ((float) this.viewHeight)) {
                this.workMatrix.postTranslate(0.0f, ((float) this.viewHeight) - y[2]);
                this.drawMatrix.set(this.workMatrix);
                invalidate();

            }
        } else if (y[2] - y[0] < ((float) this.viewHeight) - 1.0f) {
            this.workMatrix.postTranslate(0.0f, (((float) this.viewHeight - (y[2] - y[0])) / 2.0f) - y[0]);
            this.drawMatrix.set(this.workMatrix);
            invalidate();

        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // A new drawable clears the bitmap and the toggle state; setting viewWidth to 0 makes the
        // fit run again once the new bitmap is captured.
        if (bitmap != null && getDrawable() != shownDrawable) {
            bitmap = null;
            viewWidth = 0;
            isZoomed = false;
        }
        if(bitmap!=null){
            if (this.viewWidth == 0 || this.viewHeight == 0) {
                initImage();
            }

            canvas.save();
            canvas.drawBitmap(this.bitmap, this.drawMatrix, null);
            canvas.restore();

        }else {
            // Until a bitmap exists, ImageView draws the drawable; the capture and invalidate
            // switch the next pass to matrix drawing.
            super.onDraw(canvas);
            if (this.getDrawable() != null) {
                shownDrawable = getDrawable();
                bitmap = drawableToBitmap(getDrawable());
                invalidate();
            } else {
                // With no drawable, an invalidate is posted 1000 ms later; each such draw posts
                // another, so the check repeats every second until a drawable appears.
                HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                },1000);
            }
        }



    }


    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Once a bitmap exists and zoom is enabled, every event is consumed here; otherwise
        // ImageView handles it.
        if (bitmap != null && this.zoomEnabled) {
        } else {
            return super.onTouchEvent(motionEvent);
        }
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.mode = 1;

                this.startPoint.x = motionEvent.getX();
                this.startPoint.y = motionEvent.getY();

                this.savedMatrix.set(this.drawMatrix);
                // A down within 300 ms of the previous down counts as a double tap; the snapshot
                // is taken again because toggleZoom replaced drawMatrix.
                if (motionEvent.getEventTime() - this.lastTapTime < 300) {
                    toggleZoom(motionEvent.getX(), motionEvent.getY());
                    this.savedMatrix.set(this.drawMatrix);

                }
                this.lastTapTime = motionEvent.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                this.mode = 0;

                fixTranslation();    //处理越界问题

                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == 2) {
                    // The ratio is measured against the spacing when the second finger landed and
                    // applied to that moment's snapshot. Example: fingers 200px apart then and
                    // 260px apart now give 1.3.
                    float scale = pinchSpacing(motionEvent) / this.oldDist;
                    if (scale > 1.01 || scale < 0.99) {
                        this.workMatrix.set(this.savedMatrix);    //使用存储矩阵
                        this.workMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);//放大
                        // A rejected scale leaves drawMatrix unchanged; workMatrix is rebuilt from
                        // savedMatrix on the next move.
                        if (isScaleInRange()) {
                            this.drawMatrix.set(this.workMatrix);
                            invalidate();

                        }
                    }
                } else if (this.mode == 1) {
                    // X and Y are applied and checked one after the other, so an axis that is
                    // blocked at an edge stays still while the other axis keeps moving.
                    if (1.0f < distanceToPoint(motionEvent, this.startPoint)) {
                        this.workMatrix.set(this.savedMatrix);
                        this.workMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, 0.0f);
                        if (motionEvent.getX() > this.startPoint.x) {
                            if (canScroll(1)) {
                                this.savedMatrix.set(this.workMatrix);
                            } else {
                                this.workMatrix.set(this.savedMatrix);
                            }
                        } else if (canScroll(0)) {
                            this.savedMatrix.set(this.workMatrix);
                        } else {
                            this.workMatrix.set(this.savedMatrix);
                        }
                        workMatrix.postTranslate(0.0f, motionEvent.getY() - this.startPoint.y);
                        if (motionEvent.getY() > this.startPoint.y) {
                            if (canScroll(3)) {
                                this.savedMatrix.set(workMatrix);
                            } else {
                                this.workMatrix.set(this.savedMatrix);
                            }
                        } else if (canScroll(2)) {
                            this.savedMatrix.set(workMatrix);
                        } else {
                            this.workMatrix.set(this.savedMatrix);
                        }
                        this.drawMatrix.set(this.workMatrix);
                        invalidate();
                        // Resetting startPoint and savedMatrix makes each move event apply only
                        // its own delta.
                        this.startPoint.x = motionEvent.getX();
                        this.startPoint.y = motionEvent.getY();
                        this.savedMatrix.set(this.drawMatrix);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.oldDist = pinchSpacing(motionEvent);
                // A pinch starts only when the fingers are more than 10px apart, which keeps
                // oldDist well above zero for the ratio.
                if (this.oldDist > 10.0f) {
                    this.mode = 2;            //存储矩阵为放大赋值

                    this.savedMatrix.set(this.drawMatrix);
                    calcMidPoint(this.midPoint, motionEvent);

                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the remaining finger does not drag until a
                // new ACTION_DOWN.
                this.mode = 0;

                break;
            default:


                break;
        }


        return true;
    }
}
