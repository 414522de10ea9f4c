package cz.mineza.jee;

import cz.mineza.jee.service.DataService;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Base of the tests that run in the shared test context.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("/jee-test-context.xml")
public abstract class ContextTest {

	@Autowired
	protected DataService dataService;

	@Autowired
	protected PlatformTransactionManager transactionManager;

	protected TransactionTemplate transactionTemplate() {
		return new TransactionTemplate(transactionManager);
	}

	/** Runs the work in a new transaction that commits, as a caller would. */
	protected <R> R inTx(final Callable<R> work) {
		return transactionTemplate().execute(status -> {
			try {
				return work.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
