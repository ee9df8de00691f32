/*
 * Pairs a tracking event kind with a URI; the enum's parse method maps event names onto its
 * constants, ignoring case.
 */
package net.weltetix.vast.ad;

public class VASTTracking {

    public enum TrackingEventType {

        CreativeView,
        Start,
        Midpoint,
        FirstQuartile,
        ThirdQuartile,
        Complete,
        Mute,
        Unmute,
        Pause,
        Rewind,
        Resume,
        Fullscreen,
        Expand,
        Collapse,
        AcceptInvitation,
        Close;

        /**
         * Compares the text against constant names ignoring case, so "firstquartile" gives
         * FirstQuartile; null or unknown names give null, which callers must handle.
         */
        public static TrackingEventType parse(String value) {
            for (TrackingEventType type : TrackingEventType.values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }

    }

    private TrackingEventType mEvent;

    private String mURI;

    public TrackingEventType getEvent() {
        return mEvent;
    }

    public String getURI() {
        return mURI;
    }

    public void setEvent(TrackingEventType event) {
        mEvent = event;
    }

    public void setURI(String uri) {
        mURI = uri;
    }

    public String toString() {
        return "Tracking [mEvent=" + mEvent +
                ", mURI=" + mURI +
                "]";
    }

}
