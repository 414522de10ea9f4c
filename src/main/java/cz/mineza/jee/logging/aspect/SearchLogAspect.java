package cz.mineza.jee.logging.aspect;

import cz.mineza.dao.DLSearch;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log search with no criterion - they are peformed quickly but if the domain biject tables keeps growing
 * it will eventually responds too slowly.
 *
 * Intended to be used from before-advice
 */
public class SearchLogAspect
{
	private static final Logger logger = LoggerFactory.getLogger(SearchLogAspect.class);

	/**
	 * Warns only when the second argument is a search with a row count of 0 and no criterions. The
	 * Exception is never thrown; it only puts the caller's stack trace into the log.
	 */
	public void logEmptyCriterions(JoinPoint joinPoint)
	{
		// expects (Class<T> clazz, DLSearch<T> search) arguments
		if ((joinPoint.getArgs() != null) && (joinPoint.getArgs().length == 2))
		{
			// A failed cast or lookup is logged and swallowed, so the advised call still goes
			// ahead.
			try
			{
				final DLSearch<?> search = (DLSearch<?>)joinPoint.getArgs()[1];

				// advice applies only on unrestriced search with no criterions
				if ((search.getRowCount() == 0) && (search.getCriterions().isEmpty()))
				{
					Class<?> clazz = (Class<?>)joinPoint.getArgs()[0];
					logger.warn("No search criterions on " + clazz, new Exception("No search criterions on " + clazz));
				}
			}
			catch (Exception e)
			{
				// do not rethrow
				logger.error("Error on " + joinPoint, e);
			}
		}
	}
}
