package cz.mineza.jee.testapp;

import cz.mineza.jee.journal.JournalDomainObject;

import javax.persistence.Entity;
import javax.persistence.Table;

/** The caller's journal of config items: "key" holds the journaled item's key. */
@Entity
@Table(name = "DL_CONF_ITEM_JOURNAL")
public class ConfigItemJournal extends JournalDomainObject {
	private static final long serialVersionUID = 1L;

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
