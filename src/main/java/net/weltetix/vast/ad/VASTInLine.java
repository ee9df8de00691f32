/*
 * Collects the parts of an inline ad: the ad system, the title, description, survey and error
 * strings, the pricing, and lists of impressions, creatives and extensions. The three lists start
 * as empty ArrayLists, so their getters return non-null lists until a setter passes null. The
 * getters return the stored lists themselves, so adding to a returned list changes this object.
 */
package net.weltetix.vast.ad;

import java.util.ArrayList;
import java.util.List;

public class VASTInLine extends VASTAd {

    private VASTAdSystem mAdSystem;

    private String mAdTitle;

    private List<VASTCreative> mCreatives;

    private String mDescription;

    private String mError;

    private List<IVASTExtension> mExtensions;

    /**
     * Initialised here while the other two lists are set in the constructor; both run before any
     * setter can, so the effect is the same.
     */
    private List<VASTImpression> mImpressions = new ArrayList<VASTImpression>();

    private VASTPricing mPricing;

    private String mSurvey;

    public VASTInLine() {
        mCreatives = new ArrayList<VASTCreative>();
        mExtensions = new ArrayList<IVASTExtension>();
    }

    public VASTAdSystem getAdSystem() {
        return mAdSystem;
    }

    public String getAdTitle() {
        return mAdTitle;
    }

    public List<VASTCreative> getCreatives() {
        return mCreatives;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getError() {
        return mError;
    }

    public List<IVASTExtension> getExtensions() {
        return mExtensions;
    }

    public List<VASTImpression> getImpressions() {
        return mImpressions;
    }

    public VASTPricing getPricing() {
        return mPricing;
    }

    public String getSurvey() {
        return mSurvey;
    }

    public void setAdSystem(VASTAdSystem adSystem) {
        mAdSystem = adSystem;
    }

    public void setAdTitle(String adTitle) {
        mAdTitle = adTitle;
    }

    /**
     * Replaces the list by reference, so later changes to the caller's list show through this
     * object.
     */
    public void setCreatives(List<VASTCreative> creatives) {
        mCreatives = creatives;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setError(String error) {
        mError = error;
    }

    public void setExtensions(List<IVASTExtension> extensions) {
        mExtensions = extensions;
    }

    public void setImpressions(List<VASTImpression> impressions) {
        mImpressions = impressions;
    }

    public void setPricing(VASTPricing pricing) {
        mPricing = pricing;
    }

    public void setSurvey(String survey) {
        mSurvey = survey;
    }

    /**
     * Pricing is left out of this text, so two ads that differ only in pricing print the same.
     */
    public String toString() {
        return "InLine [mAdSystem=" + mAdSystem +
                ", mAdTitle=" + mAdTitle +
                ", mDescription=" + mDescription +
                ", mSurvey=" + mSurvey +
                ", mError=" + mError +
                ", mImpressions=" + mImpressions +
                ", mCreatives=" + mCreatives +
                ", mExtensions=" + mExtensions +
                "]";
    }

}
