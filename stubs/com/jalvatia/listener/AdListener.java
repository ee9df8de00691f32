/*
 * Stand-in for the JalvaTia ad network SDK: what an ad reports.
 */
package com.jalvatia.listener;

import com.jalvatia.exception.PBException;

public interface AdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(PBException e);

    void onPresentScreen();

    void onDismissScreen();
}
