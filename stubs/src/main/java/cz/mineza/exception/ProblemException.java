// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.exception;

/**
 * Unchecked exception carrying a {@link Problem} and the arguments of its message.
 */
public class ProblemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Problem problem;

    private final Object[] args;

    public ProblemException(Problem problem, Object[] args) {
        this(null, problem, null, args);
    }

    public ProblemException(Problem problem, String message, Object[] args) {
        this(null, problem, message, args);
    }

    public ProblemException(Throwable cause, Problem problem, String message, Object... args) {
        super(message == null ? null : ProblemUtil.formatMessage(message, args), cause, true, !problem.isStackTraceMuted());
        this.problem = problem;
        this.args = args;
    }

    public Problem getProblem() {
        return problem;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + problem + "]" + (getMessage() == null ? "" : ": " + getMessage());
    }
}
