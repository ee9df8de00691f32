/*
 * Callback that reports the end of a gift animation.
 */
package com.eltevel.ui.fragment;

public interface GiftFragmentAnimationCallBack {
    void onAnimationEnd(boolean mTextIng);
}
