/*
 * Reads and writes the byte layouts of a credential's info file, data file, event records and
 * blocklist entries, and decides whether a credential opens a given lock at a given time.
 * Multi-byte numbers are big-endian and every date or time field is BCD, one byte per two-digit
 * value. The parse functions return null on bad BCD digits or too few bytes, and the encode
 * functions write the same layouts back. A data file is read in a fixed order: validity, site id,
 * header, then the door entries and schedules the header counts, whose size also comes from the
 * header. evaluateAccess works on decoded Credential and LockConfig values, and eventIdFor and
 * eventInfoFor turn its result into event codes.
 */
package z9.oss

const val VERSION_MAJOR = 1
const val VERSION_MINOR = 3
const val DATETIME_LEN = 6
const val INFO_FILE_LEN = 15
const val CREDENTIAL_ID_LEN = 10
const val VALIDITY_LEN = 6
const val SITEID_LEN = 2
const val DATAFILE_HEADER_LEN = 8
const val DOORINFO_LEN = 3
const val TIMEPERIOD_LEN = 4
const val EVENT_LEN = 10
const val BLOCKLIST_ENTRY_LEN = 16
const val MAX_DAYIDS_PER_SCHEDULE = 4
const val MAX_TIMEPERIODS_PER_DAYID = 4
const val MAX_DOORINFO = 64
const val MAX_DTSCHEDULES = 15

/** Unsigned byte at [i]. */
fun ByteArray.ub(i: Int): Int = this[i].toInt() and 0xFF

/** Big-endian 16-bit at [off]. */
fun be16(p: ByteArray, off: Int): Int =
    (p.ub(off) shl 8) or p.ub(off + 1)

/**
 * Splits a byte into its two nibbles; for example 0x59 gives 59, while 0x5A gives -1 because a
 * digit above 9 is not BCD.
 */
private fun bcdToBin(b: Int): Int {
    val hi = b ushr 4; val lo = b and 0x0F
    return if (hi > 9 || lo > 9) -1 else hi * 10 + lo
}

/**
 * Inverse of bcdToBin for 0..99, for example 23 becomes 0x23; larger values do not fit in two
 * digits.
 */
private fun binToBcd(v: Int): Byte = (((v / 10) shl 4) or (v % 10)).toByte()

/** Parses a 6-byte BCD datetime at [off] (no length check). Null if any nibble > 9. */
fun parseDateTime(p: ByteArray, off: Int): DateTime? {
    val yhi = bcdToBin(p.ub(off));     val ylo = bcdToBin(p.ub(off + 1))
    val mo  = bcdToBin(p.ub(off + 2)); val da  = bcdToBin(p.ub(off + 3))
    val ho  = bcdToBin(p.ub(off + 4)); val mi   = bcdToBin(p.ub(off + 5))
    // A single bad byte rejects the whole datetime, so callers can treat null as a corrupt field.
    if (yhi < 0 || ylo < 0 || mo < 0 || da < 0 || ho < 0 || mi < 0) return null
    // The year is stored as two BCD bytes, so 0x12 followed by 0x34 gives year 1234.
    return DateTime(yhi * 100 + ylo, mo, da, ho, mi)
}

fun encodeDateTime(d: DateTime): ByteArray = byteArrayOf(
    binToBcd(d.year / 100), binToBcd(d.year % 100), binToBcd(d.month),
    binToBcd(d.day), binToBcd(d.hour), binToBcd(d.minute)
)

/** Parses the 15-byte info file; any further bytes are ignored. */
fun parseInfo(p: ByteArray, len: Int = p.size): InfoFile? {
    // Layout: version major and minor, credential type, a 10-byte credential id at bytes 3..12,
    // then the event and blocklist capacities.
    if (len < 15) return null
    return InfoFile(
        versionMajor = p.ub(0), versionMinor = p.ub(1), credentialType = p.ub(2),
        credentialId = p.copyOfRange(3, 13),
        maxEventEntries = p.ub(13), maxBlocklistEntries = p.ub(14)
    )
}

