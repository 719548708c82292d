/*
 * Builds and runs property animations on Views: fades, slides along X or Y paired with a fade, and
 * scale-plus-fade pops. The void methods start their animation at once, and some signal the end by
 * sending empty message 0 to a caller's Handler. The methods that return an ObjectAnimator only
 * configure it and leave starting or grouping to the caller. No state is kept between calls; each
 * call builds new animators for the view it is given.
 */
package com.pelvavik;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationUtil {

	/**
	 * Animates alpha from 0 to 1 over 700 ms. The start listener also sets visibility, so a view
	 * that is GONE or INVISIBLE appears only when the animation begins.
	 */
	public void fadeIn(final View v) {

		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
		fadeIn.setDuration(700);

		final AnimatorSet mAnimationSet = new AnimatorSet();
		mAnimationSet.play(fadeIn);

		mAnimationSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Alpha is forced to 0 before the view is made visible, so the view does not show
				// at its previous opacity for a frame.
				v.setAlpha(0f);
				v.setVisibility(View.VISIBLE);
			}
		});

		mAnimationSet.start();
	}

	/**
	 * Animates alpha from 1 to 0 over 700 ms, then sets the view GONE so it stops taking layout
	 * space. Alpha stays at 0 afterwards, which fadeIn resets at its start.
	 */
	public void fadeOut(final View v) {
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
		fadeOut.setDuration(700);

		final AnimatorSet mAnimationSet = new AnimatorSet();

		mAnimationSet.play(fadeOut);

		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				v.setVisibility(View.GONE);
			}
		});

		mAnimationSet.start();
	}

	/**
	 * Slides translationX from start to end while fading in, both lasting duration ms after an
	 * offset ms delay. Visibility is not touched, so the view must already be visible.
	 */
	public void translateX(final View v, float start, float end,
			long duration, long offset) {

		final ObjectAnimator translate = ObjectAnimator.ofFloat(v,
				"translationX", start, end);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);

		fadeIn.setDuration(duration);
		translate.setDuration(duration);

		final AnimatorSet mAnimationSet = new AnimatorSet();
		// The set's interpolator is applied to both children. DecelerateInterpolator(3) follows
		// 1-(1-t)^6, so at half the duration the view has covered about 98% of the distance.
		mAnimationSet.setInterpolator(new DecelerateInterpolator(3));
		// Neither play call is linked with with/before/after, so both animators start together
		// when the set starts.
		mAnimationSet.play(translate);
		mAnimationSet.play(fadeIn);
		mAnimationSet.setStartDelay(offset);

		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				Log.i("TEST", "Translate ended");
			}
		});

		mAnimationSet.start();

	}

	/**
	 * Mirror of translateX that fades out instead of in. At the end it sends message 0 to handler
	 * when one is given. The view is left at alpha 0 with its visibility unchanged.
	 */
	public void outGoingX(final View v, float start, float end,
			long duration, long offset, final Handler handler) {

		final ObjectAnimator translate = ObjectAnimator.ofFloat(v,
				"translationX", start, end);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);

		fadeOut.setDuration(duration);
		translate.setDuration(duration);

		final AnimatorSet mAnimationSet = new AnimatorSet();
		mAnimationSet.setInterpolator(new DecelerateInterpolator(3));
		mAnimationSet.play(translate);
		mAnimationSet.play(fadeOut);
		mAnimationSet.setStartDelay(offset);

		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
				Log.i("TEST", "Translate ended");
			}
		});

		mAnimationSet.start();

	}

	/**
	 * Returns an unstarted translationX animator with its delay set. It has no interpolator of its
	 * own, so it uses ObjectAnimator's default accelerate-decelerate curve unless the caller's set
	 * overrides it.
	 */
	public ObjectAnimator outGoingX(final View v, float start, float end,
			long duration, long offset) {
		ObjectAnimator translate = ObjectAnimator.ofFloat(v, "translationX",
				start, end);
		translate.setDuration(duration);
		translate.setStartDelay(offset);
		return translate;
	}

	/**
	 * Returns an unstarted alpha 1 to 0 animator, meant to be started or combined by the caller,
	 * for example with the outGoingX overload.
	 */
	public ObjectAnimator outGoingFade(final View v, long duration, long offset) {
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
		fadeOut.setDuration(duration);
		fadeOut.setStartDelay(offset);
		return fadeOut;
	}

	/**
	 * Returns an unstarted translationY animator. DecelerateInterpolator(2) follows 1-(1-t)^4,
	 * which is gentler than the factor 3 used by the set-based methods.
	 */
	public ObjectAnimator translateY(final View v, float start, float end,
			long duration, long offset) {
		ObjectAnimator translate = ObjectAnimator.ofFloat(v, "translationY",
				start, end);
		translate.setDuration(duration);
		translate.setInterpolator(new DecelerateInterpolator(2));
		translate.setStartDelay(offset);
		return translate;
	}

	/**
	 * Vertical counterpart of translateX: slides translationY while fading in, with the same
	 * curve, duration and delay rules.
	 */
	public void incomingY(final View v, float start, float end, long duration,
			long offset) {

		final ObjectAnimator translate = ObjectAnimator.ofFloat(v,
				"translationY", start, end);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);

		fadeIn.setDuration(duration);
		translate.setDuration(duration);

		final AnimatorSet mAnimationSet = new AnimatorSet();
		mAnimationSet.setInterpolator(new DecelerateInterpolator(3));
		mAnimationSet.play(translate);
		mAnimationSet.play(fadeIn);
		mAnimationSet.setStartDelay(offset);

		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				Log.i("TEST", "Translate ended");
			}
		});

		mAnimationSet.start();

	}

	/**
	 * Vertical counterpart of the Handler form of outGoingX: slides translationY while fading out,
	 * then sends message 0 to handler if it is not null.
	 */
	public void outGoingY(final View v, float start, float end, long duration,
			long offset, final Handler handler) {

		final ObjectAnimator translate = ObjectAnimator.ofFloat(v,
				"translationY", start, end);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);

		fadeOut.setDuration(duration);
		translate.setDuration(duration);

		final AnimatorSet mAnimationSet = new AnimatorSet();
		mAnimationSet.setInterpolator(new DecelerateInterpolator(3));
		mAnimationSet.play(translate);
		mAnimationSet.play(fadeOut);
		mAnimationSet.setStartDelay(offset);

		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
				Log.i("TEST", "Translate ended");
			}
		});

		mAnimationSet.start();

	}

	/**
	 * Grows the view from half size to full on both axes while fading in, over 500 ms after
	 * offset. The set-level duration overrides each child's duration. OvershootInterpolator(1.5f)
	 * carries the scale briefly past 1 before it settles.
	 */
	public void incomingScale(final View v, long offset) {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1f);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(scaleX).with(scaleY).with(fadeIn);
		animatorSet.setInterpolator(new OvershootInterpolator(1.5f));
		animatorSet.setDuration(500);
		animatorSet.setStartDelay(offset);
		animatorSet.start();
	}

	/**
	 * Reverse of incomingScale: shrinks to half size while fading out. The same overshoot curve
	 * pushes the values beyond their end before settling. When shouldHandle is true, handler must
	 * be non-null, because it is not checked here.
	 */
	public void outGoingScale(final View v, long offset,
			final boolean shouldHandle, final Handler handler) {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.5f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.5f);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(scaleX).with(scaleY).with(fadeOut);
		animatorSet.setInterpolator(new OvershootInterpolator(1.5f));
		animatorSet.setDuration(500);
		animatorSet.setStartDelay(offset);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The message is sent only on the set's end callback, so it arrives after the
				// delay plus the 500 ms run.
				if (shouldHandle) {
					handler.sendEmptyMessage(0);
				}
				super.onAnimationEnd(animation);
			}

		});
		animatorSet.start();
	}

}
