/*
 * Receives a ScrollViewExt with its new and previous x, y scroll positions.
 */
package com.elterix.mawazine.util;

public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView,
                         int x, int y, int oldx, int oldy);
}
