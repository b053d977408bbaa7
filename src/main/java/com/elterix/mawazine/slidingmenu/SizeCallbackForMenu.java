package com.elterix.mawazine.slidingmenu;

import android.widget.ImageView;

/**
 * Sizes the panels of GlobalActivity (menu, screen, search): the menu (panel 0) leaves the
 * button's width of the screen in view; the screen and the search panel take the whole width.
 * The scroll offsets of ClickListenerForScrolling and SearchAdapter rest on these widths.
 */
public class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {

	private ImageView btnSlide;

	public SizeCallbackForMenu(ImageView btnSlide) {
		this.btnSlide = btnSlide;
	}

	@Override
	public void getViewSize(int idx, int w, int h, int[] dims) {
		dims[0] = w;
		dims[1] = h;
		if (idx == 0) {
			dims[0] = w - btnSlide.getMeasuredWidth();
		}
	}
}
