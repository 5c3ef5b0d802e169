/*
 * Builds standard schedules, each a new Sched with one element that lists days and a start and
 * stop time. Only EXPLICIT_24_7 gets a tag, so BUSINESS_HOURS cannot be found again by tag.
 */
package z9.db.commondata;

import java.sql.Time;

import z9.obfuscation.Obfuscate;
import z9.om.sched.Sched;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.presentation.Messages;

@Obfuscate
public final class CommonScheds {
    
    private CommonScheds() {
    }
    
    public static Sched BUSINESS_HOURS() {
        Sched result = new Sched();
        SchedElement se = new SchedElement();
        se.getSchedDays().add(SchedDay.MON);
        se.getSchedDays().add(SchedDay.TUES);
        se.getSchedDays().add(SchedDay.WED);
        se.getSchedDays().add(SchedDay.THUR);
        se.getSchedDays().add(SchedDay.FRI);
        se.setStart(Time.valueOf("09:00:00"));
        // The stop time is one second before 17:00, so the window runs from 09:00:00 through
        // 16:59:59 on the five weekdays.
        se.setStop(Time.valueOf("16:59:59"));
        result.setName(Messages.getString("CommonScheds.BUSINESS_HOURS"));
        result.getElements().add(se);
        return result;
    }
    
    public static final String EXPLICIT_24_7_TAG = "EXPLICIT_24_7";
    
    public static Sched EXPLICIT_24_7() {
        Sched result = new Sched();
        SchedElement se = new SchedElement();
        // Adds every SchedDay constant and also sets the holidays flag, so the schedule covers all
        // days, holidays included, from 00:00:00 to 23:59:59.
        for(SchedDay schedDay : SchedDay.values()) {
            se.getSchedDays().add(schedDay);
        }
        se.setHolidays(true);
        se.setStart(Time.valueOf("00:00:00"));
        se.setStop(Time.valueOf("23:59:59"));
        result.setName(Messages.getString("CommonScheds.EXPLICIT_24_7"));
        result.setTag(EXPLICIT_24_7_TAG);
        result.getElements().add(se);
        return result;
    }
    
}
