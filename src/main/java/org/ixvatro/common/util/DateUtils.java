/*
 * Counts calendar days between two dates in the default time zone, ignoring the time of day; the
 * result is positive when the second date is later and negative when it is earlier.
 */
package org.ixvatro.common.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils
{
	/*
	 *  Returns the number of days between two dates
	 */
	public static int betweenDays( Date dtL, Date dtR )
	{
		Calendar begin   = Calendar.getInstance();
		Calendar end     = Calendar.getInstance();
		 
		int days = 0;
		int diff = 0;
		
		begin.setTime(dtL);
		end.setTime(dtR);
		
		// Across years the count is the days left in the earlier year, plus the day of year in the
		// later one, plus each whole year between; for example, 30 Dec 2023 to 2 Jan 2024 gives
		// (365 - 364) + 2 = 3.
		if(begin.get(Calendar.YEAR) != end.get(Calendar.YEAR))
		{
			if(begin.getTimeInMillis() < end.getTimeInMillis())
			{
				days  = (begin.getActualMaximum(Calendar.DAY_OF_YEAR) - begin.get(Calendar.DAY_OF_YEAR))
						+ end.get(Calendar.DAY_OF_YEAR);
				
				for(int year = begin.get(Calendar.YEAR) + 1; year < end.get(Calendar.YEAR); year ++)
				{
					// Setting the year makes getActualMaximum of DAY_OF_YEAR give that year's
					// length, 365 or 366.
					Calendar day = Calendar.getInstance();
					day.set(Calendar.YEAR, year);
					days += day.getActualMaximum(Calendar.DAY_OF_YEAR);
				}
				
				diff = days;
			}
			else
			{
				days = (end.getActualMaximum(Calendar.DAY_OF_YEAR) - end.get(Calendar.DAY_OF_YEAR))
						+ begin.get(Calendar.DAY_OF_YEAR);
				
				for( int year = end.get(Calendar.YEAR) + 1; year < begin.get(Calendar.YEAR); year ++ )
				{
					Calendar day = Calendar.getInstance();
					day.set(Calendar.YEAR, year);
					days += day.getActualMaximum(Calendar.DAY_OF_YEAR);
				}
				
				diff = -days;
			}
		}
		else
		{
			// Within one year this is a plain day-of-year difference, so day 40 to day 45 gives 5.
			diff = end.get(Calendar.DAY_OF_YEAR) - begin.get(Calendar.DAY_OF_YEAR);
		}
		
		return diff;
	}
}