/**
 * credentialId must hold at least 10 bytes or arraycopy throws; numeric fields keep only their low
 * byte.
 */
fun encodeInfo(i: InfoFile): ByteArray = ByteArray(15).also {
    it[0] = i.versionMajor.toByte(); it[1] = i.versionMinor.toByte()
    it[2] = i.credentialType.toByte()
    System.arraycopy(i.credentialId, 0, it, 3, 10)
    it[13] = i.maxEventEntries.toByte(); it[14] = i.maxBlocklistEntries.toByte()
}

/**
 * Bit 7 of the credential type separates proprietary types from OSS types, and the low seven bits
 * carry the manufacturer code.
 */
fun ctIsProprietary(ct: Int) = (ct and 0x80) != 0
fun ctIsOss(ct: Int) = (ct and 0x80) == 0
/**
 * Bit 0 marks an intervention credential, and it is read only when bit 7 is clear.
 */
fun ctIsIntervention(ct: Int) = ctIsOss(ct) && ((ct and 1) != 0)
fun ctMfgCode(ct: Int) = ct and 0x7F

fun versionSupported(i: InfoFile) = i.versionMajor == VERSION_MAJOR
/**
 * A capacity of zero in the info file means the credential offers no room for that list.
 */
fun eventsSupported(i: InfoFile) = i.maxEventEntries != 0
fun blocklistSupported(i: InfoFile) = i.maxBlocklistEntries != 0

/** Reads an 8-byte datafileheader at [off] (needs 8 bytes available). */
fun parseDatafileHeader(p: ByteArray, off: Int, len: Int): DataFileHeader? {
    // Bytes 0 and 4..7 of the header are not read; only bytes 1..3 carry fields.
    if (len < 8) return null
    // Byte 1 packs three counts: for 0x5B the high nibble gives 5 schedules, bits 3..2 give 2+1 =
    // 3 dayids, and bits 1..0 give 3+1 = 4 timeperiods.
    val b1 = p.ub(off + 1)
    return DataFileHeader(
        numDTSchedules = (b1 ushr 4) and 0xF,
        dayIdsPerSchedule = ((b1 ushr 2) and 0x03) + 1,
        timePeriodsPerDayId = (b1 and 0x03) + 1,
        numDoorInfo = p.ub(off + 2),
        extensionsInfo = p.ub(off + 3)
    )
}

/**
 * Counts are stored minus one in two bits, so only 1..4 round-trip; the unread bytes are written
 * as zero.
 */
fun encodeDatafileHeader(h: DataFileHeader): ByteArray = byteArrayOf(
    0,
    ((((h.numDTSchedules and 0xF) shl 4) or
        (((h.dayIdsPerSchedule - 1) and 0x03) shl 2) or
        ((h.timePeriodsPerDayId - 1) and 0x03)).toByte()),
    h.numDoorInfo.toByte(), h.extensionsInfo.toByte(),
    0, 0, 0, 0
)

/** Reads one 3-byte doorinfo entry at [off]. */
fun parseDoorInfo(p: ByteArray, off: Int, len: Int): DoorInfo? {
    if (len < 3) return null
    // The flag byte 0x3A decodes to schedule 3 with the door-id and extended-unlock bits set and
    // toggle clear; bit 0 is not used.
    val b2 = p.ub(off + 2)
    return DoorInfo(
        id = be16(p, off),
        scheduleNo = (b2 ushr 4) and 0x0F,
        isDoorId = (b2 and 0b1000) != 0,
        toggle = (b2 and 0b0100) != 0,
        extendedUnlock = (b2 and 0b0010) != 0
    )
}

fun encodeDoorInfo(d: DoorInfo): ByteArray = byteArrayOf(
    (d.id ushr 8).toByte(), (d.id and 0xFF).toByte(),
    ((((d.scheduleNo and 0x0F) shl 4) or
        (if (d.isDoorId) 0b1000 else 0) or
        (if (d.toggle) 0b0100 else 0) or
        (if (d.extendedUnlock) 0b0010 else 0)).toByte())
)

