package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.sql.Time;
import java.text.ParseException;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.IntUniqueComparator;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.Priv;
import z9.presentation.StringFormatter;
import z9.util.Dates;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredCSVImportExportFormat extends ObjectModelCSVImportExportFormat<Cred> {

    private static final Logger logger = LogManager.getLogger(CredCSVImportExportFormat.class);
    
    /**
     * Formats effective date and expires date as date only (without time).
     */
    static final boolean DATE_ONLY_FOR_EFFECTIVE_EXPIRES = true;

    /**
     * Enabled value used when the imported column is empty.
     */
    static final boolean DEFAULT_CRED_ENABLED = true;

    public CredCSVImportExportFormat(@NonNull StringFormatter stringFormatter,
                                     @CheckForNull String language,
                                     @NonNull ObjectModel om,
                                     String... properties) {
        super(stringFormatter, language, om, Cred.class, properties);
    }

    /**
     * Converts the given column value (Object) to a String.
     *
     * @param o The column value to convert. May be {@code null}.
     * @param columnId The ID of the column being processed.
     * @return String representation of the column value.
     */
    @Override
    @NonNull
    String toString(@CheckForNull Object o, @NonNull String columnId) {
    	// Null is written as an empty cell for every column.
    	if (o == null) {
    		return "";
    	}
		if (columnId.equals(ObjPropertyAuto.Cred.privBindings.propertyName)) {

			// Sorted and without duplicates.
			Set<CredPrivBinding> privBindings = new TreeSet<>(new IntUniqueComparator());
			// The cast fails unless this column holds a Set of CredPrivBinding. Bindings that the
			// comparator treats as equal collapse to one.
			privBindings.addAll((Set<CredPrivBinding>)o);

			StringBuilder b = new StringBuilder();

			// Avoid leading \n
			boolean first = true;
			for (CredPrivBinding pb : privBindings) {

				Priv priv = pb.getPriv();
				if (priv == null) {
					continue;
				}

				// The "MUSTER" priv is not exported.
				if (pb.getPriv().getTag() != null && NullSafe.equals(pb.getPriv().getTag(), "MUSTER")) {
					continue;
				}

				if (!first) {
					b.append('\n');
				} else {
					first = false;
				}

				// Priv names are joined with newlines; setColumnValue splits on the same
				// character, so changing one means changing the other.
				b.append(priv.getName());
			}
			return b.toString();

		} else if (columnId.equals(ObjPropertyAuto.Cred.effective.propertyName)
		        || columnId.equals(ObjPropertyAuto.Cred.expires.propertyName)) {

			Date value = (Date)o;
			// Only the date is written and the time is dropped; the expires time is restored on
			// import.
			return ObjectModel.CSV_DATE_FORMAT_DATE_ONLY.print(new DateTime(value));
		}

		return super.toString(o, columnId);
	}

    /**
     * Sets the columnId property of newObj to the value of stringValue.
     *
     * @param newObj the credential to modify
     * @param columnId the property to modify
     * @param stringValue the value in string format (possibly null or empty)
     * @throws ParseException if the string cannot be parsed into the columnId's
     *  data type
     */
    @Override
    void setColumnValue(@NonNull Cred newObj,
			            @NonNull String columnId,
			         	@CheckForNull String stringValue,
			         	@NonNull ObjRefResolver objRefResolver) throws ParseException {
		if (columnId.equals(ObjPropertyAuto.Cred.privBindings.propertyName)) {
			if (stringValue == null || stringValue.isEmpty()) {
				// An empty cell removes all existing bindings rather than leaving them as they
				// are.
				newObj.getPrivBindings().clear();
				return;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("setColumnValue: " + columnId + ": " + stringValue);
			}

			// String.split drops trailing empty parts, but empty lines in the middle are kept and
			// resolved as names.
			String[] split = stringValue.split("\n");
			if (logger.isDebugEnabled()) {
				logger.debug("setColumnValue: " + columnId + ": split.length=" + split.length);
			}

			// Existing bindings are replaced rather than merged.
			newObj.getPrivBindings().clear();

			for (String s : split) {
				if (logger.isDebugEnabled()) {
					logger.debug("setColumnValue: " + columnId + ": split: " + s);
				}
				ObjRef objRef = new ObjRef<Priv>();
				objRef.clazz = Priv.class;
				objRef.name = s;
				if (logger.isDebugEnabled()) {
					logger.debug("setColumnValue: " + columnId + ": resolving: " + objRef);
				}
				// What an unknown name resolves to is up to the resolver; the result is bound
				// without a null check.
				Priv resolvedValue = (Priv) objRefResolver.resolve(om, objRef);

				CredPrivBinding pb = new CredPrivBinding();
				pb.setPriv(resolvedValue);
				pb.setCred(newObj);
				newObj.getPrivBindings().add(pb);
			}
			return;
			
		} else if (columnId.equals(ObjPropertyAuto.Cred.enabled.propertyName)) {
			// An empty value means the default; otherwise handled like any other property.
			if (stringValue == null || stringValue.isEmpty()) {
				// An empty cell enables the credential instead of disabling it.
				newObj.setEnabled(DEFAULT_CRED_ENABLED);
				return;
			}
			
		} else if (columnId.equals(ObjPropertyAuto.Cred.expires.propertyName)) {
			if (stringValue == null || stringValue.isEmpty()) {
				// An empty cell clears the expiry.
				newObj.setExpires(null);
				return;
			}
			
			// Date only values parse to the start of the day,
			// so move the time to the end of that day.
			Date expires = stringFormatter.fromCSVColumnValue(stringValue, Date.class);
			// For example, "2024-03-05" parses to 00:00 and is stored as 23:59:59 on that day, so
			// the credential stays valid for the whole day.
			Date endOfDay = Dates.atSqlTime(expires, Time.valueOf("23:59:59"));
			newObj.setExpires(endOfDay);
			return;
		}

        // The enabled column reaches this line when its value is not empty.
        super.setColumnValue(newObj, columnId, stringValue, objRefResolver);
	}

}
