package cz.mineza.jee.logging;

/**
 * This service defines operations used in business app JOB & FACADE logging.
 */
public interface BasicSystemLogService extends SystemLogService
{

}
