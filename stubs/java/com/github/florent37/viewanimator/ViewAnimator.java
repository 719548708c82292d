// Stand-in for the ViewAnimator library (com.github.florent37.viewanimator), which Maven Central
// does not serve: a small working replacement holding only the members the app calls.
package com.github.florent37.viewanimator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ViewAnimator {

	private final View view;
	private boolean wobble;
	private long duration = 300;
	private int repeatCount;

	private ViewAnimator(View view) {
		this.view = view;
	}

	public static ViewAnimator animate(View view) {
		return new ViewAnimator(view);
	}

	public ViewAnimator wobble() {
		wobble = true;
		return this;
	}

	public ViewAnimator duration(long duration) {
		this.duration = duration;
		return this;
	}

	/** Plays the animation once and then this many more times. */
	public ViewAnimator repeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
		return this;
	}

	public void start() {
		if (!wobble) return;
		// Swings left and right about the view's centre, each swing smaller than the last.
		float shift = view.getWidth() / 4f;
		ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationX",
				0, -shift, shift * 0.8f, -shift * 0.6f, shift * 0.4f, -shift * 0.2f, 0);
		ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0, -5, 4, -3, 2, -1, 0);
		for (ValueAnimator animator : new ValueAnimator[]{translate, rotate}) {
			animator.setRepeatCount(repeatCount);
			animator.setRepeatMode(ValueAnimator.RESTART);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(translate, rotate);
		set.setDuration(duration);
		set.start();
	}
}
