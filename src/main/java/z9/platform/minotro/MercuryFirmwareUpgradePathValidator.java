package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.platform.SoftwareUpdateUpgradePathValidator;

/**
 * Upgrade path validator for Mercury panel firmware, based on a pairwise
 * compatibility matrix of known firmware versions. Versions not in the matrix
 * are judged by generation rules.
 *
 * In the matrix, the ROWS are the source version that is currently on the
 * panel and the COLUMNS are the target version that is desired.
 */
@Obfuscate
public class MercuryFirmwareUpgradePathValidator implements SoftwareUpdateUpgradePathValidator
{
    /** Result of an upgrade path evaluation. */
    public enum Result
    {
        ALLOWED,
        NOT_ALLOWED,
        ETHERNET_PHY_DEPENDENT,
        UNKNOWN
    }

    /* Index->version mapping for the matrix. */
    static final String[] VERSIONS = {
        "1.27.x", "1.28.x", "1.29.x", "1.30.1", "1.30.2", "1.30.3", "1.30.4",
        "1.30.5", "1.30.6", "1.30.7", "1.30.8", "1.30.9", "1.31.0", "1.31.1",
        "1.31.2", "1.31.3", "1.31.5", "2.0.0", "2.0.1", "2.0.2", "2.1.0",
        "2.2.0", "2.3.0", "2.4.0", "2.5.0", "2.6.0", "2.7.0", "2.9.0"
    };

    /*
     * One row per version; each row holds one result symbol per version column
     * (A = ALLOWED, N = NOT_ALLOWED, P = ETHERNET_PHY_DEPENDENT).
     */
    static final String[] MATRIX = {
        /* 1.27.x */ "AAAAAAAAAAAAANNNNNNNNNNNNNNN",
        /* 1.28.x */ "AAAAAAAAAAAAANNNNNNNNNNNNNNN",
        /* 1.29.x */ "AAAAAAAAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.1 */ "AAAAAAAAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.2 */ "AAAAAAAAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.3 */ "AAAAAAAAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.4 */ "AAAAAAAAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.5 */ "NNNNNNPAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.6 */ "NNNNNNPAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.7 */ "NNNNNNPAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.8 */ "NNNNNNPAAAAAANNNNNNNNNNNNNNN",
        /* 1.30.9 */ "NNNNNNPAAAAAANNNNNNNNNNNNNNN",
        /* 1.31.0 */ "NNNNNNNNNNNNAAAAAAAAAAAAAAAA",
        /* 1.31.1 */ "NNNNNNNNNNNNNAAAAAAAAAAAAAAA",
        /* 1.31.2 */ "NNNNNNNNNNNNNAAAAAAAAAAAAAAA",
        /* 1.31.3 */ "NNNNNNNNNNNNNAAAAAAAAAAAAAAA",
        /* 1.31.5 */ "NNNNNNNNNNNNNAAAAAAAAAAAAAAA",
        /* 2.0.0  */ "NNNNNNNNNNNNNNNNNAAAAAAAAAAA",
        /* 2.0.1  */ "NNNNNNNNNNNNNNNNNAAAAAAAAAAA",
        /* 2.0.2  */ "NNNNNNNNNNNNNNNNNAAAAAAAAAAA",
        /* 2.1.0  */ "NNNNNNNNNNNNNNNNNNNNAAAAAAAA",
        /* 2.2.0  */ "NNNNNNNNNNNNNNNNNNNNNAAAAAAA",
        /* 2.3.0  */ "NNNNNNNNNNNNNNNNNNNNNNAAAAAA",
        /* 2.4.0  */ "NNNNNNNNNNNNNNNNNNNNNNNAAAAA",
        /* 2.5.0  */ "NNNNNNNNNNNNNNNNNNNNNNNNAAAA",
        /* 2.6.0  */ "NNNNNNNNNNNNNNNNNNNNNNNNNAAA",
        /* 2.7.0  */ "NNNNNNNNNNNNNNNNNNNNNNNNNAAA",
        /* 2.9.0  */ "NNNNNNNNNNNNNNNNNNNNNNNNNAAA"
    };

    /** The version through which panels below 1.31.0 must migrate before moving on. */
    private static final int[] MIGRATION_ENTRY_POINT = {1, 31, 0};

    /**
     * Check whether a firmware upgrade is allowable from the version that
     * is currently on the panel to the version that has been requested.
     *
     * @param currentVersionNumber The version of the firmware that is loaded on the panel.
     * @param targetVersionNumber The version of the firmware that is being requested.
     * @return an error message, or null if the upgrade is not rejected.
     */
    @Override
    @CheckForNull
    public String checkUpgradePath(@CheckForNull String currentVersionNumber, @CheckForNull String targetVersionNumber)
    {
        // UNKNOWN and ALLOWED both give null, so versions that cannot be parsed are never
        // rejected.
        switch (evaluate(currentVersionNumber, targetVersionNumber))
        {
            case NOT_ALLOWED:
                return "Mercury firmware " + targetVersionNumber + " cannot be loaded onto a panel running "
                    + currentVersionNumber + ". The manufacturer firmware compatibility matrix does not"
                    + " support this transition; a panel below 1.31.0 must be taken to 1.31.0 first,"
                    + " and only then to the 2.x series.";
            case ETHERNET_PHY_DEPENDENT:
                return "Mercury firmware " + targetVersionNumber + " cannot be loaded onto a panel running "
                    + currentVersionNumber + ". The manufacturer firmware compatibility matrix permits this"
                    + " only on boards not built with the new Ethernet PHY, which cannot be determined"
                    + " from the panel.";
            default:
                return null;
        }
    }

