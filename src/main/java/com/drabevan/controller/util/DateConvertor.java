/*
 * Splits a double day count into a calendar date and a clock time. decode stores the value and
 * derives year, month and day from its whole part, while decodeTime derives hours, minutes,
 * seconds and hundredths from its fraction. The getters and toString only format fields that were
 * already set. So decode must come before getDate, getDay, getMonth or getYear, and decodeTime (or
 * getTime, which calls it) must come before getHour or getMinute.
 */
package com.drabevan.controller.util;

public final class DateConvertor
{
	private double  badDateTime;
	private int _dy,_mo,_yr;
	private double hr,mn,sc,hn;
	final static double roundtime = 5.787037037037037e-08;
	static final double DAYSOFFSET = 693959;
	static final double multtime = 24.0*60.0*60.0*100.0;
	static final int[] day_table = {0,31,28,31,30,31,30,31,31,30,31,30,31};
	/**
	 * Days before the first of each month in a non-leap year, indexed 1-12; index 0 is unused.
	 */
	static final int[] dtd = {0,0,31,59,90,120,151,181,212,243,273,304,334 };
	public void decodeTime()
	{
		// fractional part of the day, in hundredths of a second
		double datetmp = badDateTime + this.roundtime;
		// multtime is 8,640,000, the number of hundredths in a day. The fields stay doubles and
		// are truncated only when printed. Example: a fraction of 0.5 gives about 4,320,000 here,
		// so hr = 12, mn = 720 % 60 = 0 and sc = 43200 % 60 = 0.
		double tmp = (datetmp - (int)datetmp)*this.multtime;
		double timei = tmp;
		if (badDateTime >= 0)
		{
			hn  = tmp % 100;
			sc  = timei / 100 % 60;
			mn  = timei / 6000 % 60;
			hr   = timei / 360000 % 24;
		}
		else
		{
			// For a negative value the fraction is negative, so 99, 59, 59 and 23 are added to the
			// hundredths, seconds, minutes and hours.
			hn  = 99 + tmp % 100;
			sc  = 59 + timei / 100 % 60;
			mn  = 59 + timei / 6000 % 60;
			hr   = 23 + timei / 360000 % 24;
		}
		
	}
	public String getTime()
	{
		decodeTime();
		StringBuffer time = new StringBuffer(8);
		time.append((int)this.hr);
		time.append(":");
		if(mn<10)
			time.append("0");
		time.append((int)this.mn);
		time.append(":");
		if(sc<10)
			time.append("0");
		time.append((int)this.sc);
		return time.toString();
	}
	public String getDate()
	{
		String month=null;
		// A month outside 1-12, such as 0 before decode has run, gives an empty month name.
		switch(this._mo)
		{
			case 1: month="Jan";
					break;
			case 2: month="Feb";
					break;
			case 3: month="Mar";
					break;
			case 4: month="Apr";
					break;
			case 5: month="May";
					break;
			case 6: month="June";
					break;
			case 7: month="July";
					break;
			case 8: month="Aug";
					break;
			case 9: month="Sep";
					break;
			case 10: month="Oct";
					 break;
			case 11: month="Nov";
					 break;
			case 12: month="Dec";
					 break;
			default: month="";
		}		
		
		StringBuffer date = new StringBuffer(10);
		date.append(month);
		date.append(" ");
		date.append(this._dy);
		date.append(" ");
		date.append(this._yr);
		return date.toString();	
	
	}
	public String toString()
	{
		StringBuffer date = new StringBuffer();
		date.append(getDate());
		date.append(" ");
		date.append(getTime());
		return date.toString();
	} 
	public int getMinute()
	{
		return (int)mn;
	}
	public int getHour()
	{
		return (int)hr;
	}
	public int getDay()
	{
		return _dy;
	}
	public int getMonth()
	{
		return _mo;
	}
	public int getYear()
	{
		return _yr;
	}
	public void decode(double dec)
	{
		double datetmp;
		double tmp;
		int i;
		int leap;
		badDateTime = dec;
		datetmp = badDateTime + roundtime;

		if(datetmp < -657434) 
			datetmp=-657434;
		else if(datetmp > 401768) 
			datetmp=401768;
		// The year is estimated as (400 * days + 97) / 146097, using the 146097 days of a 400-year
		// cycle. Subtracting every day before that year, including its leap days, leaves a
		// day-of-year. The branches at the end repair a result of day 0 or day 32.
		tmp = Math.floor(datetmp+DAYSOFFSET);
		this._yr = (short)(int)(( 400 * tmp + 97)/146097);
		i = _yr - 1;
		tmp -= (_yr * 365L + (i/4 - i/100 + i/400));
		leap = ( _yr %4==0 && _yr %100!=0 || _yr %400==0)?1:0;
		// Walks down from December to the first month whose start lies before the remaining day;
		// leap adds a day only for months after February. Example: a remainder of 60 in a leap
		// year fails March (60 > 59 + 1 is false) and stops at February as day 29. In a common
		// year the same remainder stops at March as day 1.
		for (this._mo = 12; this._mo != 0; _mo-- )
		{
			if(this._mo <= 2)
				leap=0;
			if(tmp > this.dtd[_mo]+leap) 
				break; 
		}
		this._dy = (short)(int)(tmp - ((short)this.dtd[_mo]+leap) );
		// Day 0 becomes December 31 of the previous year, and day 32 becomes January 1 of the next
		// year.
		if(_dy == 0) 
		{
			this._mo = 12; 
			_dy = 31; 
			_yr -= 1;
		}
		else if(_dy == 32) 
		{
			this._dy = 1; 
			this._mo = 1; 
			this._yr += 1;
		}
	}
}
