package cz.mineza.jee.logging.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation specifying operation to be stored in the syslog table.
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SysLogOperation
{
	/**
	 * Operation type
	 *
	 * @return operation type
	 */
	String operationType();

	/**
	 * Messge to store in syslog. Optionally a MessageFormat can be used to
	 * include some paremters into the message.
	 */
	String message() default "";
}