/** Bit per Weekday: bit0=Monday … bit6=Sunday. */
fun dayidHas(dayId: Int, wd: Weekday): Boolean = (dayId and (1 shl wd.ordinal)) != 0

/** Reads one 4-byte timeperiod (BCD) at [off]. Null if any nibble > 9. */
fun parseTimePeriod(p: ByteArray, off: Int): TimePeriod? {
    val sh = bcdToBin(p.ub(off));     val sm = bcdToBin(p.ub(off + 1))
    val eh = bcdToBin(p.ub(off + 2)); val em = bcdToBin(p.ub(off + 3))
    if (sh < 0 || sm < 0 || eh < 0 || em < 0) return null
    return TimePeriod(sh, sm, eh, em)
}

fun encodeTimePeriod(t: TimePeriod): ByteArray = byteArrayOf(
    binToBcd(t.startHour), binToBcd(t.startMin),
    binToBcd(t.endHour), binToBcd(t.endMin)
)

/**
 * An all-zero period marks the end of a day's used periods in the fixed-size layout.
 */
fun timePeriodIsEmpty(t: TimePeriod) =
    t.startHour == 0 && t.startMin == 0 && t.endHour == 0 && t.endMin == 0

/** start <= end within the day (non-cyclic, minute granularity). */
fun timePeriodContains(t: TimePeriod, hour: Int, minute: Int): Boolean {
    // Both ends are inclusive, so 08:00–17:30 becomes 480..1050 and 17:30 still matches; a period
    // with start after end never matches.
    val now = hour * 60 + minute
    val start = t.startHour * 60 + t.startMin
    val end = t.endHour * 60 + t.endMin
    return start <= now && now <= end
}

/**
 * Reads one dtschedule entry at [off]: per day one dayid byte followed by
 * timePeriodsPerDayId empty(00:00:00:00)-padded timeperiods. Layout is
 * fixed by the header parameters — amounts must lie in 0x01..0x04.
 * Returns (schedule, bytes consumed).
 */
fun parseDtschedule(p: ByteArray, off: Int, len: Int, hdr: DataFileHeader): Pair<DTSchedule, Int>? {
    val nDays = hdr.dayIdsPerSchedule; val nPeriods = hdr.timePeriodsPerDayId
    // These ranges are all the two-bit header fields can encode, and they also keep the size
    // computation small.
    if (nDays !in 1..MAX_DAYIDS_PER_SCHEDULE || nPeriods !in 1..MAX_TIMEPERIODS_PER_DAYID) return null
    // Each day takes one dayid byte plus its periods, so 2 days of 3 periods need 2 × (1 + 12) =
    // 26 bytes.
    val need = nDays * (1 + nPeriods * TIMEPERIOD_LEN)
    if (len < need) return null
    var q = off
    val days = ArrayList<DaySchedule>(nDays)
    repeat(nDays) {
        val dayId = p.ub(q); q += 1
        val periods = ArrayList<TimePeriod>(nPeriods)
        var ended = false
        repeat(nPeriods) {
            // Every slot must hold valid BCD, including slots after the end marker, or the whole
            // schedule is rejected.
            val tp = parseTimePeriod(p, q) ?: return null
            q += TIMEPERIOD_LEN
            // Periods after the first empty one are still read so q stays aligned, but they are
            // dropped from the result.
            if (!ended) {
                if (timePeriodIsEmpty(tp)) ended = true else periods += tp
            }
        }
        days += DaySchedule(dayId, periods)
    }
    return DTSchedule(days) to need
}

