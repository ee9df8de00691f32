/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** The input bar under a conversation, which an input provider fills. */
public class InputView extends LinearLayout {
    public InputView(Context context) {
        super(context);
    }
}
