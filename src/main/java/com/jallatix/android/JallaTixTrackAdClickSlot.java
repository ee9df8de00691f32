/*
 * Click-tracking slot whose processJallaTixAction is empty, so it builds and sends nothing.
 */
package com.jallatix.android;

import android.os.Handler;

class JallaTixTrackAdClickSlot  extends JallaTixTrackSlot {
    JallaTixTrackAdClickSlot(Handler hd){
        super(hd);
    }

    @Override
    protected void processJallaTixAction(JallaTixAction action) {

    }
}
