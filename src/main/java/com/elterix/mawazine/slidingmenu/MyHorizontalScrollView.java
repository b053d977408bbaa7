package com.elterix.mawazine.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal scroll view whose only child (a horizontal LinearLayout in the layout) holds the
 * panels side by side. Root of horz_scroll_with_list_menu.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Gives the size of panel idx for a scroll view of w by h: dims[0] width, dims[1] height.
	 */
	public interface SizeCallback {
		public void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The panels move by their buttons alone: touches go to the panels' own views. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Adds the panels in order. At the first layout each panel is sized by the callback from this
	 * view's size; at the next one the view scrolls to panel scrollToViewIdx.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			parent.addView(child);
		}

		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			boolean sized = false;

			@Override
			public void onGlobalLayout() {
				if (!sized) {
					sized = true;
					int[] dims = new int[2];
					for (int i = 0; i < children.length; i++) {
						sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
						children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
					}
					return;
				}
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int left = 0;
				for (int i = 0; i < scrollToViewIdx; i++) {
					left += children[i].getMeasuredWidth();
				}
				scrollTo(left, 0);
				// a smooth scroll started before the panels were sized would pull the view back:
				// this one, from and to the screen panel, takes its place
				smoothScrollTo(left, 0);
			}
		});
	}
}
