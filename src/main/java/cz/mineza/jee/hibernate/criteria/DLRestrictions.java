package cz.mineza.jee.hibernate.criteria;

import cz.mineza.time.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;

/**
 * Additional restrictions for the criteria.
 */
public class DLRestrictions
{
	/**
	 * RESTRICTION - Restricts the searching property to the user defined date range.
	 *
	 * @param property - Property/Column which will be searched.
	 * @param date     - Date which identifies the date checked in the searching.
	 * @param dateUnit - {@link Calendar#DATE} - the whole period to the end,
	 * {@link Calendar#HOUR} - the whole hour to the end
	 */
	static public Criterion inTimePeriod(final String property, final Date date, final int dateUnit)
	{
		// DateUtils.truncate clears every field below dateUnit, e.g. 14:37:20 with Calendar.HOUR
		// becomes 14:00:00.
		final Date dateFrom = DateUtils.truncate(date, dateUnit);
		final Date dateTo = DateTimeUtil.addTime(dateFrom, dateUnit, 1);

		// The period includes dateFrom and excludes dateTo, the start of the next period.
		return Restrictions.and(Restrictions.ge(property, dateFrom), Restrictions.lt(property, dateTo));
	}

	/**
	 * RESTRICTION - Restricts the searching column to the date without timestamp.
	 *
	 * @param property - the searching column
	 * @param date     - searching date
	 */
	static public Criterion eqDateWithouDate(final String property, final Date date)
	{
		// Calendar.DATE makes the range start at midnight of the given day.
		return inTimePeriod(property, date, Calendar.DATE);
	}

	/**
	 * RESTRICTION - SQL like restriction on the property using {@link SQLPropertyCriterion}.
	 *
	 * @param propertyName searched property
	 * @param value        like pattern
	 *
	 * @return the like criterion
	 */
	public static Criterion likeSQL(final String propertyName, final String value)
	{
		// The value is bound to the ? as a string, so any % or _ wildcards must already be part of
		// it.
		return new SQLPropertyCriterion("{propertyName} like ?", propertyName, value, StringType.INSTANCE);
	}
}
