/*
 * Builds, at construction, an endless linear spin of the image view itself: one full 0 to 360
 * degree turn every 4 seconds, restarting from 0. The animator is only created here and is exposed
 * for callers to start, pause or cancel.
 */
package android.mywidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** 音乐播放按钮动画效果 */
public class MusicButton extends ImageView {
	
    public ObjectAnimator rotateAnimator;
    public int animationState;

    public MusicButton(Context context) {
        super(context);
        initAnimation(); // 初始化动画
    }

    public MusicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation(); // 初始化动画
    }

    public MusicButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation(); // 初始化动画
    }

    /** 初始化动画 */
    public final void initAnimation() {
        animationState = 3;
        // The "rotation" property resolves to View.setRotation, so the view turns around its
        // pivot, which is its centre by default.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotateAnimator.setDuration(4000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // Each cycle jumps back to 0, which looks seamless because 360 and 0 degrees coincide.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

}
