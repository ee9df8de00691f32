package net.weltetix.vast.ad;

/**
 * The name and version of the ad server that returned an ad.
 */
public class VASTAdSystem {

    private String mName;

    private String mVersion;

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String toString() {
        return "AdSystem [mName=" + mName + ", mVersion=" + mVersion + "]";
    }

}
