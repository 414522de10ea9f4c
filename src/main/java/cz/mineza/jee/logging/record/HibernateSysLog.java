/*
 * Holds the persisted fields shared by syslog record entities: start and end timestamps, message,
 * user info, result type and result message, and duration. The JPA annotations sit on the getters,
 * so the provider reads and writes through these accessors. The record id has no field of its own
 * here; it is read and written through the primary key that HibernateDomainObject keeps. As a
 * mapped superclass it has no table itself, and it leaves getOperationType from SysLog to concrete
 * subclasses.
 */
package cz.mineza.jee.logging.record;

import cz.mineza.jee.domain.hibernate.HibernateDomainObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Abstract base class for {@link SysLog} implementations.
 *
 */
@MappedSuperclass
public abstract class HibernateSysLog extends HibernateDomainObject<Long> implements SysLog
{
	private static final long serialVersionUID = 1L;
	private Date startTs;
	private String message;
	private String userInfo;
	private Date endTs;
	private ResultType resultType;
	private String resultMessage;
	private Long duration;

	/**
	 * The id is generated by the provider's AUTO strategy and stored as the domain object's
	 * primary key, so this getter and getPrimaryKey return the same value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "SYS_LOG_RECORD_ID", nullable = false)
	public Long getSysLogRecordId()
	{
		return getPrimaryKey();
	}


	public void setSysLogRecordId(final Long sysLogRecordId)
	{
		setPrimaryKey(sysLogRecordId);
	}


	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_TS")
	public Date getStartTs()
	{
		return this.startTs;
	}

	@Override
	public void setStartTs(final Date startTs)
	{
		this.startTs = startTs;
	}

	/**
	 * MESSAGE and RESULT_MESSAGE are both mapped with a length of 1000 characters.
	 */
	@Override
	@Column(name = "MESSAGE", length = 1000)
	public String getMessage()
	{
		return this.message;
	}

	@Override
	public void setMessage(final String message)
	{
		this.message = message;
	}

	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_TS")
	public Date getEndTs()
	{
		return this.endTs;
	}

	@Override
	public void setEndTs(final Date endTs)
	{
		this.endTs = endTs;
	}

	/**
	 * Stored as the constant name, so renaming a ResultType constant breaks reading existing rows,
	 * while reordering the constants does not; the longest current name, FAILURE, fits easily in
	 * 20 characters.
	 */
	@Override
	@Enumerated(EnumType.STRING)
	@Column(name = "RESULT_TYPE", length = 20)
	public ResultType getResultType()
	{
		return this.resultType;
	}

	@Override
	public void setResultType(final ResultType resultType)
	{
		this.resultType = resultType;
	}

	@Override
	@Column(name = "RESULT_MESSAGE", length = 1000)
	public String getResultMessage()
	{
		return this.resultMessage;
	}

	@Override
	public void setResultMessage(final String resultMessage)
	{
		this.resultMessage = resultMessage;
	}

	@Override
	@Column(name = "USER_INFO")
	public String getUserInfo()
	{
		return this.userInfo;
	}

	@Override
	public void setUserInfo(final String userInfo)
	{
		this.userInfo = userInfo;
	}

	/**
	 * SysLog documents the duration as milliseconds.
	 */
	@Override
	@Column(name = "DURATION")
	public Long getDuration()
	{
		return this.duration;
	}

	@Override
	public void setDuration(final Long duration)
	{
		this.duration = duration;
	}
}
