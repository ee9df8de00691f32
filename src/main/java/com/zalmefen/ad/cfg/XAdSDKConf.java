/*
 * Lazily created single instance that maps a total memory figure to a maximum ad count.
 */
package com.zalmefen.ad.cfg;

public class XAdSDKConf 
{
	private static XAdSDKConf theInstance = null;
	private XAdSDKConf()
	{
		
	}
	
	public static XAdSDKConf getInstance()
	{
		if (null==theInstance)
		{
			theInstance = new XAdSDKConf();
		}
		
		return theInstance;
	}
	
	/**
	 * Later thresholds overwrite earlier ones, so 600 yields 50 and 256 or less yields 0.
	 */
	public int calculateAcceptableMaxAdNum(int totalMemory)
	{
		int max=0;
		if (totalMemory>256)
			max=10;
		if (totalMemory>512)
			max=50;
		if (totalMemory>1024)
			max=75;
		if (totalMemory>1536)
			max=100;
		if (totalMemory>2048)
			max=200;
		
		return max;
	}
}
