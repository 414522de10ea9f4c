// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.exception;

import java.util.Map;

/**
 * A {@link ProblemException} holding the failures of a batch, keyed by the item that failed.
 */
public class MultiException extends ProblemException {

    private static final long serialVersionUID = 1L;

    private final Map<?, Exception> exceptions;

    public MultiException(Problem problem, Map<?, Exception> exceptions) {
        super(problem, exceptions.size() + " item(s) failed: {0}", new Object[]{exceptions.values()});
        this.exceptions = exceptions;
    }

    public Map<?, Exception> getExceptions() {
        return exceptions;
    }
}
