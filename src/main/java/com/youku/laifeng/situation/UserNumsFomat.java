/*
 * Turns a user count into display text, shortening large counts to the 万 form.
 */
package com.youku.laifeng.situation;

public class UserNumsFomat {
	public static String getUsercountString(int iusercount)
	{
		String usercount = iusercount+"";
		
		if(iusercount>10000)
		{//1.3万
			// For example, 13456 gives 1.3456 and prints as 1.3万, while 10000 itself stays
			// "10000".
			usercount = String.format("%.1f万",((float)iusercount/(float)10000));
		}
		return usercount;
	}
}
