/*
 * Per-transaction data that the dialect returns, holding the Hibernate session and the flush mode
 * to restore. It implements Spring's SavepointManager directly on the JDBC Connection that the
 * session is using. Savepoints are created and rolled back through that connection, while
 * releaseSavepoint does nothing in this class.
 */
package cz.mineza.jee.service;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.SavepointManager;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.util.ReflectionUtils;

public class SessionTransactionDataWithNested implements SavepointManager {
    
    static final Logger LOGGER = LoggerFactory.getLogger(SessionTransactionDataWithNested.class);
	
    final Session session;
	/**
	 * Null when prepareTransaction left the flush mode unchanged.
	 */
	final FlushMode previousFlushMode;

    /**
	 * Cached Method object for the Connection accessor/creator
	 */
	private static volatile Method connectionMethodToUse;


    public SessionTransactionDataWithNested(Session session,
			FlushMode previousFlushMode) {
		super();
		this.session = session;
		this.previousFlushMode = previousFlushMode;
	}

	public void resetFlushMode() {
        if (this.previousFlushMode != null) {
                this.session.setFlushMode(this.previousFlushMode);
        }
    }

    public Object createSavepoint() throws TransactionException {
        try {
            LOGGER.trace("Creating nested transaction");
            // The JDBC Savepoint is returned as the opaque object Spring later passes to
            // rollbackToSavepoint and releaseSavepoint.
            return getConnection(session).setSavepoint();
        }
        catch (SQLException ex) {
            throw new CannotCreateTransactionException("Unable to obtain native connection", ex);
        }
    }

    public void rollbackToSavepoint(Object savepoint) throws TransactionException {
        try {
            LOGGER.trace("Rollback nested transaction");
            // The cast expects the object produced by createSavepoint; rolling back undoes work
            // done after it while the outer transaction stays open.
            getConnection(session).rollback((Savepoint) savepoint);
        }
        catch (SQLException ex) {
            throw new TransactionSystemException("Unable to obtain native connection", ex);
        }
    }

    public void releaseSavepoint(Object savepoint) throws TransactionException {
        // NOOP ...
    }
    

    /**
     * Return the JDBC Connection that this Hibernate Session is currently using,
     * obtained reflectively via its connection() method.
     * @param session the current Hibernate Session
     * @return the JDBC Connection, or <code>null</code> if none
     */
    protected Connection getConnection(Session session) {
            try {
                    // The connection() Method is looked up from the first session's class and then
                    // reused for every later session through the static field.
                    if (connectionMethodToUse == null)  {
                            connectionMethodToUse = session.getClass().getMethod("connection");
                    }
                    // ReflectionUtils.invokeMethod rethrows reflection failures as unchecked
                    // exceptions, so only the NoSuchMethodException from the lookup is caught
                    // here.
                    return (Connection) ReflectionUtils.invokeMethod(connectionMethodToUse, session);
            }
            catch (NoSuchMethodException ex) {
                    throw new IllegalStateException("Cannot find connection() method on Hibernate Session", ex);
            }
    }
}
