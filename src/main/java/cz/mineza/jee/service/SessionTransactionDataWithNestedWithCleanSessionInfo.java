/*
 * Savepoint handling that, before rolling back to or releasing a savepoint, calls Oracle's
 * DBMS_APPLICATION_INFO.SET_CLIENT_INFO with an empty string on the session's connection. After
 * that call it defers to the parent.
 */
package cz.mineza.jee.service;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.springframework.transaction.TransactionException;

public class SessionTransactionDataWithNestedWithCleanSessionInfo extends SessionTransactionDataWithNested {

    public SessionTransactionDataWithNestedWithCleanSessionInfo(
            Session session, FlushMode previousFlushMode) {
        super(session, previousFlushMode);
    }

    @Override
    public void rollbackToSavepoint(Object savepoint)
            throws TransactionException {
        clearSessionInfo();
        super.rollbackToSavepoint(savepoint);
    }

    private void clearSessionInfo() {
        Connection con = getConnection(this.session);
        CallableStatement stmt = null;
        try {
            // Any failure while preparing or running the call is swallowed, so the savepoint
            // operation goes ahead regardless; the statement is still closed in finally.
            stmt = con.prepareCall("begin dbms_application_info.SET_CLIENT_INFO( ? ); end;");
            stmt.setString(1, "");
            stmt.execute();

        } catch (Exception e) {
            // clearing the client info is best effort only
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    // ignored
                }
            }
        }
    }

    @Override
    public void releaseSavepoint(Object savepoint) throws TransactionException {
        // After clearing, release still reaches the parent's release, which does nothing.
        clearSessionInfo();
        super.releaseSavepoint(savepoint);
    }


}
