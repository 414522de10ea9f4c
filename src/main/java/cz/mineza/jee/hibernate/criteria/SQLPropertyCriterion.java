/*
 * A Hibernate Criteria restriction built from a raw SQL fragment: toSqlString puts the property's
 * mapped column in place of the {propertyName} placeholder, and getTypedValues supplies the single
 * value to bind in the fragment.
 */
package cz.mineza.jee.hibernate.criteria;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.engine.spi.TypedValue;
import org.hibernate.internal.util.StringHelper;
import org.hibernate.type.Type;

/**
 * SQL restriction on a property: the property's column is written in place of {propertyName}
 * and the value is bound to the ? with the given type.
 */
public class SQLPropertyCriterion implements Criterion
{
	private static final long serialVersionUID = 1L;

	private final String sql;
	private final String propertyName;
	private final Object value;
	private final Type type;

	public SQLPropertyCriterion(final String sql, final String propertyName, final Object value, final Type type)
	{
		this.sql = sql;
		this.propertyName = propertyName;
		this.value = value;
		this.type = type;
	}

	@Override
	public String toSqlString(final Criteria criteria, final CriteriaQuery criteriaQuery) throws HibernateException
	{
		// Only the first mapped column is used, so a property spread over several columns is
		// restricted on its first one alone. getTypedValues always returns exactly one value, so
		// the fragment should hold exactly one ? for it.
		final String column = criteriaQuery.getColumnsUsingProjection(criteria, propertyName)[0];
		return StringHelper.replace(sql, "{propertyName}", column);
	}

	@Override
	public TypedValue[] getTypedValues(final Criteria criteria, final CriteriaQuery criteriaQuery) throws HibernateException
	{
		return new TypedValue[] { new TypedValue(type, value) };
	}

	@Override
	public String toString()
	{
		return sql + " [" + propertyName + ": " + value + "]";
	}
}
