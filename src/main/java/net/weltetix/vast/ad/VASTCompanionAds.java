/*
 * A creative subtype that holds a list of companion ads, which starts empty and can be replaced
 * whole by the setter.
 */
package net.weltetix.vast.ad;

import java.util.ArrayList;
import java.util.List;

public class VASTCompanionAds extends VASTCreative {

    private List<VASTCompanionAd> mCompanions = new ArrayList<VASTCompanionAd>();

    public List<VASTCompanionAd> getCompanions() {
        return mCompanions;
    }

    public void setCompanions(List<VASTCompanionAd> companions) {
        // Stores the reference itself, so a null passed here is what the getter and toString then
        // see.
        mCompanions = companions;
    }

    public String toString() {
        return "CompanionAds [mCompanions=" + mCompanions + "]";
    }

}
