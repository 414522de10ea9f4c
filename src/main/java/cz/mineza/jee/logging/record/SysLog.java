package cz.mineza.jee.logging.record;

import cz.mineza.jee.domain.DomainObject;

import java.util.Date;

/**
 * Syslog record represents single call.
 *
 */
public interface SysLog extends DomainObject<Long>
{
	/**
	 * HibernateSysLog leaves this to its concrete subclasses.
	 */
	public OperationType getOperationType();


	/**
	 * HibernateSysLog maps this to USER_INFO with no explicit length, unlike the 1000-character
	 * message columns.
	 */
	public String getUserInfo();


	public void setUserInfo(String userInfo);


	/**
	 * Returns start timestamp.
	 *
	 * @return start timestamp
	 */
	public Date getStartTs();


	/**
	 * Set start timestamp
	 *
	 * @param startTs start timestamp
	 */
	public void setStartTs(Date startTs);


	/**
	 * Returns message.
	 *
	 * @return message
	 */
	public String getMessage();


	/**
	 * Set message
	 *
	 * @param message message
	 */
	public void setMessage(String message);


	/**
	 * Returns end timestamp.
	 *
	 * @return end timestamp
	 */
	public Date getEndTs();


	/**
	 * Set end timestamp
	 *
	 * @param endTs end timestamp
	 */
	public void setEndTs(Date endTs);


	/**
	 * Returns result type.
	 *
	 * @return result type
	 */
	public ResultType getResultType();


	/**
	 * Set result type.
	 *
	 * @param resultType the resultType to set
	 */
	public void setResultType(ResultType resultType);


	/**
	 * Returns result message.
	 *
	 * @return result message
	 */
	public String getResultMessage();


	/**
	 * Set result message.
	 *
	 * @param resultMessage the resultMessage to set
	 */
	public void setResultMessage(String resultMessage);


	/**
	 * Returns duration in ms
	 */
	public Long getDuration();


	/**
	 * Sets duration.
	 */
	public void setDuration(Long duration);
}
