package cz.mineza.jee.service;

import cz.mineza.exception.Problem;

public enum DataServiceProblem implements Problem {

    /**
     * General problem of <code>saveOrUpdate</code> method
     */
    DATA_SAVE,
    /**
     * General problem of <code>deleteByPK</code> method
     */
    DATA_DELETE,
    
    /**
     * Problem for Hibernate NonUniqueResultException, commonly caused when pesimistic locking is not implemented properly
     */
    NOT_UNIQUE;

    /**
     * Every constant here, including NOT_UNIQUE, is reported without a stack trace.
     */
    @Override
    public boolean isStackTraceMuted() {
        return true;
    }
}
