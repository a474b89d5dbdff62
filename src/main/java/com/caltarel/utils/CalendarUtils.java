package com.caltarel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Date-time parsing and comparison, and adding an event to the phone's calendar. */
public class CalendarUtils {

    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** "yyyy-MM-dd[ HH:mm[:ss]]" → Calendar; null when it does not parse. */
    public static Calendar parseDateTime(String text) {
        if (text == null) return null;
        for (String f : FORMATS) {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat(f, Locale.CHINA);
                format.setLenient(false);
                c.setTime(format.parse(text.trim()));
                return c;
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Whether a lies after b (null never does). */
    public static boolean isDateAfter(Calendar a, Calendar b) {
        return a != null && b != null && a.after(b);
    }

    /** Inserts an event at the given time into the first calendar; false when it could not. */
    public static boolean addCalendarEvent(Context context, String title, String description, String time) {
        Calendar start = parseDateTime(time);
        if (start == null) return false;
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 60 * 60 * 1000L);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            return uri != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
