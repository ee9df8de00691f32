/*
 * Carries one start-page ad through an Android Parcel. writeToParcel flattens the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. CUM and partner are written after a count so the reader can tell absent data apart. The
 * other arrays use Parcel's own array methods. Any new field has to go at the same position in
 * both methods, or every later read shifts.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdStartpage implements Parcelable{

	/**
	 * Open-mode codes; no constant has the value 5.
	 */
	public static final int Browser = 0;  // 浏览器打开
	public static final int Webview = 1;  // app webview 打开
	public static final int Video = 2;    // app 播放页面拉起
	public static final int Show = 3;
	public static final int Special = 4; // 专题拉起
	public static final int Game = 6;   // 唤起游戏中心页面
	public int CUF;
	public String CU;
	public String CUU;
	public String[] CUM;
	public int[] CUMSDK;
	public String RS;
	public String TI;
	public String[] SUS;
	public int[] SUSSDK;
	public String[] SUE;
	public int[] SUESDK;
	public ArrayList<Partner> partner;


	/**
	 * Non-static inner class, so each Partner is tied to an enclosing AdStartpage; the Parcel
	 * constructor can use plain new because it runs inside one.
	 */
	public class Partner{
		public String pid;
		public String url;
	}

	// 构造函数
	public AdStartpage(){
	}
	
	public AdStartpage(Parcel in){
		CU = in.readString();
		CUF = in.readInt();
		CUU = in.readString();
		// A count of 0 means CUM was null or empty when written, so CUM and CUMSDK both stay null here.
		int i = in.readInt();
		if(i > 0){
			CUM = new String[i];
			CUMSDK = new int[i];
			// readStringArray and readIntArray each read their own stored length and require it to
			// equal i, so CUMSDK must be as long as CUM when written.
			in.readStringArray(CUM);
			in.readIntArray(CUMSDK);
		}
		RS = in.readString();
		TI = in.readString();
		// createStringArray and createIntArray return null when a null array was written, so these
		// four fields round-trip null unchanged.
		SUS = in.createStringArray();
		SUSSDK = in.createIntArray();
		SUE = in.createStringArray();
		SUESDK = in.createIntArray();
		// A count of -1 means partner was null when written.
		int n = in.readInt();
		// A count of 0 gives an empty list, while -1 leaves partner null.
		if(n >= 0){
			partner = new ArrayList<Partner>();
			for(int j = 0; j < n; j++){
				Partner item = new Partner();
				item.pid = in.readString();
				item.url = in.readString();
				partner.add(item);
			}
		}
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CU);
		dest.writeInt(CUF);
		dest.writeString(CUU);
		// An empty CUM is written as count 0 with no arrays, so it reads back as null rather than
		// as an empty array.
		if(CUM != null && CUM.length > 0){
			dest.writeInt(CUM.length);
			dest.writeStringArray(CUM);
			dest.writeIntArray(CUMSDK);
		}else {
			dest.writeInt(0);
		}
		dest.writeString(RS);
		dest.writeString(TI);
		dest.writeStringArray(SUS);
		dest.writeIntArray(SUSSDK);
		dest.writeStringArray(SUE);
		dest.writeIntArray(SUESDK);
		if(partner != null){
			dest.writeInt(partner.size());
			for(Partner item : partner){
				dest.writeString(item.pid);
				dest.writeString(item.url);
			}
		}else {
			dest.writeInt(-1);
		}
	}
	
	/**
	 * Android rebuilds instances through CREATOR, which hands the Parcel to the reading
	 * constructor.
	 */
	public static final Parcelable.Creator<AdStartpage> CREATOR = new Parcelable.Creator<AdStartpage>()  {  
		
        @Override  
        public AdStartpage createFromParcel(Parcel p)  {  
            return new AdStartpage(p);  
        }  
  
        @Override  
        public AdStartpage[] newArray(int size)  {  
            return new AdStartpage[size];  
        }  
    };  




}
