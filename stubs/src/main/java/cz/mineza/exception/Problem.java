// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.exception;

/**
 * A kind of failure, implemented by the project's problem enums.
 */
public interface Problem {

    /**
     * @return true when a {@link ProblemException} of this problem keeps no stack trace
     */
    boolean isStackTraceMuted();
}
