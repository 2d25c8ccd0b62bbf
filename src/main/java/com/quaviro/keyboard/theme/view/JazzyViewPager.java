package com.quaviro.keyboard.theme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that turns its pages while they scroll, after the chosen transition effect.
 */
public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		Tablet
	}

	private static final float TABLET_ANGLE = 30f;

	private TransitionEffect mEffect;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * The page view that the adapter put at this position, or null where there is none.
	 */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		if (obj == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.Tablet) {
			boolean scrolling = offset > 0;
			// The left page turns about its right edge, the right page about its left edge.
			turn(findViewFromObject(position), true, scrolling ? TABLET_ANGLE * offset : 0);
			turn(findViewFromObject(position + 1), false, scrolling ? -TABLET_ANGLE * (1 - offset) : 0);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void turn(View page, boolean left, float rotation) {
		if (page != null) {
			page.setPivotX(left ? page.getWidth() : 0);
			page.setPivotY(page.getHeight() * 0.5f);
			page.setRotationY(rotation);
		}
	}
}
