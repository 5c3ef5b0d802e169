/*
 * A mutable holder that pairs an activity state with a repeating pulse pattern, so both can be
 * passed or returned together. The no-argument constructor leaves both fields null.
 */
package z9.drivers.access;

import z9.obfuscation.Obfuscate;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;

@Obfuscate
public class ActivityStateAndRepeatingPulsePattern {

    public ActivityState activityState;
    public RepeatingPulsePattern repeatingPulsePattern;

    public ActivityStateAndRepeatingPulsePattern() {
    }

    public ActivityStateAndRepeatingPulsePattern(ActivityState activityState, RepeatingPulsePattern repeatingPulsePattern) {
        this.activityState = activityState;
        this.repeatingPulsePattern = repeatingPulsePattern;
    }

}
