/*
 * Groups the enums used as shared constants. Each enum except ApiFramework pairs every constant
 * with a text value, exposes it through IOpenAdEnum.getValue, and offers a static parse. parse
 * scans values() in declaration order with equalsIgnoreCase and returns the first match, or null
 * when nothing matches or the input is null. AdSlotType also carries an int code with its own
 * lookup.
 */
package org.ixvatro.constants;

public interface IOpenAdContants {
  

  /**
   * Device classes keyed by lowercase text. parse("Tablet") yields TABLET because matching ignores
   * case.
   */
  static enum DeviceType implements IOpenAdEnum {
    UNKNOWN("unknown"), TABLET("tablet"), PHONE("phone");

    private final String value;

    DeviceType(String deviceType) {
      value = deviceType;
    }

    @Override
    public String getValue() {
      return value;
    }

    /**
     * Returns null, not UNKNOWN, when t matches no constant, so callers must handle null.
     */
    public static DeviceType parse(String t) {
      DeviceType result = null;
      for (DeviceType type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }

      return result;
    }
  }

  /**
   * ULTRA_HD is matched by the text "ultra_hd", with an underscore rather than a space or hyphen.
   */
  static enum VideoQuality implements IOpenAdEnum {
    UNKNOWN("unknown"), ULTRA_HD("ultra_hd"), HD("hd"), SD("sd"), LOW("low");

    private final String value;

    VideoQuality(String deviceType) {
      value = deviceType;
    }

    @Override
    public String getValue() {
      return value;
    }

    public static VideoQuality parse(String t) {
      VideoQuality result = null;
      for (VideoQuality type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }

      return result;
    }
  }

  /**
   * THE_3RD_PARTY is the constant parsed from and written as "swf".
   */
  static enum CreativeType implements IOpenAdEnum {
    UNKNOWN("unknown"), VIDEO("video"), IMG("img"), THE_3RD_PARTY("swf"), ;

    private final String value;

    CreativeType(String deviceType) {
      value = deviceType;
    }

    @Override
    public String getValue() {
      return value;
    }

    public static CreativeType parse(String t) {
      CreativeType result = null;
      for (CreativeType type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }

      return result;
    }
  }

  /**
   * Each slot kind has lowercase text and an int code. UNKNOWN's code, -999999, lies outside the
   * range 7 to 12 used by the others.
   */
  static enum AdSlotType implements IOpenAdEnum {
    UNKNOWN("unknown", -999999), 
    PREROLL("preroll", 7), 
    MIDROLL("midroll", 8), 
    POSTROLL("postroll", 9), 
    PAUSEROLL("pauseroll", 10), 
    OVERLAY("overlay", 11), 
    DISPLAY("display", 12);

    private final String value;
    private final int code;

    AdSlotType(String deviceType, int code) {
      value = deviceType;
      this.code = code;
    }

    @Override
    public String getValue() {
      return value;
    }

    public int getIntCode() {
      return code;
    }

    public Boolean isLinear() {
      return this == PREROLL || this == MIDROLL || this == POSTROLL;
    }

    /**
     * DISPLAY and PAUSEROLL count as non-linear. OVERLAY and UNKNOWN are false under both this
     * check and isLinear.
     */
    public Boolean isNonLinear() {
      return this == DISPLAY || this == PAUSEROLL;
    }

    /**
     * Decimal text of the int code, for example "7" for PREROLL. getValue gives "preroll" instead.
     */
    public String getStringCode() {
      return String.valueOf(getIntCode());
    }

    /**
     * Looks up by int code: parse(9) gives POSTROLL, and a code no constant has gives null.
     */
    public static AdSlotType parse(int c) {
      AdSlotType result = null;
      for (AdSlotType type : values()) {
        if (type.getIntCode() == c) {
          result = type;
          break;
        }
      }

      return result;
    }

    public static AdSlotType parse(String t) {
      AdSlotType result = null;
      for (AdSlotType type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }

      return result;
    }

  }

