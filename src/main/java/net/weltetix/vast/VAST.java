package net.weltetix.vast;

import net.weltetix.vast.ad.VASTAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST document: its version and the ads it holds, in document order.
 */
public class VAST {

    private String mVersion;

    private List<VASTAd> mAds = new ArrayList<VASTAd>();

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public List<VASTAd> getAds() {
        return mAds;
    }

    public void setAds(List<VASTAd> ads) {
        mAds = ads;
    }

    public String toString() {
        return "VAST [mVersion=" + mVersion + ", mAds=" + mAds + "]";
    }

}
