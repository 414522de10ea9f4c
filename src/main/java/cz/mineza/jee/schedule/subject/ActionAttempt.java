package cz.mineza.jee.schedule.subject;

import cz.mineza.exception.Problem;
import cz.mineza.helpers.StringHelper;
import cz.mineza.jee.domain.hibernate.HibernateComponent;
import cz.mineza.time.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * Základní vlastnosti položek fronty
 */
@Embeddable
public class ActionAttempt implements HibernateComponent {

	private static final long serialVersionUID = 1L;

	/* Stav této položky fronty */
	private ProcessingState processingState;

	/* Kolikrát již došlo k zahájení zpracování této položky fronty */
	private Integer attemptCount;

	/* Povolený limit zahájení zpracování této položky fronty */
	private Integer attemptMaxCount;

	/* Poslední pokus o zpracování této položky fronty */
	private Date lastAttemptTs;

	/* Text s výsledkem posledního pokusu o zpracování této položky fronty */
	private String lastAttemptResult;

	/* Podrobnější text výsledku posledního pokusu o zpracování této položky fronty */
	private String lastAttemptResultDesc;

	/* Časové okénko zpracování této položky fronty, podle kterého je zpracování možné */
	private Date nextAttemptAllowedAfterTs;

	public ActionAttempt() {
	}

	/**
	 * This is a field by field copy. The Date objects are shared, not cloned, so changing one in
	 * place affects both attempts.
	 */
	public ActionAttempt(final ActionAttempt attempt) {
		this.processingState = attempt.getProcessingState();
		this.attemptCount = attempt.getAttemptCount();
		this.attemptMaxCount = attempt.getAttemptMaxCount();
		this.lastAttemptTs = attempt.getLastAttemptTs();
		this.lastAttemptResult = attempt.getLastAttemptResult();
		this.lastAttemptResultDesc = attempt.getLastAttemptResultDesc();
		this.nextAttemptAllowedAfterTs = attempt.getNextAttemptAllowedAfterTs();
	}

	/**
	 * @param attemptMaxCount
	 *            Povolený limit zahájení zpracování této položky fronty
	 */
	public ActionAttempt(final Integer attemptMaxCount) {
		// reset() leaves attemptMaxCount untouched, so it is set afterwards.
		reset();
		this.attemptMaxCount = attemptMaxCount;
	}

	/**
	 * Provede nastavení výchozího stavu.
	 */
	public void reset() {
		this.processingState = ProcessingState.WAIT;
		this.attemptCount = 0;
		this.lastAttemptTs = null;
		this.lastAttemptResult = null;
		this.lastAttemptResultDesc = null;
		// A reset item is eligible from now, with state WAIT and count 0.
		this.nextAttemptAllowedAfterTs = new Date();
	}

	/**
	 * Provede oznámení o úspěšném zpracování
	 */
	public void success() {
		this.processingState = ProcessingState.OK;
		// A success also counts as an attempt and clears the texts of the last error. The next
		// allowed time is not changed.
		this.attemptCount++;
		this.lastAttemptTs = new Date();
		this.lastAttemptResult = null;
		this.lastAttemptResultDesc = null;
	}

	/**
	 * Udá příznak, zda nastal stav, že zpracování vyžaduje zásah technika,
	 * provede potřebné úkony ohledně opakovaného pokusu
	 *
	 * @param result
	 *            Textový výsledek posledního pokusu o zpracování této položky fronty
	 * @param errDesc
	 *            Kompletní textový popis chyby posledního pokusu o zpracování této položky fronty
	 * @param delaySec
	 *            Doba v sekundách, po kterou by se mělo vyčkat k novému pokusu o zpracování této položky fronty
	 * @return zda nastal stav, že zpracování vyžaduje zásah technika
	 */
	public boolean error(final String result, final String errDesc, final int delaySec) {
		this.attemptCount++;
		this.lastAttemptTs = new Date();
		this.lastAttemptResult = result;
		this.lastAttemptResultDesc = errDesc;
		// This is checked after the increment. With attemptMaxCount 3, the first two errors
		// reschedule and the third sets ERR and returns true. Only exact equality counts as
		// reached, so a count already above the limit does not match.
		if (attemptMaxCountReached()) {
			this.processingState = ProcessingState.ERR;
			return true;
		} else {
			this.processingState = ProcessingState.WAIT;
			// The item stays in WAIT and is deferred by delaySec seconds; for example, 300 defers
			// it five minutes.
			this.nextAttemptAllowedAfterTs = DateTimeUtil.addTime(null, Calendar.SECOND, delaySec);
			return false;
		}
	}

