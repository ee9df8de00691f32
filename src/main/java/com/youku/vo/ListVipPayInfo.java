package com.youku.vo;

import java.util.ArrayList;

/** The VIP products and their prices (in cents). */
public class ListVipPayInfo {
	public ArrayList<Result> results;

	public static class Result {
		public ArrayList<PriceInfo> price_info;

		public static class PriceInfo {
			/** the product id */
			public String tid;
			public String title;
			public double price;
			public double sale_price;
		}
	}
}
