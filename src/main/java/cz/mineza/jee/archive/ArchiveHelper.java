package cz.mineza.jee.archive;

import cz.mineza.exception.ProblemException;
import cz.mineza.jee.domain.VersionedDomainObject;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Archivable utility class
 */
public class ArchiveHelper {
	private static final Logger logger = LoggerFactory.getLogger(ArchiveHelper.class);

	/**
	 * Converts {@link Archivable} to {@link Archived} filling it with values from original entity.
	 *
	 * @param <P>
	 *            Primary key attribute type
	 * @param original
	 *            {@link Archivable} entity which will be archived
	 * @return filled instance of {@link Archived} representing original {@link Archivable}
	 */
	public static <P extends Serializable> Archived<P> archive(final Archivable<P> original) {
		try {
			Archived<P> archive = original.getEmptyArchive();
			// Copies every property that is readable on the original and writable on the archive,
			// matched by name; properties present on only one side are skipped.
			PropertyUtils.copyProperties(archive, original);
			// The version is reset, so the archive starts its own version counter instead of
			// inheriting the original's.
			if (archive instanceof VersionedDomainObject) {
				((VersionedDomainObject) archive).setVersion(0);
			}
			archive.setDateArchived(new Date());
			return archive;
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			logger.error(e.toString(), e);
			// The full stack trace is logged here, so the ARCHIVATION problem that is rethrown has
			// its trace muted.
			throw new ProblemException(ArchiveProblem.ARCHIVATION, new Object[]{e});
		}
	}
}
