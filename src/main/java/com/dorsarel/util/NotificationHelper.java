/*
 * Writes reminders into the system calendar through its content provider. addReminder resolves a
 * calendar with getCalendarId, which takes the first calendar the app may write to or else inserts
 * a local one, then inserts the event and, from the returned event id, its alarm row.
 * removeReminder deletes events by title. Provider failures, such as a missing calendar
 * permission, are caught and logged, so callers see no error.
 */
package com.dorsarel.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Reminders kept as events with an alarm in the system calendar (needs the calendar
 * permissions). A local calendar of the app is created when the device has none.
 */
public class NotificationHelper {

    /**
     * Name, account name and local account type identify the calendar that createCalendar inserts;
     * ACCOUNT_TYPE_LOCAL marks it as kept on the device and not synced to an account.
     */
    private static final String CALENDAR_NAME = "dorsarel";
    private static final String ACCOUNT_NAME = "dorsarel";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    /**
     * Ten-minute event at reminderTime, alarming previousDays days before it (0 = at the time).
     */
    public static void addReminder(Context context, String title, String description, long reminderTime, int previousDays) {
        long calendarId = getCalendarId(context);
        // A negative id means no calendar was found or could be created, so no event is written.
        if (calendarId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, reminderTime);
        // DTEND is DTSTART plus 600,000 ms, ten minutes; the provider needs an end or a duration
        // for a one-off event.
        event.put(CalendarContract.Events.DTEND, reminderTime + 10 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires an event time zone; the device zone is used, while DTSTART stays
        // in UTC milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri;
        try {
            eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The alarm row needs the new event's id, which parseId reads from the last path segment
        // of the returned URI: a URI ending in /42 gives 42.
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // MINUTES counts minutes before the event start: previousDays 1 gives 1440, and 0 alerts
        // at the start time itself.
        reminder.put(CalendarContract.Reminders.MINUTES, previousDays * 24 * 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        try {
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every calendar event with this title.
     */
    public static void removeReminder(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        try {
            // Matching by title deletes events with that title in every calendar the provider
            // exposes, not only the calendar this class created.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long getCalendarId(Context context) {
        long id = findCalendarId(context);
        if (id >= 0) {
            return id;
        }
        return createCalendar(context);
    }

    private static long findCalendarId(Context context) {
        Cursor cursor = null;
        try {
            // Only calendars at contributor access or higher can take new events; the first
            // matching row in the provider's default order is used.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                    new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private static long createCalendar(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Only a sync adapter may insert a calendar, so the URI carries CALLER_IS_SYNCADAPTER
        // together with an account name and type that match the inserted values.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        try {
            Uri result = context.getContentResolver().insert(uri, values);
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