  /**
   * Values are numeric text: WIFI holds "1000", UNKNOWN holds "0", and the rest hold "1" to "15".
   * parse compares text, so "01" matches nothing.
   */
  static enum NetworkType implements IOpenAdEnum {
    WIFI("1000"), 
    UNKNOWN("0"), 
    GPRS("1"), 
    EDGE("2"), 
    UMTS("3"), 
    CDMA("4"), 
    EVDO_0("5"), 
    EVDO_A("6"),
    LxRTT("7"), 
    HSDPA("8"), 
    HSUPA("9"), 
    HSPA("10"), 
    IDEN("11"), 
    EVDO_B("12"), 
    LTE("13"), 
    EHRPD("14"), 
    HSPAPlus("15");

    private final String value;

    NetworkType(String value) {
      this.value = value;
    }

    /**
     * Parses the stored text with Integer.valueOf and unboxes it, so WIFI gives 1000. Every stored
     * value is plain digits, so the parse succeeds.
     */
    public int getIntValue() {
      return Integer.valueOf(getValue());
    }

    @Override
    public String getValue() {
      return value;
    }

    public static NetworkType parse(String t) {
      NetworkType result = null;
      for (NetworkType type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }

      return result;
    }
  }

 
  /**
   * NONE is a real constant, but parse still returns null for text that matches none of the three.
   */
  static enum Orientation implements IOpenAdEnum {
    PORTRAIT("portrait"), LANDSCAPE("landscape"), NONE("none");

    private final String value;

    Orientation(String deviceType) {
      value = deviceType;
    }

    @Override
    public String getValue() {
      return value;
    }

    public static Orientation parse(String orientation) {
      Orientation result = null;
      for (Orientation o : values()) {
        if (o.getValue().equalsIgnoreCase(orientation)) {
          result = o;
          break;
        }
      }

      return result;
    }
  }

  /**
   * The values drop the MRAID_ prefix of the constant names, for example MRAID_CELL holds "cell".
   */
  static enum MraidNetworkType implements IOpenAdEnum {
    MRAID_UNKNOWN("unknown"), MRAID_OFFLINE("offline"), MRAID_CELL("cell"), MRAID_WIFI("wifi");

    private final String value;

    MraidNetworkType(String deviceType) {
      value = deviceType;
    }

    @Override
    public String getValue() {
      return value;
    }

    public static MraidNetworkType parse(String t) {
      MraidNetworkType result = null;
      for (MraidNetworkType type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }

      return result;
    }

    /**
     * Online means cell or wifi. MRAID_OFFLINE and MRAID_UNKNOWN give false.
     */
    public Boolean isOnline() {
      return this == MRAID_CELL || this == MRAID_WIFI;
    }
  }

  /**
   * Positions are matched by hyphenated text. The last constant, BOTTOM_RIGTH, holds
   * "bottom-right".
   */
  static enum MraidCloseRegionPosition implements IOpenAdEnum {
    TOP_LEFT("top-left"), 
    TOP_CENTER("top-center"), 
    TOP_RIGHT("top-right"), 
    CENTER("center"), 
    BOTTOM_LEFT("bottom-left"), 
    BOTTOM_CENTER("bottom-center"), 
    BOTTOM_RIGTH("bottom-right");

    private final String value;
    
    MraidCloseRegionPosition(String deviceType) {
      value = deviceType;
    }

    @Override
    public String getValue() {
      return value;
    }
    
    public static MraidCloseRegionPosition parse(String t) {
      MraidCloseRegionPosition result = null;
      for (MraidCloseRegionPosition type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }
      
      return result;
    }

    
  }
  
  //The type of view requested for the next state of the ad unit experience.
  static enum ViewMode implements IOpenAdEnum {
    EXPAND("expand"), 
    COLLAPSE("collapse"),
    THUMBNAIL("thumbnail");

    private final String value;
    
    ViewMode(String deviceType) {
      value = deviceType;
    }

    @Override
    public String getValue() {
      return value;
    }
    
    /**
     * parse("Expand") gives EXPAND, and unmatched text gives null.
     */
    public static ViewMode parse(String t) {
      ViewMode result = null;
      for (ViewMode type : values()) {
        if (type.getValue().equalsIgnoreCase(t)) {
          result = type;
          break;
        }
      }
      
      return result;
    }
  }

