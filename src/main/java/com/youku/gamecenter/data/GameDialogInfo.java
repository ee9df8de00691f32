/*
 * Holds the data for a game dialog, built through two constructors, the shorter of which passes a
 * null open type. The package version arrives as a string and is parsed to an int when the object
 * is built. isValid checks that the id and the other required string fields are non-empty.
 */
package com.youku.gamecenter.data;

public class GameDialogInfo {

    public String mId;
    public String mPic_link;
    public String mName;
    public String mIcon;
    public String mDownload_link;
    public String mPkg_id;
    public int mPkg_ver;
    public String mSource;
    public String mOpenType;
    public boolean mIsYouku;
    
    public GameDialogInfo(String id, String pic_link, String name, String icon, String download_link, String pkg_id, String pkgver, String source, String openType,boolean isYouku){
        mId = id;
        mPic_link = pic_link;
        mName = name;
        mIcon = icon;
        mDownload_link = download_link;
        mPkg_id = pkg_id;
        mPkg_ver = getPackageVersion(pkgver);
        mSource = source;
        mOpenType = openType;
        mIsYouku = isYouku;
    }
    
    public GameDialogInfo(String id, String pic_link, String name, String icon, String download_link, String pkg_id, String pkgver, String source,boolean isYouku){
        this(id, pic_link,  name,  icon,  download_link,  pkg_id,  pkgver, source, null, isYouku);
    }
    
    /**
     * Returns pkgver as an int, or 0 when it is null or not a whole number; for example "12" gives
     * 12 and "1.2" gives 0. The exception is only printed.
     */
    private int getPackageVersion(String pkgver){
        int id = 0;
        try {
            id = Integer.valueOf(pkgver);
        } catch (Exception e) {
            e.printStackTrace();
        }
       return id; 
    }
    
    public boolean isValid(){
        if(mId == null || mId.equals("")){
            return false;
        }
        // an id of "0" skips the remaining field checks
        if(mId.equals("0")){
            return true;
        }
        // mOpenType and mPkg_ver are not checked here, so an entry whose version failed to parse
        // can still pass.
        if(mPic_link == null || mPic_link.equals("")
                || mName == null || mName.equals("")
                || mIcon == null || mIcon.equals("")
                || mDownload_link == null || mDownload_link.equals("")
                || mPkg_id == null || mPkg_id.equals("")
                || mSource == null || mSource.equals("")){
            return false;
        }
        return true;
    }
}