fun encodeDtschedule(s: DTSchedule, hdr: DataFileHeader): ByteArray? {
    val nDays = hdr.dayIdsPerSchedule; val nPeriods = hdr.timePeriodsPerDayId
    if (nDays !in 1..MAX_DAYIDS_PER_SCHEDULE || nPeriods !in 1..MAX_TIMEPERIODS_PER_DAYID) return null
    // The day count must equal the header's exactly, because the parser reads a fixed number of
    // days per schedule.
    if (s.days.size != nDays) return null
    val out = ByteArray(nDays * (1 + nPeriods * TIMEPERIOD_LEN))
    var q = 0
    for (d in 0 until nDays) {
        val ds = s.days[d]
        out[q] = ds.dayId.toByte(); q += 1
        for (tp in 0 until nPeriods) {            // pad unused timeperiods with 00:00:00:00
            // Periods beyond the header's per-day count are not written.
            val t = if (tp < ds.periods.size) ds.periods[tp] else EMPTY_PERIOD
            System.arraycopy(encodeTimePeriod(t), 0, out, q, TIMEPERIOD_LEN)
            q += TIMEPERIOD_LEN
        }
    }
    return out
}

private val EMPTY_PERIOD = TimePeriod(0, 0, 0, 0)

const val EVT_ACCESS_GRANTED = 10
const val EVT_ACCESS_DENIED = 11
const val EVT_CRC_ERROR = 12
const val EI_GRANTED = 1
const val EI_GRANTED_DEFAULT = 2
const val EI_GRANTED_EXTENDED = 3
const val EI_GRANTED_TOGGLE_UNLOCK = 4
const val EI_GRANTED_TOGGLE_LOCK = 5
const val EI_GRANTED_PERMANENT = 6
const val EI_DENIED = 128
const val EI_DENIED_BLOCKLISTED = 130
const val EI_DENIED_VALIDITY = 131
const val EI_DENIED_DTSCHEDULE = 132
const val EI_DENIED_PENDING_VALIDITY = 133
const val EI_DENIED_RTC_FAILURE = 134
const val EI_DENIED_FILE_LEN = 135

/** Parses the whole data file. Null if malformed. */
fun parseDataFile(p: ByteArray, len: Int = p.size): DataFile? {
    var off = 0
    // 16 bytes cover the fixed prefix: 6 bytes of validity, 2 of site id and the 8-byte header.
    if (len < DATAFILE_HEADER_LEN + DATETIME_LEN + SITEID_LEN) return null
    val validity = parseDateTime(p, off) ?: return null; off += DATETIME_LEN
    val siteId = be16(p, off); off += SITEID_LEN
    val header = parseDatafileHeader(p, off, DATAFILE_HEADER_LEN) ?: return null
    off += DATAFILE_HEADER_LEN
    // The 4-bit schedule count can never exceed 15, but a doorinfo count byte can reach 255, so
    // this caps it at 64.
    if (header.numDoorInfo > MAX_DOORINFO || header.numDTSchedules > MAX_DTSCHEDULES) return null

    val doorInfos = ArrayList<DoorInfo>(header.numDoorInfo)
    repeat(header.numDoorInfo) {
        // The remaining length is checked before each entry, because parseDoorInfo only sees the
        // length it is passed.
        if (len - off < DOORINFO_LEN) return null
        doorInfos += parseDoorInfo(p, off, DOORINFO_LEN) ?: return null
        off += DOORINFO_LEN
    }
    val schedules = ArrayList<DTSchedule>(header.numDTSchedules)
    repeat(header.numDTSchedules) {
        // parseDtschedule rejects the entry when fewer bytes remain than the header's layout
        // needs; bytes after the last schedule are ignored.
        val (s, used) = parseDtschedule(p, off, len - off, header) ?: return null
        schedules += s
        off += used
    }
    return DataFile(validity, siteId, header, doorInfos, schedules)
}

/** Build a data file. Null if the entry counts don't match the header or a schedule can't be encoded. */
fun encodeDataFile(d: DataFile): ByteArray? {
    // The encoder writes the header's counts as given, so lists of any other size would produce a
    // file the parser misreads.
    if (d.doorInfos.size != d.header.numDoorInfo ||
        d.schedules.size != d.header.numDTSchedules) return null
    val out = ArrayList<Byte>(64)
    fun add(b: ByteArray) = b.forEach { out += it }
    add(encodeDateTime(d.validity))
    out += (d.siteId ushr 8).toByte(); out += (d.siteId and 0xFF).toByte()
    add(encodeDatafileHeader(d.header))
    for (di in d.doorInfos) add(encodeDoorInfo(di))
    // This return leaves encodeDataFile itself, so one unencodable schedule makes the whole result
    // null.
    for (s in d.schedules) add(encodeDtschedule(s, d.header) ?: return null)
    return out.toByteArray()
}

