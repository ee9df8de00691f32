package net.weltetix.vast.ad;

/**
 * Base type for the ads of a VAST document, such as VASTInLine.
 */
public class VASTAd {

    private String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

}
