/*
 * Stand-in for the JalvaTia ad network SDK (no registry serves it): an ad request.
 */
package com.jalvatia.ads;

public class AdRequest {

    private int orientation;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
