/*
 * Reads a semicolon-separated cookie string and sets vip from its yktk entry. The fourth
 * pipe-separated part of that entry is Base64-decoded and split into comma-separated key:value
 * fields, and the third field's value decides the flag.
 */
package com.zalmefen.cookie;

import android.util.Base64;

public class YouKuCookie {
	public Boolean vip = false;
	
	public YouKuCookie(String yk)
	{
		String yk_kt = "";
		String[] cooks = yk.split(";");
		for(int i=0;i<cooks.length;i++)
		{
			// A cookie whose name only ends in yktk also matches here, and the last match wins.
			if(cooks[i].contains("yktk="))
			{
				yk_kt = cooks[i].split("=", -1)[1];
			}
		}
		
		if(yk_kt.length() > 0)
		{
			String[] sp = yk_kt.split("\\|");
			if(sp != null && sp.length >= 4)
			{
				String kt = sp[3];
				String base64str = new String(Base64.decode(kt, Base64.DEFAULT));
				
				sp = base64str.split(",");
				if(sp != null && sp.length >= 3)
				{
					try
					{
						// For example, decoded text "a:1,b:2,c:true" gives sp[2]="c:true", so vip
						// is true. A third field with no colon throws, and the catch sets vip to
						// false.
						vip = "true".equalsIgnoreCase(sp[2].split(":")[1]);
					}
					catch(Exception e)
					{
						vip = false;
					}
				}
			}
		}

	}
}
