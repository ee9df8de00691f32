/*
 * A plain holder for one companion resource: its content, a creative type string, a URI, and an
 * enum marking it as static, iframe or HTML. Nothing is validated, and every field stays null
 * until its setter runs.
 */
package net.weltetix.vast.ad;

public class VASTCompanionResource {

    public enum CompanionResourceType {
        Static,
        IFrame,
        HTML;
    }

    private String mContent;

    private String mCreativeType;

    private CompanionResourceType mType;

    private String mURI;

    public String getContent() {
        return mContent;
    }

    public String getCreativeType() {
        return mCreativeType;
    }

    public CompanionResourceType getType() {
        return mType;
    }

    public String getURI() {
        return mURI;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreativeType(String creativeType) {
        mCreativeType = creativeType;
    }

    public void setType(CompanionResourceType type) {
        mType = type;
    }

    public void setURI(String uri) {
        mURI = uri;
    }

    /**
     * Prints null for any field never set instead of failing.
     */
    public String toString() {
        return "CompanionResource [mType=" + mType +
                ", mContent=" + mContent +
                ", mURI=" + mURI +
                ", mCreativeType=" + mCreativeType +
                "]";
    }

}
