/*
 * Keeps per-thread logging context in the SLF4J MDC: the initiator of the action (GUI, WS or a job
 * name), a process id and the primary key and simple class name of the domain object being
 * handled. Null values remove a key rather than store it. clearSubject drops the object-specific
 * keys while keeping the initiator and process id, and clear drops everything.
 */
package cz.mineza.jee.logging;

import cz.mineza.jee.domain.DomainObject;

import org.slf4j.MDC;

/**
 * Utility class used for MDC data management.
 */
public class MDCUtil
{
	private final static String INITIATOR_KEY = "SOURCE";
	private final static String INITIATOR_GUI = "GUI";
	private final static String INITIATOR_WS = "WS";
	private final static String PROCESSID_KEY = "PROCESS_ID";
	private final static String DO_PK_KEY = "DO_PK";
	private final static String DO_NAME_KEY = "DO_NAME";

	public static String getInitiator()
	{
		return MDC.get(INITIATOR_KEY);
	}

	public static void setInitiatorGUI()
	{
		MDC.put(INITIATOR_KEY, INITIATOR_GUI);
	}

	public static void setInitiatorJOB(String jobName)
	{
		// The job name is stored as given, so the initiator is either one of the constants above
		// or a job name.
		MDC.put(INITIATOR_KEY, jobName);
	}

	public static void setInitiatorWS()
	{
		MDC.put(INITIATOR_KEY, INITIATOR_WS);
	}

	public static String getProcessId()
	{
		return MDC.get(PROCESSID_KEY);
	}

	public static void setProcessId(String processId)
	{
		put(PROCESSID_KEY, processId);
	}

	public static String getDoPk()
	{
		return MDC.get(DO_PK_KEY);
	}

	public static void setDoPk(String doPk)
	{
		put(DO_PK_KEY, doPk);
	}

	public static String getDoName()
	{
		return MDC.get(DO_NAME_KEY);
	}

	public static void setDoName(Class<?> doName)
	{
		// Only the simple name is kept, so class a.b.Foo is stored as "Foo"; null removes the key.
		put(DO_NAME_KEY, doName == null ? null : doName.getSimpleName());
	}

	/**
	 * Store information about DO into MDC.
	 *
	 * @param domainObject persistent object
	 */
	public static void setDo(DomainObject<?> domainObject)
	{
		if (domainObject != null)
		{
			// A null primary key removes DO_PK, but DO_NAME is still set from the persistent
			// class.
			setDoPk(domainObject.getPrimaryKey() != null ? domainObject.getPrimaryKey().toString() : null);
			setDoName(domainObject.getPersistentClass());
		}
		else
		{
			MDC.remove(DO_PK_KEY);
			MDC.remove(DO_NAME_KEY);
		}
	}

	public static void put(String key, String value)
	{
		// Nulls remove the key, so a value from earlier work on the same thread does not linger.
		if (value == null) MDC.remove(key);
		else MDC.put(key, value);
	}

	public static void clearSubject()
	{
		// Both values are read before MDC.clear wipes them and are put back afterwards; a null
		// process id just leaves that key absent.
		String actionSource = getInitiator();
		String processId = getProcessId();

		MDC.clear();

		if (actionSource != null)
		{
			MDC.put(INITIATOR_KEY, actionSource);
		}

		setProcessId(processId);
	}

	public static void clear()
	{
		MDC.clear();
	}
}
