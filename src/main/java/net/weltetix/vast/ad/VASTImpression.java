/*
 * Holds one impression's id and URI as unvalidated strings; inline ads keep a list of these.
 */
package net.weltetix.vast.ad;

public class VASTImpression {

    private String mId;

    private String mURI;

    public String getId() {
        return mId;
    }

    public String getURI() {
        return mURI;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setURI(String uri) {
        mURI = uri;
    }

    public String toString() {
        return "Impression [mId=" + mId + ", mURI=" + mURI + "]";
    }

}
