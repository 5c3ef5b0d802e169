/*
 * Names the relative windows a DateTimeRestriction can carry, each meant to be resolved against
 * the moment it is evaluated. No date arithmetic is done in this enum.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("A sliding date/time window that can be re-evaluated at any time to yield"
				+ " the same kind of time interval relative to the evaluation time.")
@XmlType(name = "DateTimeSlidingWindow", namespace = "minotro.com")
public enum DateTimeSlidingWindow
{
	/**
	 * DateTimeRestriction.isEmpty treats only null and ANY_TIME as "no restriction". EXPLICIT with
	 * both dates null is therefore not empty there.
	 */
	@ApiDocumentation("Explicit before/after.  Equivalent to null.")
	EXPLICIT,	// equivalent to using null

	@ApiDocumentation("Any time.")
	ANY_TIME,

	@ApiDocumentation("Today.")
	TODAY,

	@ApiDocumentation("Yesterday.")
	YESTERDAY,

	@ApiDocumentation("This week.")
	THIS_WEEK,

	@ApiDocumentation("Last week.")
	LAST_WEEK,

	@ApiDocumentation("This month.")
	THIS_MONTH,

	@ApiDocumentation("Last month.")
	LAST_MONTH,

	@ApiDocumentation("Past 2 months to date.")
	PAST_2_MONTHS_TO_DATE,

	@ApiDocumentation("Past 3 months to date.")
	PAST_3_MONTHS_TO_DATE,

	@ApiDocumentation("Past 6 months to date.")
	PAST_6_MONTHS_TO_DATE,

	@ApiDocumentation("This year.")
	THIS_YEAR,

	@ApiDocumentation("Last year.")
	LAST_YEAR;
}