    /**
     * Evaluate the compatibility matrix for the given pair. If either version
     * has no row in the matrix, the generation rules apply instead.
     *
     * @return ALLOWED, NOT_ALLOWED, ETHERNET_PHY_DEPENDENT, or UNKNOWN if an argument cannot be
     *         parsed.
     */
    public static Result evaluate(@CheckForNull String currentVersionNumber, @CheckForNull String targetVersionNumber)
    {
        int[] current = parse(currentVersionNumber);
        int[] target = parse(targetVersionNumber);
        if (current == null || target == null)
            return Result.UNKNOWN;

        int currentIndex = indexOf(current);
        int targetIndex = indexOf(target);
        if (currentIndex >= 0 && targetIndex >= 0)
        {
            // MATRIX rows and VERSIONS must stay the same length and order; each row needs one
            // symbol per version. Any symbol other than A or P counts as not allowed.
            switch (MATRIX[currentIndex].charAt(targetIndex))
            {
                case 'A':
                    return Result.ALLOWED;
                case 'P':
                    return Result.ETHERNET_PHY_DEPENDENT;
                default:
                    return Result.NOT_ALLOWED;
            }
        }

        // Used when either version has no row, e.g. 2.8.0 or 3.0.0.
        return evaluateOutsideMatrix(current, target);
    }

    /**
     * Rules for versions outside the matrix: moving to an older generation is not allowed.
     * A panel below 1.31 may only move to 1.31.0 within the 1.31 generation and never directly
     * to 2.x; a 1.31 panel may move to 2.x. Within a generation the target must not be older
     * than the current version.
     */
    private static Result evaluateOutsideMatrix(int[] current, int[] target)
    {
        int currentGeneration = generation(current);
        int targetGeneration = generation(target);

        // Order matters: a move to an older generation is refused before the generation 0 and 1
        // rules are checked. For example, 1.29.5 to 1.31.2 is not allowed, while 1.29.5 to 1.31.0
        // is allowed.
        if (targetGeneration < currentGeneration)
            return Result.NOT_ALLOWED;
        else if (currentGeneration == 0 && targetGeneration == 1)
            return compare(target, MIGRATION_ENTRY_POINT) == 0 ? Result.ALLOWED : Result.NOT_ALLOWED;
        else if (currentGeneration == 0 && targetGeneration == 2)
            return Result.NOT_ALLOWED;
        else if (currentGeneration == 1 && targetGeneration == 2)
            return Result.ALLOWED;
        else
            return compare(target, current) >= 0 ? Result.ALLOWED : Result.NOT_ALLOWED;
    }

    /** The compatibility family a version belongs to, used for the path-transition rules. */
    private static int generation(int[] version)    // 2: 2.x and later, 1: minor 31 and later, 0: older
    {
        // Any major of 2 or more is generation 2; for major 1 or 0 only the minor decides, so
        // 0.31.0 counts as generation 1.
        if (version[0] >= 2)
            return 2;
        else
            return version[1] >= 31 ? 1 : 0;
    }

    /**
     * @return the matrix index for a version, or -1.
     *
     * A concrete version matches its own row, a `x` wildcard matches any patch of that minor,
     * so in the matrix, 1.28.3 maps to the `1.28.x` row.
     *
     * A wildcard is returned only as a fallback if no concrete row matches the major/minor.
     */
    private static int indexOf(int[] version)
    {
        int wildcardIndex = -1;
        for (int i = 0; i < VERSIONS.length; i++)
        {
            String label = VERSIONS[i];
            // A `x` row is keyed by its minor (patch forced to 0 for comparison).
            int[] labelVersion = parse(label.endsWith(".x") ? label.substring(0, label.length() - 1) + "0" : label);
            if (labelVersion == null || labelVersion[0] != version[0] || labelVersion[1] != version[1])
                continue;

            // The loop keeps scanning after a wildcard, so a concrete patch label for the same
            // minor wins over the wildcard row.
            if (label.endsWith(".x"))
                wildcardIndex = i;
            else if (labelVersion[2] == version[2])
                return i;
        }
        return wildcardIndex;
    }

    /**
     * Parse a version into an int array version = {major, minor, patch}.
     *
     * @return null if it cannot be parsed/valid.
     */
    @CheckForNull
    static int[] parse(@CheckForNull String versionNumber)
    {
        if (versionNumber == null)
            return null;

        String[] parts = versionNumber.trim().split("\\.");
        if (parts.length < 3)
            return null;

        int[] result = new int[3];
        for (int i = 0; i < 3; i++)
        {
            try
            {
                result[i] = Integer.parseInt(parts[i]);
            }
            catch (NumberFormatException e)
            {
                return null;
            }
            // parseInt accepts a leading "-", so negative parts are rejected here.
            if (result[i] < 0)
                return null;
        }
        return result;
    }

    /** Compare major, then minor, then patch. */
    private static int compare(int[] a, int[] b)
    {
        for (int i = 0; i < 3; i++)
            if (a[i] != b[i])
                return a[i] < b[i] ? -1 : 1;
        return 0;
    }
}