	/**
	 * Oznámení o dokončení zpracování této položky fronty
	 *
	 * @param result
	 *            Textový výsledek oznámení o dokončení zpracování této položky fronty
	 * @param errDesc
	 *            Kompletní textový popis chyby, pokud je stav dokončení chybový
	 * @param error
	 *            Příznak, zda uzavírané zpracování je chybové (true) nebo nechybové (false)
	 */
	public void finish(final String result, final String errDesc, final boolean error) {
		// finish always ends the item as OK or ERR, whatever the attempt limit. The next allowed
		// time is left as it was.
		this.attemptCount++;
		this.lastAttemptTs = new Date();
		this.lastAttemptResult = result;
		this.lastAttemptResultDesc = errDesc;
		this.processingState = (error) ? ProcessingState.ERR : ProcessingState.OK;
	}

	/**
	 * Stav položky fronty
	 */
	@NotNull
	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	public ProcessingState getProcessingState() {
		return processingState;
	}

	public void setProcessingState(final ProcessingState processingState) {
		this.processingState = processingState;
	}

	/**
	 * Kolikrát již došlo k zahájení zpracování této položky
	 */
	@Column(name = "ATTEMPT_COUNT", nullable = false)
	public Integer getAttemptCount() {
		return attemptCount;
	}

	public void setAttemptCount(final Integer attemptCount) {
		this.attemptCount = attemptCount;
	}

	/**
	 * Povolený limit zahájení zpracování této položky
	 */
	@NotNull
	@Column(nullable = false)
	public Integer getAttemptMaxCount() {
		return attemptMaxCount;
	}

	public void setAttemptMaxCount(final Integer attemptMaxCount) {
		this.attemptMaxCount = attemptMaxCount;
	}

	/**
	 * Poslední pokus o zpracování této položky
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getLastAttemptTs() {
		return lastAttemptTs;
	}

	public void setLastAttemptTs(final Date lastAttemptTs) {
		this.lastAttemptTs = lastAttemptTs;
	}

	/**
	 * Text s výsledkem posledního pokusu o zpracování této položky
	 */
	@Length(max = 255)
	public String getLastAttemptResult() {
		return lastAttemptResult;
	}

	public void setLastAttemptResult(final String lastAttemptResult) {
		this.lastAttemptResult = lastAttemptResult;
	}

	/**
	 * Podrobnější text výsledku posledního pokusu o zpracování této položky
	 */
	@Lob
	public String getLastAttemptResultDesc() {
		return lastAttemptResultDesc;
	}

	public void setLastAttemptResultDesc(final String lastAttemptResultDesc) {
		this.lastAttemptResultDesc = lastAttemptResultDesc;
	}

	/**
	 * Zkrácená verze podrobnějšího textu výsledku posledního pokusu
	 * o zpracování této položky
	 */
	@Transient
	public String getLastAttemptResultDescShort() {
		// Not mapped to a column. It is derived on each call from the full description.
		return StringHelper.abbreviate(lastAttemptResultDesc);
	}

	/**
	 * Časový okamžik, před kterým se nesmí volat metoda zpracování této položky
	 */
	@NotNull
	@Column(nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getNextAttemptAllowedAfterTs() {
		return nextAttemptAllowedAfterTs;
	}

	public void setNextAttemptAllowedAfterTs(final Date nextAttemptAllowedAfterTs) {
		this.nextAttemptAllowedAfterTs = nextAttemptAllowedAfterTs;
	}

	/**
	 * Validace počtu pokusů a jejich limitu
	 */
	public List<Problem> validation() {
		final List<Problem> result = new ArrayList<Problem>();
		// Both counts are unboxed here, so a null value throws NullPointerException instead of
		// being reported as a problem.
		if (attemptCount < 0) {
			result.add(ActionAttemptProblem.NEGATIVE_ATTEMPT_COUNT);
		}
		if (attemptMaxCount < 0) {
			result.add(ActionAttemptProblem.NEGATIVE_ATTEMPT_MAX_COUNT);
		}
		return result;
	}

	public boolean attemptMaxCountReached() {
		// Integer.equals compares values, which avoids the identity pitfall of == on boxed
		// numbers. A null attemptCount throws here.
		return attemptCount.equals(attemptMaxCount);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ActionAttempt [processingState=");
		builder.append(processingState);
		builder.append(", attemptCount=");
		builder.append(attemptCount);
		builder.append(", attemptMaxCount=");
		builder.append(attemptMaxCount);
		builder.append(", lastAttemptTs=");
		builder.append(DateTimeUtil.formatDate(lastAttemptTs, true));
		builder.append(", lastAttemptResult=");
		builder.append(lastAttemptResult);
		builder.append(", lastAttemptResultDesc=");
		builder.append(lastAttemptResultDesc);
		builder.append(", nextAttemptAllowedAfterTs=");
		builder.append(DateTimeUtil.formatDate(nextAttemptAllowedAfterTs, true));
		builder.append("]");
		return builder.toString();
	}
}
