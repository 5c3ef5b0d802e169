/*
 * Immutable limit entry that pairs a Quantifiable with an optional cap and an additive flag. The
 * constructors give non-countable quantifiables no limit and require countable ones to use the
 * limit constructors.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

public final class Item {

	public final Quantifiable quantifiable;

	// null means unlimited
	public final Integer limit;

	public final boolean additive;

	/**
	 * Only for non-countable quantifiables, which never carry a limit or the additive flag.
	 */
	public Item(Quantifiable quantifiable) {
		if (quantifiable.countable)
			throw new IllegalArgumentException();
		this.quantifiable = quantifiable;
		this.limit = null;
		this.additive = false;
	}

	/**
	 * Countable quantifiables only. A null limit means unlimited.
	 */
	public Item(Quantifiable quantifiable, Integer limit) {
		if (!quantifiable.countable)
			throw new IllegalArgumentException();
		this.quantifiable = quantifiable;
		this.limit = limit;
		this.additive = false;
	}

	public Item(Quantifiable quantifiable, Integer limit, boolean additive) {
		if (!quantifiable.countable)
			throw new IllegalArgumentException();
		this.quantifiable = quantifiable;
		this.limit = limit;
		this.additive = additive;
	}

	/**
	 * Combines two items of the same quantifiable, either summing the limits or
	 * taking the larger one.
	 */
	@NonNull
	public Item merge(@NonNull Item i, boolean add) {
		// Identity comparison: both items must share the same Quantifiable instance.
		if (i.quantifiable != quantifiable)
			throw new IllegalArgumentException();

		// A null limit on either side wins as unlimited. For example, limits 4 and 6 give 10 when
		// add is set and 6 otherwise. A newly built result is never additive.
		if (quantifiable.countable) {
			if (limit == null) {
				return this;
			} else if (i.limit == null) {
				return i;
			} else if (add) {
				return new Item(quantifiable, limit + i.limit);
			} else {
				return new Item(quantifiable, limit > i.limit ? limit : i.limit);
			}
		} else {
			return this;
		}

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Item [");
		sb.append("quantifiable=").append(quantifiable);
		sb.append(", limit=").append(limit);
		sb.append(", additive=").append(additive);
		sb.append(']');
		return sb.toString();
	}
}
