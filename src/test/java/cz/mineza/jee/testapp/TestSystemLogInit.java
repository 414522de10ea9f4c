package cz.mineza.jee.testapp;

import cz.mineza.jee.logging.BasicSystemLogService;
import cz.mineza.jee.logging.SystemLogFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** The caller's start-up: the system log factory gets the transactional log service. */
@Component
public class TestSystemLogInit {

	@Autowired
	public TestSystemLogInit(BasicSystemLogService service) {
		SystemLogFactory.instance().init(service, TestOperationType.BATCH);
	}
}
