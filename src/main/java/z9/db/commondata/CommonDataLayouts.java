package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.validation.NonConflictingBasicDataLayoutValidator;

/**
 * This is a collection of common/known {@link BasicDataLayout} settings.
 */
@SuppressWarnings("PMD.TooManyMethods")
@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public final class CommonDataLayouts {

    private CommonDataLayouts() {
    }

    /** Returns a basic layout for the given binary format */
    @NonNull
    public static BasicDataLayout forDataFormat(@NonNull BinaryFormat dataFormat) {
        BasicDataLayout result = new BasicDataLayout(dataFormat, dataFormat.getName());
        // A tag already present on the layout is kept; the format tag only fills it when it is
        // empty.
        if (dataFormat.getTag() != null && result.getTag() == null) {
            result.setTag(dataFormat.getTag());
        }
        return result;
    }

    /** Returns a basic layout for the given ANSI/ISO BCD format */
    @NonNull
    public static BasicDataLayout forDataFormat(@NonNull AnsiIsoBcdFormat dataFormat) {
        BasicDataLayout result = new BasicDataLayout(dataFormat, dataFormat.getName());
        if (dataFormat.getTag() != null && result.getTag() == null) {
            result.setTag(dataFormat.getTag());
        }
        return result;
    }

    /** Returns a basic layout for the given data format */
    @NonNull
    public static DataLayout forDataFormat(@NonNull DataFormat dataFormat) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (dataFormat.getDataFormatType()) {
            case ANSI_ISO_BCD:
                return forDataFormat(ObjectModel.proxySafeCast(dataFormat, AnsiIsoBcdFormat.class));
            case BINARY:
                return forDataFormat(ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class));
        }
        // Reached for data format types that have no layout here.
        throw new IllegalArgumentException("" + dataFormat.getDataFormatType()); //$NON-NLS-1$
    }

    /** Create a list of typical formats as DataFormat and DataLayout objects, that are created disabled.
        @param account Account to assign to the objects.
        @param existing Exisiting objects that will be taken into account
        @return List containing the objects (DataFormat followed by DataLayout) */
    @NonNull
    public static List<Object> typicalCreatedDisabled(@CheckForNull Account account, @NonNull Collection<?> existing) {
        List<BasicDataLayout> binaryLayouts = new ArrayList<>();
        for (Object o : existing) {
                // Only existing binary layouts that have a format are considered in priority
                // conflicts.
                if (o instanceof BasicDataLayout && ((BasicDataLayout) o).getDataFormat() != null && ((BasicDataLayout) o).getDataFormat().getDataFormatType() == DataFormatType.BINARY) {
                binaryLayouts.add((BasicDataLayout) o);
            }
        }
        List<Object> result = new ArrayList<>();
        for (BinaryFormat df : CommonDataFormats.typicalFormatsCreatedDisabled()) {
            BasicDataLayout dl = forDataFormat(df);
            dl.setEnabled(false);
            // The priority is computed before dl is added, so each new layout is checked against
            // the existing layouts and the new layouts created earlier in this loop.
            dl.setPriority(lowestNonConflictingPriority(df, binaryLayouts));
            df.setAccount(account);
            dl.setAccount(account);
            // Adding the new layout here makes the later typical formats avoid conflicting with
            // it.
            binaryLayouts.add(dl);
            // Each format comes before its layout in the result, so the list alternates format,
            // layout.
            result.add(df);
            result.add(dl);
        }
        return result;
    }

    /** Lookup the the lowest non conflicting priority for the DataFormat specified in the list of BasicDataLayout objects
     * @param dataFormat the new format to check a priority value for
     * @param binaryLayouts a list of existing binary data layouts
     * @return the lowest priority value that does not conflict with the specified data format
     */
    private static int lowestNonConflictingPriority(@NonNull BinaryFormat dataFormat, @NonNull List<BasicDataLayout> binaryLayouts) {
        // Finds the smallest priority, starting at 0, that no conflicting layout already uses.
        int priority = 0;
        for (int i = 0; i < binaryLayouts.size(); i++) {
            BasicDataLayout l = binaryLayouts.get(i);
            // After a bump, earlier layouts may hold the new priority, so the scan starts over.
            // For example, if layouts at priorities 1 and then 0 both conflict, the first pass
            // moves to 1, and the rescan moves to 2.
            if (l.getPriority() == priority && NonConflictingBasicDataLayoutValidator.wouldConflict(dataFormat, ObjectModel.proxySafeCast(l.getDataFormat(), BinaryFormat.class))) {
                priority++;
                // Intentionally restart the list at top.
                i = -1;
            }
        }
        return priority;
    }
}