/** Day of week for a date. Sakamoto algorithm. */
fun dayOfWeek(d: DateTime): Weekday {
    // Month offsets for a weekday count in which 0 is Sunday.
    val t = intArrayOf(0,3,2,5,0,3,5,1,4,6,2,4) // index = month-1
    var y = d.year
    // January and February are counted as the end of the previous year, so the leap day falls at
    // the end of that year.
    if (d.month < 3) y--
    val sun0 = (y + y / 4 - y / 100 + y / 400 + t[(d.month - 1) % 12] + d.day) % 7
    // Shifts the result so Sunday becomes 6 and Monday becomes 0, matching the dayid bit order
    // used by dayidHas.
    return Weekday.entries[(sun0 + 6) % 7]
}

/** Lexicographic ≤ on (year,month,day,hour,min). Our datatimes have no seconds. */
fun datetimeLe(a: DateTime, b: DateTime): Boolean {
    if (a.year != b.year) return a.year < b.year
    if (a.month != b.month) return a.month < b.month
    if (a.day != b.day) return a.day < b.day
    if (a.hour != b.hour) return a.hour < b.hour
    return a.minute <= b.minute
}

// --- Access evaluation ---
private fun scheduleAllows(cred: Credential, scheduleNo: Int, now: DateTime): Boolean {
    // Schedule number 0 places no time restriction on the entry.
    if (scheduleNo == 0) return true
    // Schedule numbers start at 1, so a number past the credential's schedule list denies access
    // instead of failing.
    if (scheduleNo > cred.schedules.size) return false
    val s = cred.schedules[scheduleNo - 1]
    val wd = dayOfWeek(now)
    // Only days whose dayid bit covers today's weekday are checked, and one containing period is
    // enough.
    for (ds in s.days) if (dayidHas(ds.dayId, wd)) {
        for (p in ds.periods) if (timePeriodContains(p, now.hour, now.minute)) return true
    }
    return false
}

private fun lockInGroup(lock: LockConfig, id: Int): Boolean {
    return id in lock.doorGroupIds
}

/**
 * Credential vs one lock at time [now]. OR across matching entries, the
 * strongest unlock type wins; door-id entries take precedence over doorgroup entries.
 */
fun evaluateAccess(lock: LockConfig, cred: Credential, now: DateTime): AccessResult {
    if (cred.siteId != lock.siteId) return AccessResult(Decision.DENY, UnlockType.UNLOCK_DEFAULT, DenyReason.DENY_WRONG_SITE)
    if (!datetimeLe(now, cred.validity)) return AccessResult(Decision.DENY, UnlockType.UNLOCK_DEFAULT, DenyReason.DENY_EXPIRED)
    // A lower number means a stronger unlock, and 4 stays in place until some entry grants.
    var bestPriority = 4 // 1 toggle > 2 extended > 3 default
    var granted = false
    var scheduleBlocked = false
    // Found before the loop so that door-group entries are skipped whenever any door-id entry
    // names this lock. For example, a default door-id entry together with a toggle group entry
    // yields a default unlock.
    val anyDoorIdMatch = cred.doorInfos.any { it.isDoorId && it.id == lock.doorId }
    for (e in cred.doorInfos) {
        val matches = if (e.isDoorId) e.id == lock.doorId
        else !anyDoorIdMatch && lockInGroup(lock, e.id) // precedence
        if (!matches) continue
        // An entry blocked by its schedule is remembered so the denial can report the schedule
        // rather than a lack of access.
        if (!scheduleAllows(cred, e.scheduleNo, now)) { scheduleBlocked = true; continue }
        granted = true
        // When several flags are set on one entry, toggle beats extended.
        val prio = when { e.toggle -> 1; e.extendedUnlock -> 2; else -> 3 }
        if (prio < bestPriority) bestPriority = prio
    }
    // The deny reason is DENY_SCHEDULE if any matching entry was blocked by its schedule, even
    // when others simply did not match.
    return if (!granted) AccessResult(
        Decision.DENY, UnlockType.UNLOCK_DEFAULT,
        if (scheduleBlocked) DenyReason.DENY_SCHEDULE else DenyReason.DENY_NO_ACCESS
    ) else AccessResult(Decision.GRANT, when (bestPriority) {
        1 -> UnlockType.UNLOCK_TOGGLE; 2 -> UnlockType.UNLOCK_EXTENDED; else -> UnlockType.UNLOCK_DEFAULT
    }, DenyReason.DENY_NONE)
}

