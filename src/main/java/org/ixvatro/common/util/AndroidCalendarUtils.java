/*
 * Returns calendar provider content URIs for calendars, events and reminders, each chosen by the
 * running SDK level: a legacy authority below 8, the com.android.calendar authority from 8 on, and
 * the CalendarContract constants from 14 on.
 */
package org.ixvatro.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

/**
 * Calendar provider content URIs, chosen by API level.
 */
public class AndroidCalendarUtils
{
	@SuppressLint("InlinedApi")
	@TargetApi( 14 )
	public static  Uri getCalendarURI()
	{
		// The three checks run in order and each later match overwrites the earlier one, so every
		// SDK level ends with one non-null URI; on SDK 16, for instance, both the >= 8 and >= 14
		// branches apply and the CalendarContract value wins.
		Uri urlCALENDAR = null;
		
		if(android.os.Build.VERSION.SDK_INT < 8)  { urlCALENDAR = Uri.parse( "content://calendar/calendars");     			   }
		if(android.os.Build.VERSION.SDK_INT >= 8) { urlCALENDAR = Uri.parse( "content://com.android.calendar/calendars");   	   }
		// CalendarContract is only touched when the SDK is at least 14, which is what the
		// TargetApi annotation relies on.
		if(android.os.Build.VERSION.SDK_INT >= 14){ urlCALENDAR = Calendars.CONTENT_URI;         }
		
		return urlCALENDAR;
	}
	
	@SuppressLint("InlinedApi")
	@TargetApi( 14 )
	public static Uri getEventsURI()
	{
		Uri urlEVENTS = null;
		
		if(android.os.Build.VERSION.SDK_INT < 8)  { urlEVENTS = Uri.parse( "content://calendar/events");     			  }
		if(android.os.Build.VERSION.SDK_INT >= 8) { urlEVENTS = Uri.parse( "content://com.android.calendar/events");   	  }
		if(android.os.Build.VERSION.SDK_INT >= 14){ urlEVENTS = Events.CONTENT_URI;         			  }
		
		return urlEVENTS;
	}
	
	@SuppressLint("InlinedApi")
	@TargetApi( 14 )
	public static  Uri getRemindersURI()
	{
		Uri urlREMINDERS = null;
		
		if(android.os.Build.VERSION.SDK_INT < 8)  { urlREMINDERS = Uri.parse( "content://calendar/reminders"); 	          		}
		if(android.os.Build.VERSION.SDK_INT >= 8) { urlREMINDERS = Uri.parse( "content://com.android.calendar/reminders");   		}
		if(android.os.Build.VERSION.SDK_INT >= 14){ urlREMINDERS = Reminders.CONTENT_URI;       					}
		
		return urlREMINDERS;
	}
}
