package cz.mineza.jee.testapp;

import cz.mineza.jee.init.JeeInitializer;
import cz.mineza.jee.logging.BasicSystemLogService;
import cz.mineza.jee.logging.SystemLogFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** The caller's start-up: configuration file loaded, system log factory given the transactional log service. */
@Component
public class TestAppStart {

	@Autowired
	public TestAppStart(BasicSystemLogService service) {
		JeeInitializer.initConfiguration();
		SystemLogFactory.instance().init(service, TestOperationType.BATCH);
	}
}
