package com.youku.vo;

/** What a web page's ad call asks for: the address and whether it opens in the outside browser ("1"). */
public class AdJson {
	public String urlStr;
	public String browser_type;
}
