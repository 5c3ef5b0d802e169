package z9.oss

/**
 * Produces the reader-facing file bytes of one OSS-SO credential, delegating the octet serialization
 * to the wire codec.
 *
 * A grant with a `null` [DTSchedule] is treated as always allowed and never throws.
 */
object OssIssuer {

    /**
     * The derived `CredentialID`: the last 4 octets are the credential's 32-bit unid (big-endian), the
     * first 6 octets are `0x00`.
     *
     * @param unid the credential's assigned `unid`
     */
    fun credentialIdFromUnid(unid: Int): ByteArray {
        // Bytes 0 through 5 stay zero. For example, unid 0x01020304 gives 00 00 00 00 00 00 01 02
        // 03 04.
        val cid = ByteArray(10)

        // ushr keeps negative unids intact, so the full 32-bit pattern is kept. For example, -1
        // gives four 0xFF bytes.
        cid[6] = (unid ushr 24).toByte()
        cid[7] = (unid ushr 16).toByte()
        cid[8] = (unid ushr 8).toByte()
        cid[9] = unid.toByte()

        return cid
    }

    /**
     * Serializes an OSS-SO Info file.
     *
     * @param credUnid the credential's assigned `unid`
     * @param maxEventEntries the maximum number of event entries
     * @param maxBlocklistEntries the maximum number of blocklist entries
     */
    fun buildInfoFile(credUnid: Int, maxEventEntries: Int, maxBlocklistEntries: Int): ByteArray =
            encodeInfo(InfoFile(1, 3, 0, credentialIdFromUnid(credUnid), maxEventEntries, maxBlocklistEntries))

    /** Serializes a blocklist entry for the credential with the given unid and expiry. */
    fun buildBlocklistEntry(credUnid: Int, expiry: DateTime): ByteArray =
            encodeBlocklistEntry(BlocklistEntry(credentialIdFromUnid(credUnid), expiry))

    /**
     * Serializes an OSS-SO Data file from the credential's already-reduced schedules and resolved grants.
     *
     * @param validity the credential's file-valid-until time
     * @param siteId the site the credential was issued for
     * @param grants each door/group grant with an assigned OSS id
     * @throws OssNotRepresentableException when the grants need more than 15 distinct schedules, a
     *         schedule needs more than 4 DayIDs or 4 TimePeriods/day, or there are more than 64 grants
     */
    fun buildDataFile(validity: DateTime, siteId: Int, grants: List<OssGrant>): ByteArray {
        // Distinct schedules are numbered in first-reference order; identical reductions collapse to
        // one schedule. A grant's schedule number is its schedule's index + 1.
        val scheduleDefs         = ArrayList<DTSchedule>()
        // Keys are kept next to their schedules so that equality is judged by day and period
        // content, not by object identity.
        val scheduleDefKeys      = ArrayList<String>()
        // A grant with no schedule keeps 0 here, and 0 is never used as a schedule number.
        val grantScheduleNo      = IntArray(grants.size)      // 0 = always allowed

        for ((g, grant) in grants.withIndex()) {
            val sched = grant.schedule ?: continue            // null ref -> always allowed (0)
            val key   = scheduleKey(sched)
            // indexOf is a linear scan, which is fine because more than 15 distinct schedules are
            // rejected below.
            var index = scheduleDefKeys.indexOf(key)
            if (index < 0) {
                index = scheduleDefs.size
                scheduleDefs.add(sched)
                scheduleDefKeys.add(key)
            }
            // For example, grants with schedules A, null, A, B get the numbers 1, 0, 1, 2.
            grantScheduleNo[g] = index + 1
        }

        if (scheduleDefs.size > 15) {
            throw OssNotRepresentableException(
                    "credential needs ${scheduleDefs.size} OSS schedules; max is 15")
        }

        // Every schedule in the file is padded to the file-wide maximum DayID count.
        val dayIdBaseline      = maxOf(1, scheduleDefs.maxOfOrNull { it.days.size } ?: 0)
        // This is the largest period count across every day of every schedule. Days are not padded
        // to it here; only the count is recorded.
        val timePeriodBaseline = maxOf(1, scheduleDefs.flatMap { it.days }.maxOfOrNull { it.periods.size } ?: 0)
        if (dayIdBaseline > 4) {
            throw OssNotRepresentableException("a schedule needs $dayIdBaseline DayIDs; max is 4")
        }
        if (timePeriodBaseline > 4) {
            throw OssNotRepresentableException("a schedule needs $timePeriodBaseline TimePeriods/day; max is 4")
        }
        // Padding is applied after the capacity checks, so it never adds more than 4 days.
        val scheduleList = scheduleDefs.map { padSchedule(it, dayIdBaseline) }

        if (grants.size > 64) {
            throw OssNotRepresentableException(
                    "credential grants ${grants.size} doors/groups; max is 64")
        }
        // Doors are flagged true and groups false. The door list keeps the grants' order.
        val doorList = grants.mapIndexed { g, grant ->
            DoorInfo(grant.ossId,
                     grantScheduleNo[g],
                     !grant.isGroup,
                     grant.toggle,
                     grant.extendedUnlock)
        }

        val header = DataFileHeader(scheduleList.size,
                                    dayIdBaseline,
                                    timePeriodBaseline,
                                    doorList.size,
                                    0)

        return encodeDataFile(DataFile(validity,
                                       siteId,
                                       header,
                                       doorList,
                                       scheduleList))
                ?: throw OssNotRepresentableException("internal: data file did not encode (header/list mismatch)")
    }

    /** Widens a schedule with empty days to [dayIds] DayIDs. */
    private fun padSchedule(s: DTSchedule, dayIds: Int): DTSchedule {
        // No copy is made when no padding is needed.
        if (s.days.size == dayIds) return s
        val days = ArrayList(s.days)
        // Filler days use DayID 0, which is an empty weekday set, with no periods.
        while (days.size < dayIds) days.add(DaySchedule(dayId = 0, periods = emptyList()))
        return DTSchedule(days)
    }

    private fun scheduleKey(s: DTSchedule): String {
        val sb = StringBuilder()

        for (d in s.days) {
            // The 'd' and 't' markers keep adjacent numbers apart, so day 1 with period 2:0 can't
            // look like day 12.
            sb.append('d').append(d.dayId)

            for (tp in d.periods) {
                sb.append('t').append(tp.startHour).append(':').append(tp.startMin)
                  .append('-').append(tp.endHour).append(':').append(tp.endMin)
            }
        }

        return sb.toString()
    }
}
