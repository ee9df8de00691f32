/*
 * A base creative record with an ad id, an id and a sequence number; companion ads extend it, and
 * inline ads keep a list of creatives.
 */
package net.weltetix.vast.ad;

public class VASTCreative {

    private String mAdId;

    private String mId;

    /**
     * A primitive int, so an unset sequence reads as zero rather than null.
     */
    private int mSequence;

    public String getAdId() {
        return mAdId;
    }

    public String getId() {
        return mId;
    }

    public int getSequence() {
        return mSequence;
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    public String toString() {
        return "Creative [mId=" + mId +
                ", mSequence=" + mSequence +
                ", mAdId=" + mAdId +
                "]";
    }

}
