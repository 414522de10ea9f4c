package cz.mineza.jee.logging;

import cz.mineza.jee.logging.record.OperationType;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLog;

/**
 * This singleton is used for storing {@link SystemLogService} in a {@link OperationType}. By {@link SystemLogService} it define a storing and naming service from log records.
 */
public class SystemLogFactory implements SystemLogService
{

	/** Singleton instance of the factory. */
	private static final SystemLogFactory instance = new SystemLogFactory();

	/** The {@link SystemLogService} which saves records with {@link OperationType}. */
	private SystemLogService sysLogService;
	/**
	 * Only stored and returned; every call is delegated to the one service whatever its type.
	 */
	private OperationType operationType;
	/**
	 * Independent of init: only setInitialized sets it, and nothing resets it.
	 */
	private boolean initialized = false;

	/**
	 * Initialises sys log service with given {@code operationType}.
	 *
	 * @param newSysLogService {@link SystemLogService} new sys log service to be used
	 * @param newOperationType new operation type to handle
	 * @return true if initialisation was successful
	 * @throws IllegalStateException if initialisation fails
	 */
	public boolean init(SystemLogService newSysLogService, OperationType newOperationType)
	{
		// already initialized
		if (sysLogService != null)
		{
			// A second init is ignored and returns false, even with a different service or type;
			// the first one wins.
			return false;
		}

		if (newSysLogService == null || newOperationType == null)
		{
			// Checked after the already-initialized test, so nulls passed to a later call are not
			// rejected.
			throw new IllegalStateException("Cannot init system log factory");
		}

		setSysLogService(newSysLogService);
		setOperationType(newOperationType);

		return true;
	}

	@Override
	public boolean isLogged(OperationType type)
	{
		// Every delegating method throws NullPointerException before init, because sysLogService
		// is still null.
		return getSysLogService().isLogged(type);
	}

	@Override
	public SysLog createRecord(OperationType type, String message)
	{
		return getSysLogService().createRecord(type, message);
	}

	@Override
	public void storeResult(SysLog record, ResultType resultType, String resultMessage)
	{
		getSysLogService().storeResult(record, resultType, resultMessage);
	}

	@Override
	public SysLog storeRecord(OperationType type, String message, ResultType resultType, String resultMessage)
	{
		return getSysLogService().storeRecord(type, message, resultType, resultMessage);
	}

	@Override
	public SysLog buildRecord(OperationType type, String message, ResultType resultType, String resultMessage)
	{
		return getSysLogService().buildRecord(type, message, resultType, resultMessage);
	}

	/**
	 * Gets singleton instance.
	 *
	 * @return singleton instance
	 */
	public static SystemLogFactory instance()
	{
		return instance;
	}

	public SystemLogService getSysLogService()
	{
		return sysLogService;
	}

	private void setSysLogService(SystemLogService sysLogService)
	{
		this.sysLogService = sysLogService;
	}

	public OperationType getOperationType()
	{
		return operationType;
	}

	private void setOperationType(OperationType operationType)
	{
		this.operationType = operationType;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public void setInitialized()
	{
		this.initialized = true;
	}

	@Override
	public SysLog lastSuccess(OperationType type)
	{
		return getSysLogService().lastSuccess(type);
	}
}
