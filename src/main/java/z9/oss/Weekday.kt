/*
 * Lists the seven days of the week in order, Monday first and Sunday last.
 */
package z9.oss

enum class Weekday {
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT,
    SUN
}
