package cz.mineza.jee.archive;

import cz.mineza.exception.Problem;

/**
 * Problem used for reporting errors occurred while archivation.
 */
public enum ArchiveProblem implements Problem {
	ARCHIVATION;

	@Override
	public boolean isStackTraceMuted() {
		// ArchiveHelper logs the full stack trace before raising this problem.
		return true;
	}
}