// --- Events & blocklist ---
fun parseEvent(p: ByteArray, off: Int = 0): Event? {
    // No length check: the caller must supply 10 bytes at off, namely the datetime, a 16-bit door
    // id, the event id and the event info.
    val t = parseDateTime(p, off) ?: return null
    return Event(t, be16(p, off + 6), p.ub(off + 8), p.ub(off + 9))
}

/**
 * Writes the same 10-byte layout that parseEvent reads.
 */
fun encodeEvent(e: Event): ByteArray = ByteArray(10).also {
    System.arraycopy(encodeDateTime(e.eventTime), 0, it, 0, 6)
    it[6] = (e.doorId ushr 8).toByte(); it[7] = (e.doorId and 0xFF).toByte()
    it[8] = e.eventId.toByte(); it[9] = e.eventInfo.toByte()
}

fun eventIdFor(r: AccessResult): Int = when (r.decision) {
    Decision.GRANT -> EVT_ACCESS_GRANTED
    else -> EVT_ACCESS_DENIED
}

/**
 * Deny reasons without a case here, such as DENY_WRONG_SITE and DENY_NO_ACCESS, become the generic
 * EI_DENIED.
 */
fun eventInfoFor(r: AccessResult): Int = when (r.decision) {
    Decision.GRANT -> when (r.unlockType) {
        UnlockType.UNLOCK_EXTENDED -> EI_GRANTED_EXTENDED
        UnlockType.UNLOCK_TOGGLE -> EI_GRANTED_TOGGLE_UNLOCK
        else -> EI_GRANTED_DEFAULT
    }
    else -> when (r.reason) {
        DenyReason.DENY_EXPIRED -> EI_DENIED_VALIDITY
        DenyReason.DENY_SCHEDULE -> EI_DENIED_DTSCHEDULE
        DenyReason.DENY_BLOCKLISTED -> EI_DENIED_BLOCKLISTED
        DenyReason.DENY_PENDING_VALIDITY -> EI_DENIED_PENDING_VALIDITY
        DenyReason.DENY_RTC_FAILURE -> EI_DENIED_RTC_FAILURE
        DenyReason.DENY_FILE_LEN -> EI_DENIED_FILE_LEN
        else -> EI_DENIED
    }
}

fun parseBlocklistEntry(p: ByteArray, off: Int = 0): BlocklistEntry? {
    // The 10-byte credential id comes first and the expiry datetime follows at byte 10, for 16
    // bytes in total.
    val expiry = parseDateTime(p, off + 10) ?: return null
    return BlocklistEntry(p.copyOfRange(off, off + 10), expiry)
}

/**
 * credentialId must hold at least 10 bytes or arraycopy throws.
 */
fun encodeBlocklistEntry(b: BlocklistEntry): ByteArray = ByteArray(16).also {
    System.arraycopy(b.credentialId, 0, it, 0, 10)
    System.arraycopy(encodeDateTime(b.expiryTime), 0, it, 10, 6)
}

/**
 * An entry stays in force through its expiry minute because datetimeLe counts equal times as
 * less-or-equal; ids are compared by content.
 */
fun blocklistContains(entries: List<BlocklistEntry>, credId: ByteArray, now: DateTime): Boolean =
    entries.any { it.credentialId.contentEquals(credId) && datetimeLe(now, it.expiryTime) }
