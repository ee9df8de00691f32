package net.weltetix.vast.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * One companion of a VASTCompanionAds creative: its size, resource, click-through and trackings.
 */
public class VASTCompanionAd {

    private String mId;

    private int mWidth;

    private int mHeight;

    private VASTCompanionResource mResource;

    private String mClickThrough;

    private List<VASTTracking> mTrackings = new ArrayList<VASTTracking>();

    public String getId() {
        return mId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public VASTCompanionResource getResource() {
        return mResource;
    }

    public String getClickThrough() {
        return mClickThrough;
    }

    public List<VASTTracking> getTrackings() {
        return mTrackings;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setResource(VASTCompanionResource resource) {
        mResource = resource;
    }

    public void setClickThrough(String clickThrough) {
        mClickThrough = clickThrough;
    }

    public void setTrackings(List<VASTTracking> trackings) {
        mTrackings = trackings;
    }

    public String toString() {
        return "CompanionAd [mId=" + mId +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mResource=" + mResource +
                ", mClickThrough=" + mClickThrough +
                ", mTrackings=" + mTrackings +
                "]";
    }

}
