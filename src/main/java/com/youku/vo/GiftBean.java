package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** The gifts that can be given on a video's page. */
public class GiftBean {
	public Data data;

	public static class Data implements Parcelable {
		public String widgetId;
		public ArrayList<PresentItem> presentItems;

		public static class PresentItem {
			public String presentId;
			public String presentName;
			/** yuan, as text */
			public String price;
			public String popularity;
		}

		public Data() {
		}

		private Data(Parcel in) {
			widgetId = in.readString();
			int count = in.readInt();
			if (count >= 0) {
				presentItems = new ArrayList<PresentItem>();
				for (int i = 0; i < count; i++) {
					PresentItem item = new PresentItem();
					item.presentId = in.readString();
					item.presentName = in.readString();
					item.price = in.readString();
					item.popularity = in.readString();
					presentItems.add(item);
				}
			}
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(widgetId);
			out.writeInt(presentItems == null ? -1 : presentItems.size());
			if (presentItems != null) {
				for (PresentItem item : presentItems) {
					out.writeString(item.presentId);
					out.writeString(item.presentName);
					out.writeString(item.price);
					out.writeString(item.popularity);
				}
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
			@Override
			public Data createFromParcel(Parcel in) {
				return new Data(in);
			}

			@Override
			public Data[] newArray(int size) {
				return new Data[size];
			}
		};
	}
}
