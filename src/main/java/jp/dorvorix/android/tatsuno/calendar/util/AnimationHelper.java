/*
 * Builds slide-in and slide-out animations; each public method calls slide, so all of them are 300
 * ms accelerating TranslateAnimations whose start and end are fractions of the parent's size.
 */
package jp.dorvorix.android.tatsuno.calendar.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 月送り用のスライドアニメーション. Context なしで作れるようコードで生成する(親に対する相対位置)。
 */
public class AnimationHelper {

	private static final long DURATION = 300;

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f, 0.0f, 0.0f);
	}

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f, 0.0f, 0.0f);
	}

	public static Animation inFromTopAnimation() {
		return slide(0.0f, 0.0f, -1.0f, 0.0f);
	}

	public static Animation outToBottomAnimation() {
		return slide(0.0f, 0.0f, 0.0f, 1.0f);
	}

	public static Animation inFromBottomAnimation() {
		return slide(0.0f, 0.0f, 1.0f, 0.0f);
	}

	public static Animation outToTopAnimation() {
		return slide(0.0f, 0.0f, 0.0f, -1.0f);
	}

	/**
	 * Each value is a multiple of the parent's width or height: inFromLeftAnimation goes from -1.0
	 * to 0.0, so the view starts one parent width to the left and ends at its own place. A new
	 * instance is returned on every call, so no two views share one animation.
	 */
	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
