/*
 * JPA entity for one configuration row in DL_CONF_ITEM: a string key as primary key, its raw
 * string value, a description, a value type and a mandatory group. ConfigItemSource and
 * ConfigFileSource load all rows and cache them by getKey().
 */
package cz.mineza.jee.config;

import cz.mineza.config.ConfigurationValueType;
import cz.mineza.jee.domain.hibernate.HibernateAuditDomainObject;
import cz.mineza.jee.journal.Journaled;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Entity class for holding configuration items.
 *
 * key - configuration property key; value - configuration property value;
 */
@Entity
@Table(name = "DL_CONF_ITEM")
public class ConfigItem extends HibernateAuditDomainObject<String> implements Journaled<String> {
	private static final long serialVersionUID = 1L;

	private String value;

	private String description;

	private ConfigurationValueType configurationValueType;

	private ConfigGroup configGroup;

	@Override
	@Transient
	public String getPKPropName() {
		// Names the property that getKey() exposes, so code that resolves the primary key by
		// property name finds "key".
		return "key";
	}

	@Id
	@NotEmpty
	public String getKey() {
		return getPrimaryKey();
	}

	public void setKey(String key) {
		this.setPrimaryKey(key);
	}

	@Length(min = 0, max = 1000)
	@Column(name = "VALUE")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * With insertable false the description is left out of INSERT statements and is written only
	 * by updates.
	 */
	@Length(max = 500)
	@Column(name = "DESCRIPTION", insertable = false)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "VALUE_TYPE", insertable = false, updatable = false)
	public ConfigurationValueType getConfigurationValueType() {
		return configurationValueType;
	}

	public void setConfigurationValueType(ConfigurationValueType configurationValueType) {
		this.configurationValueType = configurationValueType;
	}

	/**
	 * Eager fetching loads the group with each item, so loading all items also loads their groups.
	 */
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	@JoinColumn(name = "CONFIG_GROUP_ID")
	public ConfigGroup getConfigGroup() {
		return configGroup;
	}

	public void setConfigGroup(ConfigGroup configGroup) {
		this.configGroup = configGroup;
	}

}
