/*
 * Converts between Date values and text in one fixed US-locale pattern (weekday, month, day, time,
 * zone, year); UserInfo stamps its records with formatDate.
 */
package com.att.astb.lib.sso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil
{
    public static String formatDate(Date date)
    {
        // A new formatter is built per call because SimpleDateFormat holds mutable state; any
        // formatting failure, including a null date, yields null.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE MMM d HH:mm:ss zz yyyy", Locale.US);
        String formattedDate = null;
        try
        {
            formattedDate = simpleDateformat.format(date);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static Date parseDate(String dateString)
    {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE MMM d HH:mm:ss zz yyyy", Locale.US);
        Date date = null;
        try
        {
            // Text not matching the pattern gives null after the trace prints.
            date = simpleDateformat.parse(dateString);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }
}
