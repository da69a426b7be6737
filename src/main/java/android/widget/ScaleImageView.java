/*
 * Draws a circle in bgColor and fills it from the bottom with a resource image up to the
 * percentage in value. Two bitmaps are cached. bitmap is the resource scaled to twice the view
 * width, and bitmap2 is the finished circle with that image laid in at the fill height.
 * updateValue drops only bitmap2, initValue drops both and sets a new resource, and onDestroy
 * frees both.
 */
package android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;

/**
 * 按比例填充图片的圆形view
 */
public class ScaleImageView extends ImageView{

	Bitmap bitmap = null;
	Bitmap bitmap2;
	/**
	 * SRC_ATOP draws the image only where the circle already has pixels, which clips it to the
	 * circle.
	 */
	PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	Paint bitmapPaint = new Paint();
	Paint bgPaint = new Paint();
	/**
	 * Fill level in percent: 80 covers the lower 80% of the height.
	 */
	private int value=80;
	private int bgColor = 0;
	private int imgRes = 0;
	private float centerScal = 0.5f;

	public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context) {
		super(context);
	}

	public void setBgcolor(int colorRes){
		bgColor = colorRes;
	}

	public void updateValue(final int value){
		this.value=value;
		if(bitmap2!=null && !bitmap2.isRecycled()){
			bitmap2.recycle();
			bitmap2=null;
		}
		invalidate();
	}

	public void initValue(int imgRes, int bgColor, int value){
		this.value=value;
		this.bgColor=bgColor;
		this.imgRes=imgRes;
		MemCacheUtil.recycleBitmap(bitmap, bitmap2);
		bitmap = null;
		bitmap2 = null;
		invalidate();
	}

	public void setCenterScal(float scal){
		if(scal>0){
			centerScal = scal;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bitmaps cannot be created with zero size, so drawing is retried after 100 ms until the
		// view has been laid out.
		if(getWidth()==0 || getHeight()==0){
			HandlerUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			}, 100L);
			return;
		}
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(bgColor);
		// The centre and radius come from the width alone, so the circle's diameter is the view
		// width.
		canvas.drawCircle(getWidth()/2, getWidth()/2, getWidth()/2, bgPaint);
		if(imgRes==0){
			return;
		}

		if (bitmap == null) {
			Bitmap source = BitmapFactory.decodeResource(getResources(), imgRes);
			Matrix matrix = new Matrix();
			// Makes the scaled image twice the view width: a 100 px view and a 50 px source give
			// scale 4, so the image is 200 px wide.
			float scale = getWidth()*2.0f/ source.getWidth();
			matrix.postScale(scale, scale);
			// This scaled copy is cached and built again only after initValue clears it.
			bitmap = Bitmap.createBitmap(source, 0, 0,source.getWidth(), source.getHeight(), matrix, true);
			// At a scale of 1 the copy can be the source itself, which must stay alive.
			if(bitmap!=source)
				source.recycle();
		}
		if(bitmap2==null){
			int canvasHeight = getHeight();
			// With value 80 and height 100, scale is 0.2, so the image top sits at 20 px.
			float scale = (100-value)/100f;
			float top = scale*canvasHeight;

			// Lines up the point at centerScal of the image width with the view centre. With a 200
			// px image, a 100 px view and 0.5, left is -(100-50) = -50.
			float left = -(bitmap.getWidth()*centerScal - getWidth()/2);

			// A square of width by width, matching the circle drawn into it.
			bitmap2 = Bitmap.createBitmap(getWidth(), getWidth(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(bitmap2);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(bgColor);
			mCanvas.drawCircle(getWidth()/2,getWidth()/2, getWidth()/2, paint);
			paint.setXfermode(mode);
			mCanvas.drawBitmap(bitmap, left, top, paint);
			bitmapPaint.setAntiAlias(true);
		}
		canvas.drawBitmap(bitmap2, 0, 0, bitmapPaint);
	}

	public void onDestroy(){
		MemCacheUtil.recycleBitmap(bitmap, bitmap2);
		bitmap = null;
		bitmap2 = null;
	}

}
