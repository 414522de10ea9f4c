// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    public static Date now() {
        return new Date();
    }

    /** @return true when the date lies before now */
    public static boolean inPast(Date date) {
        return date.before(now());
    }

    /**
     * @param base the date to start from, null meaning now
     * @param calendarField a {@link Calendar} field, e.g. {@link Calendar#SECOND}
     * @param amount how many units to add (negative to subtract)
     */
    public static Date addTime(Date base, int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(base == null ? now() : base);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }

    /** Parses an ISO 8601 date-time such as "2026-12-17T10:15:30+01:00". */
    public static Calendar parseISODateTime(String value) {
        return DatatypeConverter.parseDateTime(value);
    }

    /** @return "dd.MM.yyyy", with " HH:mm:ss" when withTime; null for a null date */
    public static String formatDate(Date date, boolean withTime) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(withTime ? "dd.MM.yyyy HH:mm:ss" : "dd.MM.yyyy").format(date);
    }
}
