/*
 * Reads JPA and Hibernate Validator annotations from entity getters by reflection. It uses them to
 * cut strings to a column's allowed length and to tell whether an entity's key is generated.
 */
package cz.mineza.jee.domain.hibernate;

import cz.mineza.check.Checker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.validator.constraints.Length;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility třída pro hibernate operace nad hibernate objekty
 * 
 */
public class HibernateObjectUtils
{
	/** slf4j logger */
	private static final Logger logger = LoggerFactory.getLogger( HibernateObjectUtils.class );


	public static String trimToProperty( String stringToTrim, Class<?> entityClass, String propertyName, int maxLength )
	{
		if ( stringToTrim == null )
		{
			return null;
		}

		int maxLengthFinal = maxLength;

		// propertyName is used as the getter's method name, such as getCreatedUserInfo; if the
		// method is missing, the error is logged and the maxLength argument still applies. For
		// that getter, @Column gives its default of 255 and then @Length max 100 replaces it, so a
		// 150-character string keeps its first 100 characters.
		try
		{
			// maximální délka se bere z anotací getteru, @Length má přednost před @Column
			Column c = entityClass.getMethod( propertyName ).getAnnotation( Column.class );
			if ( c != null )
			{
				maxLengthFinal = c.length();
			}

			Length length = entityClass.getMethod( propertyName ).getAnnotation( Length.class );
			if ( length != null )
			{
				maxLengthFinal = length.max();
			}
		}
		catch ( Exception ex )
		{
			logger.error( ex.toString(), ex );
		}

		if ( stringToTrim.length() > maxLengthFinal )
		{
			return stringToTrim.substring( 0, maxLengthFinal );
		}

		return stringToTrim;
	}


	public static List<String> trimToProperty( List<String> stringsToTrim, Class<?> entityClass, String propertyName, int maxLength )
	{
		if ( Checker.isNullOrEmpty( stringsToTrim ) )
		{
			return null;
		}

		List<String> out = new ArrayList<String>( stringsToTrim.size() );
		for ( String str : stringsToTrim )
		{
			String trimmed = trimToProperty( str, entityClass, propertyName, maxLength );

			// Elements that Checker.isBlank reports after trimming are dropped, and input with
			// nothing left yields null rather than an empty list.
			if ( !Checker.isBlank( trimmed ) )
			{
				out.add( trimmed );
			}
		}

		return Checker.isNullOrEmpty( out ) ? null : out;
	}


	/**
	 * Zjistí, zda je primární klíč třídy generován.
	 *
	 * @param targetClass třída entity
	 * @return true, pokud má getter s {@link Id} zároveň {@link GeneratedValue}
	 */
	public static boolean generatesPk( Class<?> targetClass )
	{
		if ( targetClass == null )
		{
			return false;
		}

		Method[] methods = targetClass.getMethods();

		for ( Method method : methods )
		{
			// The first public method with @Id decides the result. HibernateRegistry.getCode has
			// @Id but no @GeneratedValue, so that class yields false.
			if ( method.getAnnotation( Id.class ) != null )
			{
				return method.getAnnotation( GeneratedValue.class ) != null;
			}
		}

		return false;
	}

}
