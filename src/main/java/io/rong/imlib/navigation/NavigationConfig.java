/*
 * Mutable holder for the location settings that Navigation.parse fills from JSON. Any setting
 * missing from that JSON keeps the Java default of false, 0 or null.
 */
package io.rong.imlib.navigation;

public class NavigationConfig {
    private boolean configure;
    /**
     * Stored and returned by reference with no copy, so a caller changing the array changes this
     * config.
     */
    private int[] conversationTypes;
    private int maxParticipant;
    private int refreshInterval;
    private int distanceFilter;
    private boolean hasUserSystem;
    private String voipServer;
    private String code;
    private String server;
    private String uploadServer;

    public boolean isConfigure() {
        return configure;
    }

    public void setConfigure(boolean configure) {
        this.configure = configure;
    }

    public int[] getConversationTypes() {
        // Null when the JSON had no conversationTypes array.
        return conversationTypes;
    }

    public void setConversationTypes(int[] conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public int getMaxParticipant() {
        return maxParticipant;
    }

    public void setMaxParticipant(int maxParticipant) {
        this.maxParticipant = maxParticipant;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getDistanceFilter() {
        return distanceFilter;
    }

    public void setDistanceFilter(int distanceFilter) {
        this.distanceFilter = distanceFilter;
    }
}
