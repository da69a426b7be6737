/*
 * Draws a thick circular track with a gradient arc over it whose length shows progress as a
 * percentage. The constructor sets default colors and angles, lets XML attributes override them,
 * then builds the stroke paint. updateProgress stores the target and either sets the drawn value
 * at once or animates it up from 0. On every pass onDraw sizes the arc from the view width and
 * sweeps animatedProgress percent of sweepAngle.
 */
package com.prilatia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lanrazo.new_pedicure.check.R;

/**
 * 运动进度条（渐变圆弧）
 */
public class SportProgressView extends View {
	/**
	 * Kept so readAttributes can reach the theme while the constructor is still running.
	 */
	public final Context context;
	public Paint paint;
	/**
	 * Holds the last value passed to updateProgress; onDraw reads animatedProgress instead, which
	 * trails this value during an animation.
	 */
	public int progress;
	public int startAngle,sweepAngle,startColor,endColor, emptyColor, progressWidth;
	public boolean round;
	public float animatedProgress;

	public SportProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SportProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		startColor = Color.parseColor("#49BCCE");
		endColor = Color.parseColor("#FF6766");
		emptyColor = Color.parseColor("#EAEAEA");
		// drawArc measures clockwise from 3 o'clock, so 90 starts the track at the bottom and a
		// 300-degree sweep leaves a 60-degree gap.
		startAngle = 90;
		sweepAngle = 300;
		readAttributes(attrs, defStyleAttr);
		initPaint();
	}

	public final void initPaint(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(progressWidth);
		paint.setStyle(Paint.Style.STROKE);
	}

	public final void readAttributes(AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SportProgressView, defStyleAttr, 0);
		int count = a.getIndexCount();
		// Only attributes actually set appear in this indexed loop, so absent ones keep the
		// constructor defaults.
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.SportProgressView_spStartColor) {
				startColor = a.getColor(attr, startColor);
			} else if (attr == R.styleable.SportProgressView_spEndColor) {
				endColor = a.getColor(attr, endColor);
			} else if (attr == R.styleable.SportProgressView_spEmptyColor) {
				emptyColor = a.getColor(attr, emptyColor);
			} else if (attr == R.styleable.SportProgressView_spProgressWidth) {
				// initPaint applies this width, but onDraw replaces progressWidth with 15% of the
				// view width before each draw.
				progressWidth = a.getDimensionPixelSize(attr, 32);
			} else if (attr == R.styleable.SportProgressView_spStartAngle) {
				startAngle = a.getInt(attr, 120);
			} else if (attr == R.styleable.SportProgressView_spMaxAngle) {
				sweepAngle = a.getColor(attr, 360);
			} else if (attr == R.styleable.SportProgressView_spRound) {
				round = a.getBoolean(attr, false);
			}
		}
		// Returns the TypedArray to the framework once reading is done.
		a.recycle();
	}

	public void updateProgress(int progress, boolean anim){
		this.progress = progress;
		if (anim){
			startAnimation();
		}else {
			animatedProgress = progress;
			// postInvalidate allows this path to be called from a thread other than the UI thread.
			postInvalidate();
		}
	}

	public void startAnimation() {
		// Each animated update restarts from 0 rather than from the value currently drawn.
		animatedProgress = 0;
		// The animation ends at progress, which onDraw treats as a percentage of sweepAngle,
		// matching the non-animated result.
		ValueAnimator animator = ValueAnimator.ofFloat(0, ((float) progress / (float) 100) * 100f);
		// Runs for 1600 ms. Each frame stores the animated value and invalidates, so onDraw
		// redraws the arc.
		animator.setDuration(1600).start();
		animator.setInterpolator(new AccelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animatedProgress = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The geometry comes from the width only. Width 200 gives a stroke of 30, rad 98, radius
		// 67, a 32, and an oval from 32 to 165 on both axes; the height is not used.
		progressWidth = (int) (getWidth() * 0.15);
		paint.setStrokeWidth(progressWidth);
		float rad = getWidth() / 2 - 2;
		float radius = rad - progressWidth - 1;
		float a = rad - radius + 1;
		final RectF oval = new RectF(a, a, rad + radius, rad + radius);
		if (round) {
			paint.setStrokeCap(Paint.Cap.ROUND);
		}
		// The shader is cleared so the track draws in plain emptyColor, because the previous draw
		// left the gradient on the shared paint.
		paint.setColor(emptyColor);
		paint.setShader(null);
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
		int colors[] = {startColor, endColor};
		// The gradient runs left to right across the full width, so the color follows horizontal
		// position, not the angle along the arc.
		LinearGradient gradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		// The sweep is a percentage of sweepAngle: 50 with a sweepAngle of 300 gives 150 degrees,
		// and values above 100 run past the end of the track.
		canvas.drawArc(oval, startAngle, (sweepAngle * animatedProgress) / 100, false, paint);
	}

	/**
	 * Sets the progress without animation.
	 */
	public void setProgress(int progress) {
		updateProgress(progress,false);
	}
}
