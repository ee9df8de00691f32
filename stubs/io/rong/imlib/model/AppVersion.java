/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.imlib.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

/** The versions of an app that uses the push service: its id, key, own version and SDK versions. */
public class AppVersion implements Parcelable {
    private String appId;
    private String appKey;
    private int appVersionCode;
    private int SDKVersionCode;
    private int pushVersionCode;

    public AppVersion() {
    }

    public AppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        appId = context.getPackageName();
        appKey = context.getPackageManager().getApplicationInfo(appId, PackageManager.GET_META_DATA)
                .metaData.getString("RONG_CLOUD_APP_KEY");
        appVersionCode = info.versionCode;
        pushVersionCode = io.rong.common.Build.PUSH_VERSION;
    }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public int getAppVersionCode() { return appVersionCode; }
    public void setAppVersionCode(int appVersionCode) { this.appVersionCode = appVersionCode; }
    public int getSDKVersionCode() { return SDKVersionCode; }
    public void setSDKVersionCode(int SDKVersionCode) { this.SDKVersionCode = SDKVersionCode; }
    public int getPushVersionCode() { return pushVersionCode; }
    public void setPushVersionCode(int pushVersionCode) { this.pushVersionCode = pushVersionCode; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeInt(appVersionCode);
        dest.writeInt(SDKVersionCode);
        dest.writeInt(pushVersionCode);
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            AppVersion version = new AppVersion();
            version.appId = in.readString();
            version.appKey = in.readString();
            version.appVersionCode = in.readInt();
            version.SDKVersionCode = in.readInt();
            version.pushVersionCode = in.readInt();
            return version;
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
