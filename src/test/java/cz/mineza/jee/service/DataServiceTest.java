package cz.mineza.jee.service;

import static org.junit.Assert.assertEquals;

import cz.mineza.jee.ContextTest;
import cz.mineza.jee.config.ConfigGroup;

import org.junit.Test;

public class DataServiceTest extends ContextTest {

	static ConfigGroup group(String code) {
		ConfigGroup group = new ConfigGroup();
		group.setCode(code);
		group.setDescription(code + " group");
		return group;
	}

	@Test
	public void createdGroupIsFoundById() {
		inTx(() -> { dataService.create(group("DS-CREATE")); return null; });

		ConfigGroup found = dataService.findById(ConfigGroup.class, "DS-CREATE");
		assertEquals("DS-CREATE group", found.getDescription());
	}
}
