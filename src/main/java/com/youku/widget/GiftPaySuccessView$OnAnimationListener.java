package com.youku.widget;

/**
 * Callback invoked once an animation finishes, so implementers can react to completion.
 */
interface OnAnimationListener {
  void onAnimationEnd();
}