  /**
   * LEFT_BEHIND holds "left_behind" with an underscore. Matching ignores case only, so
   * "left-behind" gives null.
   */
  static enum ViewState implements IOpenAdEnum {
    LOADING("loading"), 
    DEFAULT("default"), 
    RESIZED("resized"), 
    EXPANDED("expanded"), 
    HIDDEN("hidden"),
    LEFT_BEHIND("left_behind"),
    OPENED("opened"),
    ;

    private final String value;

    ViewState(String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }

    public static ViewState parse(String t) {
      ViewState result = null;
      for (ViewState state : values()) {
        if (state.getValue().equalsIgnoreCase(t)) {
          result = state;
          break;
        }
      }

      return result;
    }
  };

  static enum VC implements IOpenAdEnum {
    UNKNOWN("unknown"),
    
    ONLINE_CONTENT_VIDEO_PAIR_ONLINE_ADVERTISING("0"),
    
    /**
     * Shares the value "0" with the constant above. Since parse returns the first match,
     * parse("0") always yields ONLINE_CONTENT_VIDEO_PAIR_ONLINE_ADVERTISING and never this
     * constant.
     */
    ONLINE_CONTENT_VIDEO_PAIR_NATIVE_ADVERTISING("0"),
    
    NATIVE_CONTENT_VIDEO_PAIR_ONLINE_ADVERTISING("1"),
    
     NATIVE_CONTENT_VIDEO_PAIR_NATIVE_ADVERTISING("2"),
    ;
    
    private final String value;

    VC(String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }
    
    public static VC parse(String t) {
      VC result = null;
      for (VC vc : values()) {
        if (vc.getValue().equalsIgnoreCase(t)) {
          result = vc;
          break;
        }
      }

      return result;
    }
    
  };
  
  /**
   * Player states as lowercase text, for example PLAYBACK_COMPLETED holds "playback_completed".
   */
  static enum VideoState implements IOpenAdEnum {
    ERROR("error"),
    IDLE("idle"),
    PREPARING("preparing"),
    PREPARED("prepared"),
    PLAYING("playing"),
    PAUSED("paused"),
    PLAYBACK_COMPLETED("playback_completed"),
    ;
    
    private final String value;

    VideoState(String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }
    
    public static VideoState parse(String t) {
      VideoState result = null;
      for (VideoState vs : values()) {
        if (vs.getValue().equalsIgnoreCase(t)) {
          result = vs;
          break;
        }
      }

      return result;
    }
    
  };
  
  /**
   * Unlike the other enums it does not implement IOpenAdEnum, so it has no text value and no
   * parse. Its constant names and ordinals are all it carries.
   */
  static enum ApiFramework {
    MRAID_1, MRAID_2, ORMMA_1, FULL_PACKAGE_OF_MOBILE_RICH_AD_INTERFACE, VIDEO, STATIC_IMAGE,
  }
  
  /**
   * parse("HTML5") and parse("html5") both give HTML5.
   */
  static enum AdUnitType implements IOpenAdEnum {
    HTML5("html5"),
    VIDEO("video"),
    IMAGE("image"),
    ;
    
    private final String value;

    AdUnitType(String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }
    
    public static AdUnitType parse(String t) {
      AdUnitType result = null;
      for (AdUnitType v : values()) {
        if (v.getValue().equalsIgnoreCase(t)) {
          result = v;
          break;
        }
      }

      return result;
    }
  }
  
  /**
   * Values are uppercase like the constant names, but parse still ignores case, so "sdk" gives
   * SDK.
   */
  static enum MessageSender implements IOpenAdEnum {
    APP("APP"),
    SDK("SDK"),
    AD("AD"),
    ;
    
    private final String value;

    MessageSender(String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }
    
    public static MessageSender parse(String t) {
      MessageSender result = null;
      for (MessageSender v : values()) {
        if (v.getValue().equalsIgnoreCase(t)) {
          result = v;
          break;
        }
      }

      return result;
    }
  }
}
