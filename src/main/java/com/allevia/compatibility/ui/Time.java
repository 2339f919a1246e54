/*
 * Wraps a Calendar and prints it in the default locale's date-and-time format, via the calendar's
 * Date.
 */
package com.allevia.compatibility.ui;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A date and time value.
 */
public class Time
{
    Calendar calendar;

    public Time(Calendar calendar)
    {
        this.calendar = calendar;
    }

    public Calendar getCalendar()
    {
        return calendar;
    }

    public String toString()
    {
        return DateFormat.getDateTimeInstance().format(calendar.getTime());
    }
}
