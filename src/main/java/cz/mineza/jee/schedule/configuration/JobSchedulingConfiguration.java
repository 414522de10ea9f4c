/*
 * Hibernate entity for table DL_JOB_SCHEDULING_CONF, where a row names a job kind and a trigger
 * kind. The annotations sit on the getters, so Hibernate reads and writes through properties. The
 * id getter and setter delegate to the primary key held by HibernateDomainObject.
 */
package cz.mineza.jee.schedule.configuration;

import cz.mineza.jee.domain.hibernate.HibernateDomainObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Scheduling configuration of a job: the kind of the job and the kind of its trigger.
 */
@Entity
@Table(name = "DL_JOB_SCHEDULING_CONF")
public class JobSchedulingConfiguration extends HibernateDomainObject<Long>
{
	private static final long serialVersionUID = 1L;

	private JobSchedulingConfigurationJobType jobType;

	private JobSchedulingConfigurationTriggerType triggerType;

	@Id
	public Long getJobSchedulingConfigurationId()
	{
		return getPrimaryKey();
	}

	public void setJobSchedulingConfigurationId(Long jobSchedulingConfigurationId)
	{
		setPrimaryKey(jobSchedulingConfigurationId);
	}

	/**
	 * EnumType.STRING stores the constant's name. Renaming an enum constant therefore breaks rows
	 * already stored, while reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "JOB_TYPE")
	public JobSchedulingConfigurationJobType getJobType()
	{
		return jobType;
	}

	public void setJobType(JobSchedulingConfigurationJobType jobType)
	{
		this.jobType = jobType;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "TRIGGER_TYPE")
	public JobSchedulingConfigurationTriggerType getTriggerType()
	{
		return triggerType;
	}

	public void setTriggerType(JobSchedulingConfigurationTriggerType triggerType)
	{
		this.triggerType = triggerType;
	}
}
