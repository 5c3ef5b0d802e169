/*
 * Copies template settings onto devices and credentials in the data model.
 * applyDevDataTemplate_Recursive walks a DevDataTemplate tree alongside a Dev tree. It pairs
 * template children with device children through match and calls applyDevDataTemplate on each
 * pair, which writes each flagged field and then hands off to the config, module-config and
 * templated-policy helpers before resolving a logical parent from the physical hierarchy.
 * applyCredDataTemplate does the same for a Cred and rebuilds its privilege bindings and
 * exclusions. Apply flags are Boolean values tested with NullSafe.equals against true, so a null
 * flag acts like false, and the class keeps no state other than its logger.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.mercury.om.MercurySioControllerDevModConfigDataTemplate;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountRestriction;
import z9.om.Color;
import z9.om.IntUnique;
import z9.om.KeyValuePair;
import z9.om.LocRestriction;
import z9.om.MultiLocaleString;
import z9.om.NodeRestriction;
import z9.om.PartitionRestriction;
import z9.om.cred.Cred;
import z9.om.cred.CredDataTemplate;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivBinding_CredDataTemplate;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.CredPrivExclusion_CredDataTemplate;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers_DataTemplateApplication;
import z9.om.custom.CustomData;
import z9.om.custom.CustomDataConfigElementType;
import z9.om.custom.CustomDataTemplateApplication;
import z9.om.dev.AirlockConfig;
import z9.om.dev.AirlockConfig_DataTemplateApplication;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbConfig_DataTemplateApplication;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.Dev;
import z9.om.dev.DevConfig;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevType;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.HostGrantConfig_DataTemplateApplication;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.ScriptGrantConfig;
import z9.om.dev.ScriptGrantConfig_DataTemplateApplication;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.ActuatorConfigDataTemplate;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraConfig;
import z9.om.dev.types.CameraConfigDataTemplate;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaAccessControlConfig;
import z9.om.dev.types.ControlledAreaAccessControlConfig_DataTemplateApplication;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.dev.types.ControlledAreaConfigDataTemplate;
import z9.om.dev.types.ControlledAreaExternalIntrusionConfig;
import z9.om.dev.types.ControlledAreaExternalIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.ControlledAreaIntrusionConfig;
import z9.om.dev.types.ControlledAreaIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.ControllerConfigDataTemplate;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderConfigDataTemplate;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.CredReaderOutputConfig;
import z9.om.dev.types.CredReaderOutputConfigDataTemplate;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.DevGroupConfig;
import z9.om.dev.types.Display;
import z9.om.dev.types.DisplayConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorConfigDataTemplate;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigDataTemplate;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ElevatorFloorConfig;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalOtherDevConfig;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.ExternalSystemDevConfig;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.KeypadConfig;
import z9.om.dev.types.KeypadConfigDataTemplate;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.NodeDevConfig;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.PSMSConfig;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.om.dev.types.SensorConfigDataTemplate;
import z9.om.dev.types.SensorIntrusionConfig;
import z9.om.dev.types.SensorIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.VMS;
import z9.om.dev.types.VMSConfig;
import z9.om.evt.EvtDelta;
import z9.om.incident.IncidentDelta;
import z9.om.policy.templated.DoorForcedAlarmPolicy;
import z9.om.policy.templated.DoorForcedAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorForcedBeeperPolicy;
import z9.om.policy.templated.DoorForcedBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldAlarmPolicy;
import z9.om.policy.templated.DoorHeldAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldBeeperPolicy;
import z9.om.policy.templated.DoorHeldBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldWarningAlarmPolicy;
import z9.om.policy.templated.DoorHeldWarningAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldWarningBeeperPolicy;
import z9.om.policy.templated.DoorHeldWarningBeeperPolicyDataTemplate;
import z9.om.policy.templated.EvtActuatorLinkPolicy;
import z9.om.policy.templated.EvtActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.IncidentDeltaPolicy;
import z9.om.policy.templated.IncidentDeltaPolicyDataTemplate;
import z9.om.policy.templated.ScheduledActuatorActivationPolicy;
import z9.om.policy.templated.ScheduledActuatorActivationPolicyDataTemplate;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicy;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorModePolicy;
import z9.om.policy.templated.ScheduledDoorModePolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicy;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicyDataTemplate;
import z9.om.policy.templated.ScheduledSensorMaskingPolicy;
import z9.om.policy.templated.ScheduledSensorMaskingPolicyDataTemplate;
import z9.om.policy.templated.SensorActiveEmergencyLockPolicy;
import z9.om.policy.templated.SensorActiveEmergencyLockPolicyDataTemplate;
import z9.om.policy.templated.SensorActuatorLinkPolicy;
import z9.om.policy.templated.SensorActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.SensorDoorModeStaticStateLockedPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateLockedPolicyDataTemplate;
import z9.om.policy.templated.SensorDoorModeStaticStateUnlockedPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateUnlockedPolicyDataTemplate;
import z9.om.policy.templated.SensorEmergencyUnlockPolicy;
import z9.om.policy.templated.SensorEmergencyUnlockPolicyDataTemplate;
import z9.om.policy.templated.SensorIncidentPolicy;
import z9.om.policy.templated.SensorIncidentPolicyDataTemplate;
import z9.om.policy.templated.SensorMomentaryUnlockPolicy;
import z9.om.policy.templated.SensorMomentaryUnlockPolicyDataTemplate;
import z9.om.policy.templated.TamperAlarmPolicy;
import z9.om.policy.templated.TamperAlarmPolicyDataTemplate;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.policy.templated.TemplatedPolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorModePolicy;
import z9.om.policy.templated.ThreatLvlDoorModePolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicy;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicyDataTemplate;
import z9.om.sched.SchedLevel;
import z9.om.sched.SchedRestriction;
import z9.util.NullSafe;
import z9.xml.DevDataTemplateRef;
import z9.xml.DevRef;

/**
 * Holds only static methods, and the private constructor stops anyone creating instances. Nothing
 * is cached between calls: each method reads the template it is given and writes straight onto the
 * Dev, Cred or config passed in.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class DataTemplateHelper 
    {
    /**
     * Log4j's no-argument getLogger names the logger after the calling class. Debug and trace
     * lines are wrapped in isDebugEnabled or isTraceEnabled, so the DevRef and DevDataTemplateRef
     * strings are only built when that level is on. Warnings are always logged.
     */
    private static final Logger logger = LogManager.getLogger();
    
    private DataTemplateHelper()
        {
        }


    /**
     * Apply the specified {@link DevDataTemplate} recursively.
     * @param template (Nullable)
     * @param dev (Required)
     * @param updated (Required)  This must be a mutable set because the current method call will add a {@link Dev} that was updated.
     */
    public static void applyDevDataTemplate_Recursive(
        @CheckForNull DevDataTemplate template,
        @NonNull Dev dev,
        @NonNull Set<Dev> updated)
        {
        // Built on every call, not only under debug, because the warnings further down reuse it as
        // their prefix. It is built before the null check, so the label is made even when the
        // template is null.
        final String THIS_METHOD = "applyDevDataTemplate_Recursive(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + ")";
        if (logger.isDebugEnabled()) { logger.debug(THIS_METHOD); }
        
        // apply the data to the specified Dev
        if (applyDevDataTemplate(template, dev))
            updated.add(dev);
        
        // a null template has no children to process
        if (template == null)
            return;
        
        // process the physical children
        for (DevDataTemplate tChild : template.getPhysicalChildren())
            {
            // Counts how many device children this one template child is applied to. Every
            // matching child is processed, not just the first. With a template sensor child that
            // matches only on devType and a Dev holding four sensor children, all four receive the
            // template and matches ends at 4, which triggers the multiple-match warning below.
            int matches = 0;
            // Only the Dev's physical children are compared here, so a template physical child is
            // never paired with a logical child. The recursion carries the same updated set, so
            // devices changed at any depth are collected in one place.
            for (Dev child : dev.getPhysicalChildren())
                if (match(tChild, child))
                    {
                    if (logger.isDebugEnabled()) { logger.debug(THIS_METHOD + ": physical child match(" + new DevDataTemplateRef(tChild) + ", " + new DevRef(child) + ")=true"); }

                    // Recursively apply the data to the matching Dev child
                    applyDevDataTemplate_Recursive(tChild, child, updated);
                    
                    matches++;
                    }
            
            // warnings
            if (matches == 0)
                {
                // A zero count is only logged. That template child's data is dropped, and
                // processing goes on with the next template child, so a tree that matches only in
                // part still gets whatever data could be paired.
                logger.warn(THIS_METHOD + ": no match for physical child " + new DevDataTemplateRef(tChild));
                }
            else if (matches > 1)
                {
                // By the time this warning is written, the data has already been applied to every
                // one of the matches, so the warning reports a result rather than preventing it.
                logger.warn(THIS_METHOD + ": multiple matches(" + matches + ") for physical child " + new DevDataTemplateRef(tChild));
                }
            }
        
        // process the logical children
        for (DevDataTemplate tChild : template.getLogicalChildren())
            {
            // The logical pass mirrors the physical one but pairs template logical children only
            // with the Dev's logical children. It runs after the whole physical subtree has been
            // processed.
            int matches = 0;
            for (Dev child : dev.getLogicalChildren())
                if (match(tChild, child))
                    {
                    if (logger.isDebugEnabled()) { logger.debug(THIS_METHOD + ": logical child match(" + new DevDataTemplateRef(tChild) + ", " + new DevRef(child) + ")=true"); }

                    // Recursively apply the data to the matching Dev child
                    applyDevDataTemplate_Recursive(tChild, child, updated);
                    
                    // Counted per template child, so the same Dev can be matched by several
                    // template children. It then receives each one's data in turn, and later ones
                    // overwrite fields written by earlier ones.
                    matches++;
                    }
            
            // warnings
            if (matches == 0)
                {
                logger.warn(THIS_METHOD + ": no match for logical child " + new DevDataTemplateRef(tChild));
                }
            else if (matches > 1)
                {
                logger.warn(THIS_METHOD + ": multiple matches(" + matches + ") for logical child " + new DevDataTemplateRef(tChild));
                }
            }
        }


    /**
     * Matches on the following:
     * <ul>
     * <li>{@link Dev#getDevType()}</li>
     * <li>{@link Dev#getAddress()} if {@link DevDataTemplate#getMatchAddress()} == true</li>
     * <li>{@link Dev#getLogicalAddress()} if {@link DevDataTemplate#getMatchLogicalAddress()} == true</li>
     * <li>{@link Dev#getDevMod()} if {@link DevDataTemplate#getMatchDevMod()} == true</li>
     * <li>{@link Dev#getDevPlatform()} if {@link DevDataTemplate#getMatchDevPlatform()} == true</li>
     * <li>{@link Dev#getDevSubType()} if {@link DevDataTemplate#getMatchDevSubType()} == true</li>
     * <li>{@link Dev#getDevUse()} if {@link DevDataTemplate#getMatchDevUse()} == true</li>
     * </ul>
     * @param template (Nullable)
     * @param dev (Nullable)
     * @return Whether the specified {@link DevDataTemplate} matches the specified {@link Dev}.
     */
    static boolean match(@CheckForNull DevDataTemplate template, @CheckForNull Dev dev)
        {
        // A null template or device never matches. After this check, devType is always compared.
        // Every other field is compared only when its match flag equals Boolean true, so a null or
        // false flag skips that field, and a template with every flag off matches any Dev of the
        // same type.
        if (template == null || dev == null)
            return false;
        
        // devType must match
        if (!NullSafe.equals(template.getDevType(), dev.getDevType()))
            {
            // Each rejection returns at once, so the trace names only the first field that
            // differed, and later fields are not compared.
            if (logger.isTraceEnabled()) { logger.trace("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning false: devType: " + template.getDevType() + " != " + dev.getDevType()); }
            return false;
            }

        // if matchAddress then the addresses must match
        if (NullSafe.equals(template.getMatchAddress(), true) 
            && !NullSafe.equals(template.getAddress(), dev.getAddress())
            )
            {
            // Example: a template with matchAddress true and address 5 rejects a Dev at address 7
            // here, even if every other field agrees. With matchAddress null, the same pair would
            // pass this step.
            if (logger.isTraceEnabled()) { logger.trace("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning false: address: " + template.getAddress() + " != " + dev.getAddress()); }
            return false;
            }
        
        // if matchLogicalAddress then the logical addresses must match
        if (NullSafe.equals(template.getMatchLogicalAddress(), true) 
            && !NullSafe.equals(template.getLogicalAddress(), dev.getLogicalAddress())
            )
            {
            // Logical address is checked separately from the physical address, so a template can
            // require either, both or neither.
            if (logger.isTraceEnabled()) { logger.trace("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning false: logicalAddress: " + template.getLogicalAddress() + " != " + dev.getLogicalAddress()); }
            return false;
            }
        
        // if matchDevMod then the devMods must match
        if (NullSafe.equals(template.getMatchDevMod(), true) 
            && !NullSafe.equals(template.getDevMod(), dev.getDevMod())
            )
            {
            // devMod, devPlatform, devSubType and devUse follow the same rule: check the flag,
            // then compare the value.
            if (logger.isTraceEnabled()) { logger.trace("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning false: devMod: " + template.getDevMod() + " != " + dev.getDevMod()); }
            return false;
            }
        
        // if matchDevPlatform then the devPlatforms must match
        if (NullSafe.equals(template.getMatchDevPlatform(), true) 
            && !NullSafe.equals(template.getDevPlatform(), dev.getDevPlatform())
            )
            {
            if (logger.isTraceEnabled()) { logger.trace("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning false: devPlatform: " + template.getDevPlatform() + " != " + dev.getDevPlatform()); }
            return false;
            }
        
        // if matchDevSubType then the devSubTypes must match
        if (NullSafe.equals(template.getMatchDevSubType(), true) 
            && !NullSafe.equals(template.getDevSubType(), dev.getDevSubType())
            )
            {
            if (logger.isTraceEnabled()) { logger.trace("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning false: devSubType: " + template.getDevSubType() + " != " + dev.getDevSubType()); }
            return false;
            }
        
        // if matchDevUse then the devUses must match
        if (NullSafe.equals(template.getMatchDevUse(), true) 
            && !NullSafe.equals(template.getDevUse(), dev.getDevUse())
            )
            {
            if (logger.isTraceEnabled()) { logger.trace("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning false: devUse: " + template.getDevUse() + " != " + dev.getDevUse()); }
            return false;
            }

        // Success logs at debug while rejections log at trace, so matches show up at a coarser log
        // level than misses.
        if (logger.isDebugEnabled()) { logger.debug("match(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): returning true"); }
        return true;
        }

    
    /**
     * Searches one level: first the direct physical children of physicalParent, in the order
     * getPhysicalChildren returns them, then physicalParent itself. It returns the first hit, so a
     * matching child wins over a matching parent, and among several matching children the one
     * listed first is chosen. Null means neither level matched.
     */
    static Dev findMatchingLogicalParent(@CheckForNull DevDataTemplate tLogicalParent, @NonNull Dev physicalParent)
        {
        if (tLogicalParent == null)
            return null;
        
        if (physicalParent == null)
            return null;

        // first check our physicalParent Dev's children
        for (Dev child : physicalParent.getPhysicalChildren())
            {
            if (match(tLogicalParent, child))
                return child;
            }
        
        // then check our physicalParent Dev
        if (match(tLogicalParent, physicalParent))
            return physicalParent;
        
        return null;
        }
    
    
    /**
     * Depth-first search of the subtree under physicalParent for the first Dev matching
     * tLogicalParent. At each node it tries the node's direct children and then the node itself,
     * and only then descends into each child in list order. For parent P with children A and B,
     * where B has child B1, the order is A, B, P, then A's children and A, then B1 and B.
     */
    static Dev findMatchingLogicalParent_Recursive(@CheckForNull DevDataTemplate tLogicalParent, @NonNull Dev physicalParent)
        {
        if (tLogicalParent == null)
            return null;
        
        // A null physicalParent arises when applyDevDataTemplate passes the grandparent of a Dev
        // whose parent is a root. Returning null makes that second search do nothing.
        if (physicalParent == null)
            return null;

        // check the physical parent and its direct children
        Dev match = findMatchingLogicalParent(tLogicalParent, physicalParent);
        if (match != null)
            return match;
        
        // recursively search the hierarchy for the match
        for (Dev child : physicalParent.getPhysicalChildren())
            {
            // The first non-null result from any child subtree stops the search, so earlier
            // children's subtrees take precedence over later siblings.
            Dev childMatch = findMatchingLogicalParent_Recursive(tLogicalParent, child);
            if (childMatch != null)
                return childMatch;
            }
        
        return null;
        }


    /**
     * @param template (Nullable)
     * @param dev (Required)
     * @return Whether the specified {@link Dev} was updated.
     * @throws IllegalArgumentException if (template != null && dev.getDevType() != template.getDevType())
     */
    public static boolean applyDevDataTemplate(@CheckForNull DevDataTemplate template, @NonNull Dev dev)
        {
        // A null template changes nothing and reports false, which lets
        // applyDevDataTemplate_Recursive pass a missing template without its own check.
        if (template == null)
            return false;
        
        // Set to true whenever an apply flag is on, whether or not the new value differs from the
        // old one. The result therefore means a field was written, not that a value changed.
        boolean updated = false;
        
        // DevType values are enum constants compared by reference. The helpers below cast the Dev
        // and its config to the subclasses for a single type, on the assumption that template and
        // Dev agree, so a mismatch is rejected here before any field is written.
        if (template.getDevType() != dev.getDevType())
            throw new IllegalArgumentException("applyDevDataTemplate(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): attempt to apply template of devType=" + template.getDevType() + " to Dev of devType=" + dev.getDevType());
        // Taken from the template, which after the check above equals the Dev's type. It is used
        // only for the type switch at the end.
        DevType devType = template.getDevType();
        
        // apply the actual data
        if (NullSafe.equals(template.getApplyComments(), true))
            {
            // Each flagged block copies the template value as it is, null included, so turning on
            // an apply flag with an empty value clears that field on the Dev.
            dev.setComments(template.getComments());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyInheritPartition(), true))
            {
            dev.setInheritPartition(template.getInheritPartition());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyLoc(), true))
            {
            dev.setLoc(template.getLoc());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyAddress(), true))
            {
            dev.setAddress(template.getAddress());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyLogicalAddress(), true))
            {
            dev.setLogicalAddress(template.getLogicalAddress());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyEnabled(), true))
            {
            dev.setEnabled(template.getEnabled());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyPort(), true))
            {
            dev.setPort(template.getPort());
            updated = true;
            }
        if (NullSafe.equals(template.getApplySpeed(), true))
            {
            dev.setSpeed(template.getSpeed());
            updated = true;
            }
        // devSubType, devMod, devPlatform and devUse are also match fields, so applying them here
        // changes how this Dev is matched by later match calls.
        if (NullSafe.equals(template.getApplyDevSubType(), true))
            {
            dev.setDevSubType(template.getDevSubType());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyDevMod(), true))
            {
            dev.setDevMod(template.getDevMod());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyDevAddrSpace(), true))
            {
            dev.setDevAddrSpace(template.getDevAddrSpace());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyCommFamily(), true))
            {
            dev.setCommFamily(template.getCommFamily());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyDevPlatform(), true))
            {
            dev.setDevPlatform(template.getDevPlatform());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyDevUse(), true))
            {
            // The devUse written here can be cleared again further down when a logical parent is
            // requested but not found.
            dev.setDevUse(template.getDevUse());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyZoneType(), true))
            {
            dev.setZoneType(template.getZoneType());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyTimeZone(), true))
            {
            dev.setTimeZone(template.getTimeZone());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyIgnoreDaylightSavings(), true))
            {
            dev.setIgnoreDaylightSavings(template.getIgnoreDaylightSavings());
            updated = true;
            }
        if (NullSafe.equals(template.getApplyAutoSetName(), true))
            {
            dev.setAutoSetName(template.getAutoSetName());
            updated = true;
            }

        // templated policies
        if (NullSafe.equals(template.getApplyTemplatedPolicies(), true) && applyTemplatedPolicies(template.getTemplatedPolicies(), dev))
            {
            // applyTemplatedPolicies runs only when the flag is on, because && short-circuits. It
            // returns false when the Dev's policies are already equivalent, and then updated is
            // left as it was for this step.
            updated = true;
            }
        
        // dev config
        if (applyDevConfigDataTemplate(template.getDevConfig(), dev))
            {
            // applyDevConfigDataTemplate returns true for any non-null config template, so a
            // template that carries a config section always marks the Dev as updated.
            updated = true;
            }
        
        // devMod config
        if (applyDevModConfigDataTemplate(template.getDevModConfig(), dev))
            {
            // The same holds for the module config: any non-null DevModConfig template makes this
            // true.
            updated = true;
            }
        
        // find the matching logical parent
        if (NullSafe.equals(template.getApplyLogicalParent(), true))
            {
            // Comes after the devUse copy above, so the devUse that may be cleared below is the
            // one just applied from the template.
            if (template.getLogicalParent() != null)
                {
                // The search starts from the physical parent, not from this Dev, so the logical
                // parent is looked for among the Dev's siblings, the parent and their descendants.
                // A Dev with no physical parent skips both searches and goes to the not-found
                // branch.
                Dev physicalParent = dev.getPhysicalParent();
                // Stays null if neither search finds a match. The first search covers the physical
                // parent's subtree. The second is tried only on a miss and covers the
                // grandparent's subtree, which adds the parent's siblings and their descendants. A
                // root parent has a null grandparent, so that search returns null at once.
                Dev logicalParent = null;
                // look for a match under self and children
                if (physicalParent != null)
                    logicalParent = findMatchingLogicalParent_Recursive(template.getLogicalParent(), physicalParent);
                
                // if we did not find a match then look under the physical parent's parent and children
                if (logicalParent == null && physicalParent != null)
                    logicalParent = findMatchingLogicalParent_Recursive(template.getLogicalParent(), physicalParent.getPhysicalParent());
                
                // if we still did not find a match then warn, and set the DevUse to null
                if (logicalParent == null)
                    {
                    // Logged whenever no parent was found, including when this Dev has no physical
                    // parent at all.
                    logger.warn("applyDevDataTemplate(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): No matching logical parent found for " + new DevDataTemplateRef(template.getLogicalParent()) + " from " + new DevRef(physicalParent));
                    // A template that asks for a logical parent but cannot get one leaves the Dev
                    // without a devUse. The field is only cleared when it is non-null, so an
                    // already-null devUse does not set updated.
                    if (dev.getDevUse() != null)
                        {
                        // must set the DevUse to null
                        dev.setDevUse(null);
                        updated = true;
                        logger.warn("applyDevDataTemplate(" + new DevDataTemplateRef(template) + ", " + new DevRef(dev) + "): setting DevUse to null");
                        }
                    }

                // On success the found Dev is assigned even if it is already the current logical
                // parent, so updated becomes true either way.
                if (logicalParent != null)
                    {
                    dev.setLogicalParent(logicalParent);
                    updated = true;
                    }
                else
                    {
                    // we did not find a matching logical parent
                    if (dev.getLogicalParent() != null)
                        {
                        // When no match is found, any existing logical parent is cleared rather
                        // than kept as a stale link. An absent parent is left as it is and does
                        // not count as an update.
                        dev.setLogicalParent(null);
                        updated = true;
                        }
                    }
                }
            else
                {
                // no logical parent found in the template
                if (dev.getLogicalParent() != null)
                    {
                    // A template with applyLogicalParent true but no logicalParent detaches the
                    // Dev from its current logical parent.
                    dev.setLogicalParent(null);
                    updated = true;
                    }
                }
            }

        
        // apply the type-specific data
        switch(devType)
            {
            // Every listed type falls through to a no-op, so the switch only serves to warn on a
            // DevType outside this list. All type-specific config work happens in
            // applyDevConfigDataTemplate instead.
            case NODE_DEV:
            case IO_CONTROLLER:
            case SENSOR:
            case ACTUATOR:
            case CRED_READER:
            case DOOR:
            case CONTROLLED_AREA:
            case CAMERA:
            case VMS:
            case PSMS:
            case DISPLAY:
            case KEYPAD:
            case DEV_GROUP:
            case EXTERNAL_SYSTEM_DEV:
            case EXTERNAL_OTHER_DEV:
            case ELEVATOR:
            case ELEVATOR_FLOOR:
            case CRED_READER_OUTPUT:
                // nothing type-specific to apply
                break;
            
            // Reached only for enum values not listed above. The Dev's fields have already been
            // written, and the result is still returned.
            default:
                logger.warn("Unknown/unsupported DevType: " + devType);
                break;
            }
        
        return updated;
        }
    
    
    /**
     * Copies a DevConfigDataTemplate onto a Dev's config. The switch is keyed on the Dev's type,
     * not the template's, and casts both config and template to that type's subclasses, so the
     * template must be of the class paired with the Dev's type. When the Dev has no config, a
     * fresh config of the right class is built with its dev set to this Dev, and the type-specific
     * and common fields are written to that object.
     */
    static boolean applyDevConfigDataTemplate(@CheckForNull DevConfigDataTemplate template, @NonNull Dev dev)
        {
        if (template == null)
            return false;
        
        // Starts true and is never cleared, so the method reports an update for every non-null
        // template without comparing old and new values.
        boolean updated = true;
        
        // The type and current config are read once. config is a local that each case replaces
        // with a new object when the Dev had none.
        DevType devType = dev.getDevType();
        DevConfig config = dev.getDevConfig();
        
        // apply the type-specific data, creating a config if the Dev has none
        switch(devType)
            {
            // Node devices have no template fields of their own, so this case only makes sure
            // there is a config for the common fields after the switch.
            case NODE_DEV:
                {
                if (config == null)
                    {
                    NodeDevConfig oNew = new NodeDevConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, NodeDev.class));
                    config = oNew;
                    }
                }
                break;
                
            case IO_CONTROLLER:
                {
                if (config == null)
                    {
                    ControllerConfig oNew = new ControllerConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Controller.class));
                    config = oNew;
                    }
                ControllerConfig oCast = ObjectModel.proxySafeCast(config, ControllerConfig.class);
                ControllerConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, ControllerConfigDataTemplate.class);

                // Host-grant settings are applied only when the template carries both the values
                // and the per-field application flags. If the controller has no HostGrantConfig
                // yet, an empty one is created first so applyHostGrantConfig has a destination.
                if (tCast.getHostGrantConfig_DataTemplateApplication() != null && tCast.getHostGrantConfig() != null)
                    {
                    if (oCast.getHostGrantConfig() == null)
                        oCast.setHostGrantConfig(new HostGrantConfig());
                    applyHostGrantConfig(tCast.getHostGrantConfig(), oCast.getHostGrantConfig(), tCast.getHostGrantConfig_DataTemplateApplication());
                    }
                
                // Script-grant settings follow the same rule and are handled independently of the
                // host-grant part above.
                if (tCast.getScriptGrantConfig_DataTemplateApplication() != null && tCast.getScriptGrantConfig() != null)
                    {
                    if (oCast.getScriptGrantConfig() == null)
                        oCast.setScriptGrantConfig(new ScriptGrantConfig());
                    applyScriptGrantConfig(tCast.getScriptGrantConfig(), oCast.getScriptGrantConfig(), tCast.getScriptGrantConfig_DataTemplateApplication());
                    }
                
                }
                break;
                
            case SENSOR:
                {
                if (config == null)
                    {
                    SensorConfig oNew = new SensorConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Sensor.class));
                    config = oNew;
                    }
                SensorConfig oCast = ObjectModel.proxySafeCast(config, SensorConfig.class);
                SensorConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorConfigDataTemplate.class);
                
                // Sensor fields follow the pattern used throughout: one apply flag per field, with
                // the template value written even when it is null.
                if (NullSafe.equals(tCast.getApplySupervision(), true))
                    {
                    oCast.setSupervision(tCast.getSupervision());
                    }
                // Skipped when both range maps are already equivalent by unid. Otherwise a null
                // template map clears the config's map, and a non-null one replaces the config's
                // entries.
                if (NullSafe.equals(tCast.getApplyAnalogSensorRanges(), true) && !AnalogSensorRange.equivalentByUnid(oCast.getAnalogSensorRanges(), tCast.getAnalogSensorRanges()))
                    {
                    if (tCast.getAnalogSensorRanges() == null)
                        oCast.setAnalogSensorRanges(null);
                    else
                        {
                        // An existing map is cleared and refilled rather than replaced, so code
                        // holding the config's map object sees the new ranges. A missing map is
                        // created first.
                        if (oCast.getAnalogSensorRanges() == null)
                            oCast.setAnalogSensorRanges(new HashMap<>());
                        oCast.getAnalogSensorRanges().clear();
                        oCast.getAnalogSensorRanges().putAll(tCast.getAnalogSensorRanges());
                        }
                    }
                if (NullSafe.equals(tCast.getApplyInvert(), true))
                    {
                    oCast.setInvert(tCast.getInvert());
                    }
                if (NullSafe.equals(tCast.getApplyDebounce(), true))
                    {
                    oCast.setDebounce(tCast.getDebounce());
                    }
                if (NullSafe.equals(tCast.getApplyThreshold(), true))
                    {
                    oCast.setThreshold(tCast.getThreshold());
                    }
                if (NullSafe.equals(tCast.getApplyTolerance(), true))
                    {
                    oCast.setTolerance(tCast.getTolerance());
                    }
                if (NullSafe.equals(tCast.getApplyRecordData(), true))
                    {
                    oCast.setRecordData(tCast.getRecordData());
                    }
                if (NullSafe.equals(tCast.getApplyEnablePullup(), true))
                    {
                    oCast.setEnablePullup(tCast.getEnablePullup());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultMaskingState(), true))
                    {
                    oCast.setDefaultMaskingState(tCast.getDefaultMaskingState());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultArmingState(), true))
                    {
                    oCast.setDefaultArmingState(tCast.getDefaultArmingState());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultBypassState(), true))
                    {
                    oCast.setDefaultBypassState(tCast.getDefaultBypassState());
                    }
                
                // Intrusion settings are nested. A SensorIntrusionConfig is created on demand and
                // filled through its own application flags.
                if (tCast.getIntrusionConfig_DataTemplateApplication() != null && tCast.getIntrusionConfig() != null)
                    {
                    if (oCast.getIntrusionConfig() == null)
                        oCast.setIntrusionConfig(new SensorIntrusionConfig());
                    applySensorIntrusionConfig(tCast.getIntrusionConfig(), oCast.getIntrusionConfig(), tCast.getIntrusionConfig_DataTemplateApplication());
                    }
                }
                break;
                
            case ACTUATOR:
                {
                if (config == null)
                    {
                    ActuatorConfig oNew = new ActuatorConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Actuator.class));
                    config = oNew;
                    }
                ActuatorConfig oCast = ObjectModel.proxySafeCast(config, ActuatorConfig.class);
                ActuatorConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, ActuatorConfigDataTemplate.class);
                
                if (NullSafe.equals(tCast.getApplyInvert(), true))
                    {
                    oCast.setInvert(tCast.getInvert());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultActive(), true))
                    {
                    oCast.setDefaultActive(tCast.getDefaultActive());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultPulse(), true))
                    {
                    oCast.setDefaultPulse(tCast.getDefaultPulse());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultRepeatingPulseConfig(), true))
                    {
                    oCast.setDefaultRepeatingPulseConfig(tCast.getDefaultRepeatingPulseConfig());
                    }
                
                }
                break;
                
            case CRED_READER:
                {
                if (config == null)
                    {
                    CredReaderConfig oNew = new CredReaderConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, CredReader.class));
                    config = oNew;
                    }
                CredReaderConfig oCast = ObjectModel.proxySafeCast(config, CredReaderConfig.class);
                CredReaderConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, CredReaderConfigDataTemplate.class);
                
                if (NullSafe.equals(tCast.getApplyCommType(), true))
                    {
                    oCast.setCommType(tCast.getCommType());
                    }
                if (NullSafe.equals(tCast.getApplyTamperType(), true))
                    {
                    oCast.setTamperType(tCast.getTamperType());
                    }
                if (NullSafe.equals(tCast.getApplyTamperInterval(), true))
                    {
                    oCast.setTamperInterval(tCast.getTamperInterval());
                    }
                if (NullSafe.equals(tCast.getApplyKeyMap(), true))
                    {
                    oCast.setKeyMap(tCast.getKeyMap());
                    }
                // Data layouts are compared by unid through DbFacade.equivalentByUnid and left
                // alone when equal. Otherwise a null template list clears the config's list, and a
                // non-null one replaces it with a new ArrayList holding the same elements, so the
                // config never holds the template's list object.
                if (NullSafe.equals(tCast.getApplyDataLayouts(), true) && !DbFacade.equivalentByUnid(oCast.getDataLayouts(), tCast.getDataLayouts()))
                    {
                    if (tCast.getDataLayouts() == null)
                        oCast.setDataLayouts(null);
                    else
                        {
                        oCast.setDataLayouts(new ArrayList<>());
                        oCast.getDataLayouts().addAll(tCast.getDataLayouts());
                        }
                    }
                // allDataLayouts is applied under its own flag, independently of the layout list
                // above.
                if (NullSafe.equals(tCast.getApplyAllDataLayouts(), true))
                    {
                    oCast.setAllDataLayouts(tCast.getAllDataLayouts());
                    }
                if (NullSafe.equals(tCast.getApplyLedType(), true))
                    {
                    oCast.setLedType(tCast.getLedType());
                    }
                if (NullSafe.equals(tCast.getApplyDisplayConfig(), true))
                    {
                    oCast.setDisplayConfig(tCast.getDisplayConfig());
                    }
                // The display pattern is merged through applyCredReaderDisplayPattern, which keeps
                // the config's existing pattern object when there is one instead of assigning the
                // template's.
                if (NullSafe.equals(tCast.getApplyDefaultCredReaderDisplayPattern(), true))
                    {
                    applyCredReaderDisplayPattern(tCast, oCast);
                    }
                }
                break;
                
            case DOOR:
                {
                if (config == null)
                    {
                    DoorConfig oNew = new DoorConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Door.class));
                    config = oNew;
                    }
                DoorConfig oCast = ObjectModel.proxySafeCast(config, DoorConfig.class);
                DoorConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, DoorConfigDataTemplate.class);
                
                if (NullSafe.equals(tCast.getApplyDefaultDoorMode(), true))
                    {
                    // A new DoorMode is constructed from the template's value rather than
                    // assigning the template's object. A null template mode sets null.
                    oCast.setDefaultDoorMode(tCast.getDefaultDoorMode() == null ? null : new DoorMode(tCast.getDefaultDoorMode()));
                    }
                if (NullSafe.equals(tCast.getApplyOfflineDoorMode(), true))
                    {
                    oCast.setOfflineDoorMode(tCast.getOfflineDoorMode() == null ? null : new DoorMode(tCast.getOfflineDoorMode()));
                    }
                if (NullSafe.equals(tCast.getApplySuppressRexEvt(), true))
                    {
                    oCast.setSuppressRexEvt(tCast.getSuppressRexEvt());
                    }
                if (NullSafe.equals(tCast.getApplyDoorOpenClosedEvts(), true))
                    {
                    oCast.setDoorOpenClosedEvts(tCast.getDoorOpenClosedEvts());
                    }
                if (NullSafe.equals(tCast.getApplyDoorLockedUnlockedEvts(), true))
                    {
                    oCast.setDoorLockedUnlockedEvts(tCast.getDoorLockedUnlockedEvts());
                    }
                if (NullSafe.equals(tCast.getApplyActivateStrikeOnRex(), true))
                    {
                    oCast.setActivateStrikeOnRex(tCast.getActivateStrikeOnRex());
                    }
                if (NullSafe.equals(tCast.getApplyStrikeReleaseMode(), true))
                    {
                    oCast.setStrikeReleaseMode(tCast.getStrikeReleaseMode());
                    }
                if (NullSafe.equals(tCast.getApplyMinStrikeTime(), true))
                    {
                    oCast.setMinStrikeTime(tCast.getMinStrikeTime());
                    }
                if (NullSafe.equals(tCast.getApplyStrikeTime(), true))
                    {
                    oCast.setStrikeTime(tCast.getStrikeTime());
                    }
                if (NullSafe.equals(tCast.getApplyExtendedStrikeTime(), true))
                    {
                    oCast.setExtendedStrikeTime(tCast.getExtendedStrikeTime());
                    }
                if (NullSafe.equals(tCast.getApplyHeldTime(), true))
                    {
                    oCast.setHeldTime(tCast.getHeldTime());
                    }
                if (NullSafe.equals(tCast.getApplyExtendedHeldTime(), true))
                    {
                    oCast.setExtendedHeldTime(tCast.getExtendedHeldTime());
                    }
                if (NullSafe.equals(tCast.getApplyHeldPreAlarmWarnTime(), true))
                    {
                    oCast.setHeldPreAlarmWarnTime(tCast.getHeldPreAlarmWarnTime());
                    }
                if (NullSafe.equals(tCast.getApplyDenyDuress(), true))
                    {
                    oCast.setDenyDuress(tCast.getDenyDuress());
                    }                
                if (NullSafe.equals(tCast.getApplyBruteForceLockoutEnabled(), true))
                    {
                    oCast.setBruteForceLockoutEnabled(tCast.getBruteForceLockoutEnabled());
                    }
                if (NullSafe.equals(tCast.getApplyAllowCommands(), true))
                    {
                    oCast.setAllowCommands(tCast.getAllowCommands());
                    }
                if (NullSafe.equals(tCast.getApplyAllowCredNumFromKeypad(), true))
                    {
                    oCast.setAllowCredNumFromKeypad(tCast.getAllowCredNumFromKeypad());
                    }
                if (NullSafe.equals(tCast.getApplyRequirePinTerminator(), true))
                    {
                    oCast.setRequirePinTerminator(tCast.getRequirePinTerminator());
                    }
                
                if (NullSafe.equals(tCast.getApplyAccessGrantedDoorUseTracking(), true))
                    {
                    oCast.setAccessGrantedDoorUseTracking(tCast.getAccessGrantedDoorUseTracking());
                    }
                if (NullSafe.equals(tCast.getApplyRexDoorUseTracking(), true))
                    {
                    oCast.setRexDoorUseTracking(tCast.getRexDoorUseTracking());
                    }
                if (NullSafe.equals(tCast.getApplyMomentaryUnlockDoorUseTracking(), true))
                    {
                    oCast.setMomentaryUnlockDoorUseTracking(tCast.getMomentaryUnlockDoorUseTracking());
                    }

                if (NullSafe.equals(tCast.getApplyDefaultDoorForcedMaskingState(), true))
                    {
                    oCast.setDefaultDoorForcedMaskingState(tCast.getDefaultDoorForcedMaskingState());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultDoorHeldMaskingState(), true))
                    {
                    oCast.setDefaultDoorHeldMaskingState(tCast.getDefaultDoorHeldMaskingState());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultDoorMonitoredOpenMaskingState(), true))
                    {
                    oCast.setDefaultDoorMonitoredOpenMaskingState(tCast.getDefaultDoorMonitoredOpenMaskingState());
                    }
                // APB settings are nested like the controller grants: created when missing and
                // filled through ApbConfig_DataTemplateApplication, so the duration can be changed
                // without touching the method or mode.
                if (tCast.getApbConfig_DataTemplateApplication() != null && tCast.getApbConfig() != null)
                    {
                    if (oCast.getApbConfig() == null)
                        oCast.setApbConfig(new ApbConfig());
                    applyApbConfig(tCast.getApbConfig(), oCast.getApbConfig(), tCast.getApbConfig_DataTemplateApplication());
                    }
                // Uses the same unid comparison and list replacement as the credential-reader
                // case.
                if (NullSafe.equals(tCast.getApplyDataLayouts(), true) && !DbFacade.equivalentByUnid(oCast.getDataLayouts(), tCast.getDataLayouts()))
                    {
                    if (tCast.getDataLayouts() == null)
                        oCast.setDataLayouts(null);
                    else
                        {
                        oCast.setDataLayouts(new ArrayList<>());
                        oCast.getDataLayouts().addAll(tCast.getDataLayouts());
                        }
                    }
                if (NullSafe.equals(tCast.getApplyAllDataLayouts(), true))
                    {
                    oCast.setAllDataLayouts(tCast.getAllDataLayouts());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultIntrusionMaskingState(), true))
                    {
                    oCast.setDefaultIntrusionMaskingState(tCast.getDefaultIntrusionMaskingState());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultIntrusionBypassState(), true))
                    {
                    oCast.setDefaultIntrusionBypassState(tCast.getDefaultIntrusionBypassState());
                    }
                // Doors use SensorIntrusionConfig for their intrusion settings, applied exactly as
                // for sensors.
                if (tCast.getIntrusionConfig_DataTemplateApplication() != null && tCast.getIntrusionConfig() != null)
                    {
                    if (oCast.getIntrusionConfig() == null)
                        oCast.setIntrusionConfig(new SensorIntrusionConfig());
                    applySensorIntrusionConfig(tCast.getIntrusionConfig(), oCast.getIntrusionConfig(), tCast.getIntrusionConfig_DataTemplateApplication());
                    }

                if (NullSafe.equals(tCast.getApplyFollowerStrikeTime(), true))
                    {
                    oCast.setFollowerStrikeTime(tCast.getFollowerStrikeTime());
                    }
                if (NullSafe.equals(tCast.getApplyFollowerStrikeDelay(), true))
                    {
                    oCast.setFollowerStrikeDelay(tCast.getFollowerStrikeDelay());
                    }
                if (NullSafe.equals(tCast.getApplyDisplayConfig(), true))
                    {
                    oCast.setDisplayConfig(tCast.getDisplayConfig());
                    }
                // Doors have their own overload of applyCredReaderDisplayPattern because
                // DoorConfigDataTemplate and DoorConfig are passed, but both overloads share the
                // pattern merge itself.
                if (NullSafe.equals(tCast.getApplyDefaultCredReaderDisplayPattern(), true))
                    {
                    applyCredReaderDisplayPattern(tCast, oCast);
                    }
                if (NullSafe.equals(tCast.getApplyMultiCredDoorAccessRestriction(), true))
                    {
                    oCast.setMultiCredDoorAccessRestriction(tCast.getMultiCredDoorAccessRestriction());
                    }
                
                if (NullSafe.equals(tCast.getApplyIgnoreParentEmergencyStaticStateLocked(), true))
                    {
                    oCast.setIgnoreParentEmergencyStaticStateLocked(tCast.getIgnoreParentEmergencyStaticStateLocked());
                    }
                if (NullSafe.equals(tCast.getApplyIgnoreParentEmergencyStaticStateUnlocked(), true))
                    {
                    oCast.setIgnoreParentEmergencyStaticStateUnlocked(tCast.getIgnoreParentEmergencyStaticStateUnlocked());
                    }
                if (NullSafe.equals(tCast.getApplyPrivacyButtonFunction(), true))
                    {
                    oCast.setPrivacyButtonFunction(tCast.getPrivacyButtonFunction());
                    }
                if (NullSafe.equals(tCast.getApplyPrivacyButtonExtendedUnlockDurationMinutes(), true))
                    {
                    oCast.setPrivacyButtonExtendedUnlockDurationMinutes(tCast.getPrivacyButtonExtendedUnlockDurationMinutes());
                    }
                }
                break;
                
            case CONTROLLED_AREA:
                {
                if (config == null)
                    {
                    ControlledAreaConfig oNew = new ControlledAreaConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, ControlledArea.class));
                    config = oNew;
                    }
                ControlledAreaConfig oCast = ObjectModel.proxySafeCast(config, ControlledAreaConfig.class);
                ControlledAreaConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, ControlledAreaConfigDataTemplate.class);
                
                // Controlled areas carry three independent nested configs. Each is created on
                // demand and applied only when the template has both the values and the
                // application flags.
                if (tCast.getAccessControlConfig_DataTemplateApplication() != null && tCast.getAccessControlConfig() != null)
                    {
                    if (oCast.getAccessControlConfig() == null)
                        oCast.setAccessControlConfig(new ControlledAreaAccessControlConfig());
                    applyControlledAreaAccessControlConfig(tCast.getAccessControlConfig(), oCast.getAccessControlConfig(), tCast.getAccessControlConfig_DataTemplateApplication());
                    }
                if (tCast.getIntrusionConfig_DataTemplateApplication() != null && tCast.getIntrusionConfig() != null)
                    {
                    if (oCast.getIntrusionConfig() == null)
                        oCast.setIntrusionConfig(new ControlledAreaIntrusionConfig());
                    applyControlledAreaIntrusionConfig(tCast.getIntrusionConfig(), oCast.getIntrusionConfig(), tCast.getIntrusionConfig_DataTemplateApplication());
                    }
                if (tCast.getExternalIntrusionConfig_DataTemplateApplication() != null && tCast.getExternalIntrusionConfig() != null)
                    {
                    if (oCast.getExternalIntrusionConfig() == null)
                        oCast.setExternalIntrusionConfig(new ControlledAreaExternalIntrusionConfig());
                    applyControlledAreaExternalIntrusionConfig(tCast.getExternalIntrusionConfig(), oCast.getExternalIntrusionConfig(), tCast.getExternalIntrusionConfig_DataTemplateApplication());
                    }
                }
                break;
                
            case CAMERA:
                {
                if (config == null)
                    {
                    CameraConfig oNew = new CameraConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Camera.class));
                    config = oNew;
                    }
                CameraConfig oCast = ObjectModel.proxySafeCast(config, CameraConfig.class);
                CameraConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, CameraConfigDataTemplate.class);
                
                if (NullSafe.equals(tCast.getApplyIpCamera(), true))
                    {
                    oCast.setIpCamera(tCast.getIpCamera());
                    }
                if (NullSafe.equals(tCast.getApplyCaptureUrl(), true))
                    {
                    oCast.setCaptureUrl(tCast.getCaptureUrl());
                    }
                if (NullSafe.equals(tCast.getApplyDefaultVmd(), true))
                    {
                    oCast.setDefaultVmd(tCast.getDefaultVmd());
                    }
                if (NullSafe.equals(tCast.getApplyNonVmsOnly(), true))
                    {
                    oCast.setNonVmsOnly(tCast.getNonVmsOnly());
                    }
                if (NullSafe.equals(tCast.getApplyCaptureSize(), true))
                    {
                    oCast.setCaptureSize(tCast.getCaptureSize());
                    }
                if (NullSafe.equals(tCast.getApplyCaptureFps(), true))
                    {
                    oCast.setCaptureFps(tCast.getCaptureFps());
                    }
                }
                break;
                
            // The VMS, PSMS, display, device-group, external-device and elevator-floor cases only
            // create a config when one is missing. Their templates carry nothing beyond the common
            // fields after the switch.
            case VMS:
                if (config == null)
                    {
                    VMSConfig oNew = new VMSConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, VMS.class));
                    config = oNew;
                    }
                break;
                
            case PSMS:
                if (config == null)
                    {
                    PSMSConfig oNew = new PSMSConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, PSMS.class));
                    config = oNew;
                    }
                break;
                
            case DISPLAY:
                if (config == null)
                    {
                    DisplayConfig oNew = new DisplayConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Display.class));
                    config = oNew;
                    }
                break;
                
            case KEYPAD:
                {
                if (config == null)
                    {
                    KeypadConfig oNew = new KeypadConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Keypad.class));
                    config = oNew;
                    }
                KeypadConfig oCast = ObjectModel.proxySafeCast(config, KeypadConfig.class);
                KeypadConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, KeypadConfigDataTemplate.class);
                
                if (NullSafe.equals(tCast.getApplyKeyMap(), true))
                    {
                    oCast.setKeyMap(tCast.getKeyMap());
                    }
                }
                break;
                
            case DEV_GROUP:
                if (config == null)
                    {
                    DevGroupConfig oNew = new DevGroupConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, DevGroup.class));
                    config = oNew;
                    }
                break;
                
            case EXTERNAL_SYSTEM_DEV:
                if (config == null)
                    {
                    ExternalSystemDevConfig oNew = new ExternalSystemDevConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, ExternalSystemDev.class));
                    config = oNew;
                    }
                break;
                
            case EXTERNAL_OTHER_DEV:
                if (config == null)
                    {
                    ExternalOtherDevConfig oNew = new ExternalOtherDevConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, ExternalOtherDev.class));
                    config = oNew;
                    }
                break;
                
            case ELEVATOR:
                {
                if (config == null)
                    {
                    ElevatorConfig oNew = new ElevatorConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, Elevator.class));
                    config = oNew;
                    }
                ElevatorConfig oCast = ObjectModel.proxySafeCast(config, ElevatorConfig.class);
                ElevatorConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, ElevatorConfigDataTemplate.class);
                
                if (NullSafe.equals(tCast.getApplyControlMode(), true))
                    {
                    oCast.setControlMode(tCast.getControlMode());
                    }
                }
                break;

            case ELEVATOR_FLOOR:
                if (config == null)
                    {
                    ElevatorFloorConfig oNew = new ElevatorFloorConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, ElevatorFloor.class));
                    config = oNew;
                    }
                break;
                
            case CRED_READER_OUTPUT:
                {
                if (config == null)
                    {
                    CredReaderOutputConfig oNew = new CredReaderOutputConfig();
                    oNew.setDev(ObjectModel.proxySafeCast(dev, CredReaderOutput.class));
                    config = oNew;
                    }
                
                CredReaderOutputConfig oCast = ObjectModel.proxySafeCast(config, CredReaderOutputConfig.class);
                CredReaderOutputConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, CredReaderOutputConfigDataTemplate.class);
                
                if (NullSafe.equals(tCast.getApplyCommType(), true))
                    {
                    oCast.setCommType(tCast.getCommType());
                    }
                if (NullSafe.equals(tCast.getApplyKeyMap(), true))
                    {
                    oCast.setKeyMap(tCast.getKeyMap());
                    }
                }
                break;
                
            default:
                logger.warn("Unknown/unsupported DevType: " + devType);
                break;
            }
        
        // apply the common data
        if (NullSafe.equals(template.getApplyUsername(), true))
            {
            // Common fields go to whatever config the switch left in the local variable: either
            // the Dev's existing config or the new one built above.
            config.setUsername(template.getUsername());
            }
        if (NullSafe.equals(template.getApplyPassword(), true))
            {
            config.setPassword(template.getPassword());
            }
        if (NullSafe.equals(template.getApplyDevInitiatesConnection(), true))
            {
            config.setDevInitiatesConnection(template.getDevInitiatesConnection());
            }
        // Key-value pairs are replaced only when KeyValuePair.equivalent reports a difference. The
        // config then receives the result of KeyValuePair.duplicate, not the template's own
        // collection.
        if (NullSafe.equals(template.getApplyKeyValuePairs(), true) && !KeyValuePair.equivalent(template.getKeyValuePairs(), config.getKeyValuePairs()))
            {
            config.setKeyValuePairs(KeyValuePair.duplicate(template.getKeyValuePairs()));
            }
        if (NullSafe.equals(template.getApplyLanguage(), true))
            {
            config.setLanguage(template.getLanguage());
            }
        if (NullSafe.equals(template.getApplyDevActionsDisabled(), true))
            {
            config.setDevActionsDisabled(template.getDevActionsDisabled());
            }
        
        return updated;
        }
    
    
    /**
     * Copies module-specific settings onto the Dev's existing DevModConfig. Three device-specific
     * template classes are handled, and each branch casts the Dev's module config to the matching
     * config class, then copies every field whose apply flag is true. Any other template class is
     * only logged. Unlike applyDevConfigDataTemplate, no config is created here, so the Dev's
     * module config must already be of the matching class.
     */
    static boolean applyDevModConfigDataTemplate(@CheckForNull DevModConfigDataTemplate template, @NonNull Dev dev)
        {
        if (template == null)
            return false;

        // True for every non-null template, including the unsupported-class case that only logs a
        // warning.
        boolean updated = true;

        DevModConfig modConfig = dev.getDevModConfig();
        
        // apply the device-specific data
        template = ObjectModel.deProxy(template);
        // only device-specific DevModConfig classes need to be checked
        if (template instanceof AllegionEngageDoorDevModConfigDataTemplate)
            {
            // The instanceof tests run on the object returned by ObjectModel.deProxy. The branches
            // are exclusive, so only the first matching class is applied.
            AllegionEngageDoorDevModConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, AllegionEngageDoorDevModConfigDataTemplate.class);
            AllegionEngageDoorDevModConfig oCast = ObjectModel.proxySafeCast(modConfig, AllegionEngageDoorDevModConfig.class);

            // Unflagged settings keep their current values on the module config. Only flagged ones
            // are overwritten.
            if (NullSafe.equals(tCast.getApplyConfigType(), true))
                {
                oCast.setConfigType(tCast.getConfigType());
                }
            
            if (NullSafe.equals(tCast.getApplyCentralDecisionModeTimeout(), true))
                {
                oCast.setCentralDecisionModeTimeout(tCast.getCentralDecisionModeTimeout());
                }
            if (NullSafe.equals(tCast.getApplyCredentialSectorNum(), true))
                {
                oCast.setCredentialSectorNum(tCast.getCredentialSectorNum());
                }
            if (NullSafe.equals(tCast.getApplyJaguarSectors(), true))
                {
                oCast.setJaguarSectors(tCast.getJaguarSectors());
                }
            if (NullSafe.equals(tCast.getApplyFirstManIn(), true))
                {
                oCast.setFirstManIn(tCast.getFirstManIn());
                }
            if (NullSafe.equals(tCast.getApplyDogOnNextExitEnable(), true))
                {
                oCast.setDogOnNextExitEnable(tCast.getDogOnNextExitEnable());
                }
            if (NullSafe.equals(tCast.getApplyBatteryFailState(), true))
                {
                oCast.setBatteryFailState(tCast.getBatteryFailState());
                }
            if (NullSafe.equals(tCast.getApplyBlinkInteriorLedWhenLocked(), true))
                {
                oCast.setBlinkInteriorLedWhenLocked(tCast.getBlinkInteriorLedWhenLocked());
                }
            if (NullSafe.equals(tCast.getApplyPrivacyRapidBlink(), true))
                {
                oCast.setPrivacyRapidBlink(tCast.getPrivacyRapidBlink());
                }
            if (NullSafe.equals(tCast.getApplyIpbAuditEnable(), true))
                {
                oCast.setIpbAuditEnable(tCast.getIpbAuditEnable());
                }
            
            if (NullSafe.equals(tCast.getApplyWifiAlertEnable(), true))
                {
                oCast.setWifiAlertEnable(tCast.getWifiAlertEnable());
                }
            if (NullSafe.equals(tCast.getApplyWifiAlertSelection(), true))
                {
                // The alert selection is copied into a new ArrayList so the config does not hold
                // the template's list. Null stays null.
                oCast.setWifiAlertSelection(tCast.getWifiAlertSelection() != null ? new ArrayList<>(tCast.getWifiAlertSelection()) : null);
                }
            if (NullSafe.equals(tCast.getApplyWifiDownloadRetryTimeInterval(), true))
                {
                oCast.setWifiDownloadRetryTimeInterval(tCast.getWifiDownloadRetryTimeInterval());
                }
            if (NullSafe.equals(tCast.getApplyWifiDownloadRetryCount(), true))
                {
                oCast.setWifiDownloadRetryCount(tCast.getWifiDownloadRetryCount());
                }
            if (NullSafe.equals(tCast.getApplyBeeperEnable(), true))
                {
                oCast.setBeeperEnable(tCast.getBeeperEnable());
                }
            if (NullSafe.equals(tCast.getApplyReaderSensitivity(), true))
                {
                oCast.setReaderSensitivity(tCast.getReaderSensitivity());
                }
            
            if (NullSafe.equals(tCast.getApplyProxConfigHID(), true))
                {
                oCast.setProxConfigHID(tCast.getProxConfigHID());
                }
            if (NullSafe.equals(tCast.getApplyProxConfigGECASI(), true))
                {
                oCast.setProxConfigGECASI(tCast.getProxConfigGECASI());
                }
            if (NullSafe.equals(tCast.getApplyProxConfigGE4001(), true))
                {
                oCast.setProxConfigGE4001(tCast.getProxConfigGE4001());
                }
            if (NullSafe.equals(tCast.getApplyProxConfigGE4002(), true))
                {
                oCast.setProxConfigGE4002(tCast.getProxConfigGE4002());
                }
            if (NullSafe.equals(tCast.getApplyProxConfigAWID(), true))
                {
                oCast.setProxConfigAWID(tCast.getProxConfigAWID());
                }

            if (NullSafe.equals(tCast.getApplyUid14443(), true))
                {
                oCast.setUid14443(tCast.getUid14443());
                }
            if (NullSafe.equals(tCast.getApplyMifare14443(), true))
                {
                oCast.setMifare14443(tCast.getMifare14443());
                }
            if (NullSafe.equals(tCast.getApplyMifarePlus14443(), true))
                {
                oCast.setMifarePlus14443(tCast.getMifarePlus14443());
                }
            if (NullSafe.equals(tCast.getApplyNoc14443(), true))
                {
                oCast.setNoc14443(tCast.getNoc14443());
                }
            if (NullSafe.equals(tCast.getApplyIClass15693(), true))
                {
                oCast.setIClass15693(tCast.getIClass15693());
                }
            if (NullSafe.equals(tCast.getApplyUid15693(), true))
                {
                oCast.setUid15693(tCast.getUid15693());
                }
            if (NullSafe.equals(tCast.getApplyIClassUID40B(), true))
                {
                oCast.setIClassUID40B(tCast.getIClassUID40B());
                }
            if (NullSafe.equals(tCast.getApplyPivConfig(), true))
                {
                oCast.setPivConfig(tCast.getPivConfig());
                }
            
            if (NullSafe.equals(tCast.getApplyIClassFormat(), true))
                {
                oCast.setIClassFormat(tCast.getIClassFormat());
                }
            if (NullSafe.equals(tCast.getApplyIClassSecure(), true))
                {
                oCast.setIClassSecure(tCast.getIClassSecure());
                }

            if (NullSafe.equals(tCast.getApplyMagTrack1(), true))
                {
                oCast.setMagTrack1(tCast.getMagTrack1());
                }
            if (NullSafe.equals(tCast.getApplyMagTrack2(), true))
                {
                oCast.setMagTrack2(tCast.getMagTrack2());
                }
            if (NullSafe.equals(tCast.getApplyMagTrack3(), true))
                {
                oCast.setMagTrack3(tCast.getMagTrack3());
                }
            if (NullSafe.equals(tCast.getApplyMagLowPowerEnable(), true))
                {
                oCast.setMagLowPowerEnable(tCast.getMagLowPowerEnable());
                }
            
            if (NullSafe.equals(tCast.getApplyBacklightTimeout(), true))
                {
                oCast.setBacklightTimeout(tCast.getBacklightTimeout());
                }
            if (NullSafe.equals(tCast.getApplyKeyboardOutputFormat(), true))
                {
                oCast.setKeyboardOutputFormat(tCast.getKeyboardOutputFormat());
                }
            if (NullSafe.equals(tCast.getApplyKeypadFacilityCode(), true))
                {
                oCast.setKeypadFacilityCode(tCast.getKeypadFacilityCode());
                }
            if (NullSafe.equals(tCast.getApplyKeypadBufferCache(), true))
                {
                oCast.setKeypadBufferCache(tCast.getKeypadBufferCache());
                }
            if (NullSafe.equals(tCast.getApplyKeystrokeTimeout(), true))
                {
                oCast.setKeystrokeTimeout(tCast.getKeystrokeTimeout());
                }
            if (NullSafe.equals(tCast.getApplyPinLength(), true))
                {
                oCast.setPinLength(tCast.getPinLength());
                }
            if (NullSafe.equals(tCast.getApplyPinEnable(), true))
                {
                oCast.setPinEnable(tCast.getPinEnable());
                }
            if (NullSafe.equals(tCast.getApplyGatewayCommFailSafeMode(), true))
                {
                oCast.setGatewayCommFailSafeMode(tCast.getGatewayCommFailSafeMode());
                }
            
            if (NullSafe.equals(tCast.getApplyInvalidCardPresentedAudit(), true))
                {
                oCast.setInvalidCardPresentedAudit(tCast.getInvalidCardPresentedAudit());
                }
            if (NullSafe.equals(tCast.getApplyDpsAuditsEnable(), true))
                {
                oCast.setDpsAuditsEnable(tCast.getDpsAuditsEnable());
                }

            if (NullSafe.equals(tCast.getApplyDbDownloadIntervalHours(), true))
                {
                oCast.setDbDownloadIntervalHours(tCast.getDbDownloadIntervalHours());
                }
            if (NullSafe.equals(tCast.getApplyDbDownloadIntervalAlignment(), true))
                {
                oCast.setDbDownloadIntervalAlignment(tCast.getDbDownloadIntervalAlignment());
                }
            
            if (NullSafe.equals(tCast.getApplyWifiSettings(), true))
                {
                oCast.setWifiSettings(tCast.getWifiSettings());
                }
            }
        else if (template instanceof MercuryScpControllerDevModConfigDataTemplate)
            {
            MercuryScpControllerDevModConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, MercuryScpControllerDevModConfigDataTemplate.class);
            
            MercuryScpControllerDevModConfig oCast = ObjectModel.proxySafeCast(modConfig, MercuryScpControllerDevModConfig.class);

            // The controller branches follow the same flag rule with fewer fields.
            if (NullSafe.equals(tCast.getApplyEnableDownstream(), true))
                {
                oCast.setEnableDownstream(tCast.getEnableDownstream());
                }
            if (NullSafe.equals(tCast.getApplyEncryptionType(), true))
                {
                oCast.setEncryptionType(tCast.getEncryptionType());
                }
            if (NullSafe.equals(tCast.getApplyAesMasterKey1Ref(), true))
                {
                oCast.setAesMasterKey1Ref(tCast.getAesMasterKey1Ref());
                }
            if (NullSafe.equals(tCast.getApplyAesMasterKey2Ref(), true))
                {
                oCast.setAesMasterKey2Ref(tCast.getAesMasterKey2Ref());
                }
            if (NullSafe.equals(tCast.getApplyAesMasterKeyIndex(), true))
                {
                oCast.setAesMasterKeyIndex(tCast.getAesMasterKeyIndex());
                }
            }
        else if (template instanceof MercurySioControllerDevModConfigDataTemplate)
            {
            MercurySioControllerDevModConfigDataTemplate tCast = ObjectModel.proxySafeCast(template, MercurySioControllerDevModConfigDataTemplate.class);
            
            MercurySioControllerDevModConfig oCast = ObjectModel.proxySafeCast(modConfig, MercurySioControllerDevModConfig.class);

            if (NullSafe.equals(tCast.getApplyCommMode(), true))
                {
                oCast.setCommMode(tCast.getCommMode());
                }
            if (NullSafe.equals(tCast.getApplyScanInputsInReverse(), true))
                {
                oCast.setScanInputsInReverse(tCast.getScanInputsInReverse());
                }
            if (NullSafe.equals(tCast.getApplyEncryptionType(), true))
                {
                oCast.setEncryptionType(tCast.getEncryptionType());
                }
            if (NullSafe.equals(tCast.getApplySecretKeyRef(), true))
                {
                oCast.setSecretKeyRef(tCast.getSecretKeyRef());
                }
            }
        else
            {
            // Reached for any other template class. The Dev's module config is left untouched, but
            // the method still returns true.
            logger.warn("applyDevModConfigDataTemplate: unknown/unsupported DevModConfigDataTemplate subclass: " + template.getClass().getName());
            }

        return updated;
        }


    /**
     * Copies host-grant fields from src to dst for each flag set in application. A null src or
     * application leaves dst unchanged. The callers above create dst beforehand.
     */
    static void applyHostGrantConfig(@CheckForNull HostGrantConfig src, @NonNull HostGrantConfig dst, @CheckForNull HostGrantConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        if (NullSafe.equals(application.getApplyEnabled(), true))
            {
            dst.setEnabled(src.isEnabled());
            }
        if (NullSafe.equals(application.getApplyTimeout(), true))
            {
            dst.setTimeout(src.getTimeout());
            }
            
        return;
        }
    
    
    /**
     * Uses the same flag-per-field copy for script grants: enabled, script, instruction and time
     * limits, and fallback mode.
     */
    static void applyScriptGrantConfig(@CheckForNull ScriptGrantConfig src, @NonNull ScriptGrantConfig dst, @CheckForNull ScriptGrantConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        if (NullSafe.equals(application.getApplyEnabled(), true))
            {
            dst.setEnabled(src.getEnabled());
            }
        if (NullSafe.equals(application.getApplyScript(), true))
            {
            dst.setScript(src.getScript());
            }
        if (NullSafe.equals(application.getApplyMaxInstructions(), true))
            {
            dst.setMaxInstructions(src.getMaxInstructions());
            }
        if (NullSafe.equals(application.getApplyMaxMillis(), true))
            {
            dst.setMaxMillis(src.getMaxMillis());
            }
        if (NullSafe.equals(application.getApplyFallbackMode(), true))
            {
            dst.setFallbackMode(src.getFallbackMode());
            }
            
        return;
        }
    

    /**
     * Copies the follower, entry/exit, bypass and force-arm settings under their own flags. A null
     * src or application leaves dst as it was.
     */
    static void applySensorIntrusionConfig(@CheckForNull SensorIntrusionConfig src, @NonNull SensorIntrusionConfig dst, @CheckForNull SensorIntrusionConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        if (NullSafe.equals(application.getApplyFollower(), true))
            {
            dst.setFollower(src.getFollower());
            }
        if (NullSafe.equals(application.getApplyEntryExit(), true))
            {
            dst.setEntryExit(src.getEntryExit());
            }
        if (NullSafe.equals(application.getApplyAllowBypass(), true))
            {
            dst.setAllowBypass(src.getAllowBypass());
            }
        if (NullSafe.equals(application.getApplyAllowForceArm(), true))
            {
            dst.setAllowForceArm(src.getAllowForceArm());
            }
            
        return;
        }
    

    static void applyApbConfig(@CheckForNull ApbConfig src, @NonNull ApbConfig dst, @CheckForNull ApbConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        // APB method, mode, timed flag and timed duration each have an independent flag.
        if (NullSafe.equals(application.getApplyApbMethod(), true))
            {
            dst.setApbMethod(src.getApbMethod());
            }
        if (NullSafe.equals(application.getApplyApbMode(), true))
            {
            dst.setApbMode(src.getApbMode());
            }
        if (NullSafe.equals(application.getApplyApbTimed(), true))
            {
            dst.setApbTimed(src.getApbTimed());
            }
        if (NullSafe.equals(application.getApplyApbTimedDuration(), true))
            {
            dst.setApbTimedDuration(src.getApbTimedDuration());
            }
            
        return;
        }
    

    /**
     * Copies only the airlock mode under its single flag, with the same null rules as the other
     * nested helpers.
     */
    static void applyAirlockConfig(@CheckForNull AirlockConfig src, @NonNull AirlockConfig dst, @CheckForNull AirlockConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        if (NullSafe.equals(application.getApplyAirlockMode(), true))
            {
            dst.setAirlockMode(src.getAirlockMode());
            }
            
        return;
        }
    

    /**
     * Hard and soft minimum and maximum occupancy each have their own flag, so a template can set
     * one bound without touching the others.
     */
    static void applyControlledAreaAccessControlConfig(@CheckForNull ControlledAreaAccessControlConfig src, @NonNull ControlledAreaAccessControlConfig dst, @CheckForNull ControlledAreaAccessControlConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        if (NullSafe.equals(application.getApplyTrackOccupancy(), true))
            {
            dst.setTrackOccupancy(src.getTrackOccupancy());
            }
        if (NullSafe.equals(application.getApplyMinOccupancy(), true))
            {
            dst.setMinOccupancy(src.getMinOccupancy());
            }
        if (NullSafe.equals(application.getApplyMaxOccupancy(), true))
            {
            dst.setMaxOccupancy(src.getMaxOccupancy());
            }
        if (NullSafe.equals(application.getApplyDefaultAccessControlEnabled(), true))
            {
            dst.setDefaultAccessControlEnabled(src.getDefaultAccessControlEnabled());
            }
        if (NullSafe.equals(application.getApplySoftMinOccupancy(), true))
            {
            dst.setSoftMinOccupancy(src.getSoftMinOccupancy());
            }
        if (NullSafe.equals(application.getApplySoftMaxOccupancy(), true))
            {
            dst.setSoftMaxOccupancy(src.getSoftMaxOccupancy());
            }
        
        return;
        }
    

    /**
     * Entry and exit delays are applied separately, so one can change while the other keeps its
     * value.
     */
    static void applyControlledAreaIntrusionConfig(@CheckForNull ControlledAreaIntrusionConfig src, @NonNull ControlledAreaIntrusionConfig dst, @CheckForNull ControlledAreaIntrusionConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        if (NullSafe.equals(application.getApplyEntryDelay(), true))
            {
            dst.setEntryDelay(src.getEntryDelay());
            }
        if (NullSafe.equals(application.getApplyExitDelay(), true))
            {
            dst.setExitDelay(src.getExitDelay());
            }
        
        return;
        }
    

    /**
     * Arm pulse, pulse length, arming timeout, pre-arm time and its extension each copy under an
     * independent flag.
     */
    static void applyControlledAreaExternalIntrusionConfig(@CheckForNull ControlledAreaExternalIntrusionConfig src, @NonNull ControlledAreaExternalIntrusionConfig dst, @CheckForNull ControlledAreaExternalIntrusionConfig_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
            
        if (NullSafe.equals(application.getApplyArmPulse(), true))
            {
            dst.setArmPulse(src.getArmPulse());
            }
        if (NullSafe.equals(application.getApplyArmPulseMillis(), true))
            {
            dst.setArmPulseMillis(src.getArmPulseMillis());
            }
        if (NullSafe.equals(application.getApplyArmingTimeout(), true))
            {
            dst.setArmingTimeout(src.getArmingTimeout());
            }
        if (NullSafe.equals(application.getApplyPreArmTime(), true))
            {
            dst.setPreArmTime(src.getPreArmTime());
            }
        if (NullSafe.equals(application.getApplyExtendPreArmTime(), true))
            {
            dst.setExtendPreArmTime(src.getExtendPreArmTime());
            }
        
        return;
        }
    
    
    /**
     * Replaces the Dev's templated policies with fresh ones built from the templates, but only
     * when the current set is not already equivalent. It returns false with no change when it is.
     * A null templates set empties an existing policy set, because equivalent treats null and
     * non-null as different.
     */
    static boolean applyTemplatedPolicies(Set<TemplatedPolicyDataTemplate> templates, Dev dev)
        {
        // determine if the TemplatedPolicies have actually changed
        // if no change then return false
        if (equivalent(dev.getTemplatedPolicies(), templates, dev))
            return false;
        
        // remove the old TemplatedPolicies and add the new ones
        dev.getTemplatedPolicies().clear();
        // Each template becomes a new policy bound to this Dev through toTemplatedPolicy, which
        // throws IllegalArgumentException for an unknown policy type. The Dev's set has already
        // been cleared at that point, so a throw leaves it holding only the policies added before
        // the failing template.
        if (templates != null)
            for (TemplatedPolicyDataTemplate template : templates)
                dev.getTemplatedPolicies().add(toTemplatedPolicy(template, dev));
        
        // return true to indicate that there was a change
        return true;
        }
    
    
    /**
     * Two-way containment test: every policy needs some equivalent template, and every template
     * needs some equivalent policy. Sizes are not compared, so one DOOR_FORCED_ALARM policy
     * against two DOOR_FORCED_ALARM templates counts as equivalent, since any two of that type are
     * equivalent. The cost grows with the product of the two set sizes.
     */
    static boolean equivalent(Set<TemplatedPolicy> pSet, Set<TemplatedPolicyDataTemplate> tSet, Dev dev)
        {
        // Both null counts as equal and one null as different. A null set and an empty set
        // therefore differ, while two empty sets pass both loops and are equal.
        if (tSet == null && pSet == null)
            return true;
        
        if (tSet == null || pSet == null)
            return false;
        
        // process each element in pSet
        for (TemplatedPolicy policy : pSet)
            {
            // see if any element in tSet is equivalent to the policy
            boolean found = false;
            for (TemplatedPolicyDataTemplate template : tSet)
                if (equivalent(policy, template, dev))
                    {
                    // found it!
                    found = true;
                    break;
                    }
            if (!found)
                return false;
            }
        
        // process each element in tSet
        for (TemplatedPolicyDataTemplate template : tSet)
            {
            // see if any element in pSet is equivalent to the template
            boolean found = false;
            for (TemplatedPolicy policy : pSet)
                if (equivalent(policy, template, dev))
                    {
                    // found it!
                    found = true;
                    break;
                    }
            if (!found)
                return false;
            }
        
        // if we make it here, then the sets are equivalent
        return true;
        }
    
    
    /**
     * Builds a new TemplatedPolicy for dev from one template, choosing the policy class by
     * template.getType() and passing the values that constructor takes. The Dev is cast to the
     * class each policy is bound to (Door, Actuator, Sensor or ControlledArea), so the template's
     * type must suit the Dev. A null template gives null, and an unlisted type throws
     * IllegalArgumentException.
     */
    static TemplatedPolicy toTemplatedPolicy(TemplatedPolicyDataTemplate template, Dev dev)
        {
        if (template == null)
            return null;
        
        TemplatedPolicy result = null;
        switch(template.getType())
            {
            case SCHEDULED_DOOR_MODE:
                {
                ScheduledDoorModePolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorModePolicyDataTemplate.class);
                result = new ScheduledDoorModePolicy(ObjectModel.proxySafeCast(dev, Door.class), tCast.getDoorModeType(), tCast.getSched());
                }
                break;
                
            case DOOR_FORCED_ALARM:
                {
                DoorForcedAlarmPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, DoorForcedAlarmPolicyDataTemplate.class);
                result = new DoorForcedAlarmPolicy(ObjectModel.proxySafeCast(dev, Actuator.class));
                }
                break;
                
            case DOOR_HELD_ALARM:
                {
                DoorHeldAlarmPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, DoorHeldAlarmPolicyDataTemplate.class);
                result = new DoorHeldAlarmPolicy(ObjectModel.proxySafeCast(dev, Actuator.class));
                }
                break;
                
            case DOOR_HELD_WARNING_ALARM:
                {
                DoorHeldWarningAlarmPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, DoorHeldWarningAlarmPolicyDataTemplate.class);
                result = new DoorHeldWarningAlarmPolicy(ObjectModel.proxySafeCast(dev, Actuator.class));
                }
                break;
                
            case DOOR_FORCED_BEEPER:
                {
                DoorForcedBeeperPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, DoorForcedBeeperPolicyDataTemplate.class);
                result = new DoorForcedBeeperPolicy(ObjectModel.proxySafeCast(dev, Door.class));
                }
                break;
                
            case DOOR_HELD_BEEPER:
                {
                DoorHeldBeeperPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, DoorHeldBeeperPolicyDataTemplate.class);
                result = new DoorHeldBeeperPolicy(ObjectModel.proxySafeCast(dev, Door.class));
                }
                break;
                
            case DOOR_HELD_WARNING_BEEPER:
                {
                DoorHeldWarningBeeperPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, DoorHeldWarningBeeperPolicyDataTemplate.class);
                result = new DoorHeldWarningBeeperPolicy(ObjectModel.proxySafeCast(dev, Door.class));
                }
                break;
                
            case EVT_ACTUATOR_LINK:
                {
                EvtActuatorLinkPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, EvtActuatorLinkPolicyDataTemplate.class);
                result = new EvtActuatorLinkPolicy(ObjectModel.proxySafeCast(dev, Actuator.class), tCast.getEvtCodeAndSubCode(), tCast.getDevActionType(), tCast.getDurationSecs());
                }
                break;
                
            case SCHEDULED_DOOR_SECONDARY_LED:
                {
                ScheduledDoorSecondaryLedPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorSecondaryLedPolicyDataTemplate.class);
                result = new ScheduledDoorSecondaryLedPolicy(ObjectModel.proxySafeCast(dev, Door.class), tCast.getFollowPrimary(), tCast.getColor(), tCast.getSched());
                }
                break;
                
            case SCHEDULED_CONTROLLED_AREA_ARMING:
                {
                ScheduledControlledAreaArmingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledControlledAreaArmingPolicyDataTemplate.class);
                result = new ScheduledControlledAreaArmingPolicy(ObjectModel.proxySafeCast(dev, ControlledArea.class), tCast.getArmingState(), tCast.getSched());
                }
                break;
                
            case SCHEDULED_SENSOR_MASKING:
                {
                ScheduledSensorMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledSensorMaskingPolicyDataTemplate.class);
                result = new ScheduledSensorMaskingPolicy(ObjectModel.proxySafeCast(dev, Sensor.class), tCast.getMaskingState(), tCast.getSched());
                }
                break;
                
            case SCHEDULED_DOOR_FORCED_MASKING:
                {
                ScheduledDoorForcedMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorForcedMaskingPolicyDataTemplate.class);
                result = new ScheduledDoorForcedMaskingPolicy(ObjectModel.proxySafeCast(dev, Door.class), tCast.getMaskingState(), tCast.getSched());
                }
                break;
                
            case SCHEDULED_DOOR_HELD_MASKING:
                {
                ScheduledDoorHeldMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorHeldMaskingPolicyDataTemplate.class);
                result = new ScheduledDoorHeldMaskingPolicy(ObjectModel.proxySafeCast(dev, Door.class), tCast.getMaskingState(), tCast.getSched());
                }
                break;
                
            case SCHEDULED_DOOR_MONITORED_OPEN_MASKING:
                {
                ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class);
                result = new ScheduledDoorMonitoredOpenMaskingPolicy(ObjectModel.proxySafeCast(dev, Door.class), tCast.getMaskingState(), tCast.getSched());
                }
                break;
                
            case TAMPER_ALARM:
                {
                TamperAlarmPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, TamperAlarmPolicyDataTemplate.class);
                result = new TamperAlarmPolicy(ObjectModel.proxySafeCast(dev, Actuator.class));
                }
                break;
                
            case THREAT_LVL_DOOR_MODE:
                {
                ThreatLvlDoorModePolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ThreatLvlDoorModePolicyDataTemplate.class);
                result = new ThreatLvlDoorModePolicy(ObjectModel.proxySafeCast(dev, Door.class), tCast.getDoorModeType(), tCast.getThreatLvl());
                }
                break;
                
            case THREAT_LVL_DOOR_SECONDARY_LED:
                {
                ThreatLvlDoorSecondaryLedPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class);
                result = new ThreatLvlDoorSecondaryLedPolicy(ObjectModel.proxySafeCast(dev, Door.class), tCast.getFollowPrimary(), tCast.getColor(), tCast.getThreatLvl());
                }
                break;
                
            case INCIDENT_DELTA:
                {
                IncidentDeltaPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, IncidentDeltaPolicyDataTemplate.class);
                result = new IncidentDeltaPolicy(ObjectModel.proxySafeCast(dev, ControlledArea.class), tCast.getEvtCodeAndSubCode(), tCast.getIncidentDelta());
                }
                break;
                
            case SENSOR_ACTIVE_EMERGENCY_LOCK:
                {
                SensorActiveEmergencyLockPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorActiveEmergencyLockPolicyDataTemplate.class);
                result = new SensorActiveEmergencyLockPolicy(ObjectModel.proxySafeCast(dev, Sensor.class));
                }
                break;
                
            case SENSOR_EMERGENCY_UNLOCK:
                {
                SensorEmergencyUnlockPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorEmergencyUnlockPolicyDataTemplate.class);
                result = new SensorEmergencyUnlockPolicy(ObjectModel.proxySafeCast(dev, Sensor.class));
                }
                break;
                
            case SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED:
                {
                SensorDoorModeStaticStateUnlockedPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorDoorModeStaticStateUnlockedPolicyDataTemplate.class);
                result = new SensorDoorModeStaticStateUnlockedPolicy(ObjectModel.proxySafeCast(dev, Sensor.class));
                }
                break;
                
            case SENSOR_DOOR_MODE_STATIC_STATE_LOCKED:
                {
                SensorDoorModeStaticStateLockedPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorDoorModeStaticStateLockedPolicyDataTemplate.class);
                result = new SensorDoorModeStaticStateLockedPolicy(ObjectModel.proxySafeCast(dev, Sensor.class));
                }
                break;
                
            case SENSOR_ACTUATOR_LINK:
                {
                SensorActuatorLinkPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorActuatorLinkPolicyDataTemplate.class);
                result = new SensorActuatorLinkPolicy(ObjectModel.proxySafeCast(dev, Actuator.class));
                }
                break;
                
            case SENSOR_MOMENTARY_UNLOCK:
                {
                SensorMomentaryUnlockPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorMomentaryUnlockPolicyDataTemplate.class);
                result = new SensorMomentaryUnlockPolicy(ObjectModel.proxySafeCast(dev, Sensor.class));
                }
                break;
                
            case SENSOR_INCIDENT:
                {
                SensorIncidentPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, SensorIncidentPolicyDataTemplate.class);
                // The event delta is passed as a new EvtDelta built from the template's, or null
                // when the template has none.
                result = new SensorIncidentPolicy(ObjectModel.proxySafeCast(dev, Sensor.class), tCast.getIncidentPriority(), tCast.getAutoAck(), tCast.getEvtDelta() == null ? null : new EvtDelta(tCast.getEvtDelta()));
                }
                break;
                
            case SCHEDULED_ACTUATOR_ACTIVATION:
                {
                ScheduledActuatorActivationPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledActuatorActivationPolicyDataTemplate.class);
                result = new ScheduledActuatorActivationPolicy(ObjectModel.proxySafeCast(dev, Actuator.class), tCast.getRestrictToSched());
                }
                break;
                
            default:
                throw new IllegalArgumentException();
            }
        
        // Applied after the switch so every policy type gets the template's restrictToSched,
        // including the scheduled-actuator case whose constructor already takes it.
        result.setRestrictToSched(template.getRestrictToSched());

        return result;
        }

    
    /**
     * Decides whether an existing policy already represents a template, which lets
     * applyTemplatedPolicies skip rebuilding. Nulls compare as for the sets, and types must be
     * equal. After that, only the fields listed in each type's case are compared, with schedules
     * and incident workflows compared by unid rather than by object.
     */
    static boolean equivalent(TemplatedPolicy policy, TemplatedPolicyDataTemplate template, @SuppressWarnings("unused") Dev dev)
        {
        if (template == null && policy == null)
            return true;

        if (template == null || policy == null)
            return false;

        if (template.getType()!= policy.getType())
            return false;
        
        switch(template.getType())
            {
            case SCHEDULED_DOOR_MODE:
                {
                // Example: a stored policy with a given doorModeType and a schedule of unid 12
                // matches a template with the same mode type and any schedule object whose unid is
                // 12.
                ScheduledDoorModePolicy pCast = ObjectModel.proxySafeCast(policy, ScheduledDoorModePolicy.class);
                ScheduledDoorModePolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorModePolicyDataTemplate.class);
                
                // compare fields
                return pCast.getDoorModeType() == tCast.getDoorModeType() && equivalentUnid(pCast.getSched(), tCast.getSched());
                }
                
            // Alarm and beeper policies have no compared fields, so any two of the same type are
            // equivalent.
            case DOOR_FORCED_ALARM:
                return true;
                
            case DOOR_HELD_ALARM:
                return true;
                
            case DOOR_HELD_WARNING_ALARM:
                return true;
                
            case DOOR_FORCED_BEEPER:
                return true;
                
            case DOOR_HELD_BEEPER:
                return true;
                
            case DOOR_HELD_WARNING_BEEPER:
                return true;
                
            case EVT_ACTUATOR_LINK:
                {
                // Action type, event code and duration must all agree for a link policy to be left
                // in place.
                EvtActuatorLinkPolicy pCast = ObjectModel.proxySafeCast(policy, EvtActuatorLinkPolicy.class);
                EvtActuatorLinkPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, EvtActuatorLinkPolicyDataTemplate.class);

                // compare fields
                return pCast.getDevActionType() == tCast.getDevActionType() &&
                    pCast.getEvtCodeAndSubCode() == tCast.getEvtCodeAndSubCode() &&
                    NullSafe.equals(pCast.getDurationSecs(), tCast.getDurationSecs());
                }

            case SCHEDULED_DOOR_SECONDARY_LED:
                {
                ScheduledDoorSecondaryLedPolicy pCast = ObjectModel.proxySafeCast(policy, ScheduledDoorSecondaryLedPolicy.class);
                ScheduledDoorSecondaryLedPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorSecondaryLedPolicyDataTemplate.class);
                
                // compare fields
                return NullSafe.equals(pCast.getFollowPrimary(), tCast.getFollowPrimary()) &&
                    equivalent(pCast.getColor(), tCast.getColor()) &&
                    equivalentUnid(pCast.getSched(), tCast.getSched());
                }

            case SCHEDULED_CONTROLLED_AREA_ARMING:
                {
                // Only the schedule's unid is compared in this case and in the masking cases
                // below.
                ScheduledControlledAreaArmingPolicy pCast = ObjectModel.proxySafeCast(policy, ScheduledControlledAreaArmingPolicy.class);
                ScheduledControlledAreaArmingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledControlledAreaArmingPolicyDataTemplate.class);
                
                // compare fields
                return equivalentUnid(pCast.getSched(), tCast.getSched());
                }
                
            case SCHEDULED_SENSOR_MASKING:
                {
                ScheduledSensorMaskingPolicy pCast = ObjectModel.proxySafeCast(policy, ScheduledSensorMaskingPolicy.class);
                ScheduledSensorMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledSensorMaskingPolicyDataTemplate.class);
                
                // compare fields
                return equivalentUnid(pCast.getSched(), tCast.getSched());
                }
                
            case SCHEDULED_DOOR_FORCED_MASKING:
                {
                ScheduledDoorForcedMaskingPolicy pCast = ObjectModel.proxySafeCast(policy, ScheduledDoorForcedMaskingPolicy.class);
                ScheduledDoorForcedMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorForcedMaskingPolicyDataTemplate.class);
                
                // compare fields
                return equivalentUnid(pCast.getSched(), tCast.getSched());
                }
                
            case SCHEDULED_DOOR_HELD_MASKING:
                {
                ScheduledDoorHeldMaskingPolicy pCast = ObjectModel.proxySafeCast(policy, ScheduledDoorHeldMaskingPolicy.class);
                ScheduledDoorHeldMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorHeldMaskingPolicyDataTemplate.class);
                
                // compare fields
                return equivalentUnid(pCast.getSched(), tCast.getSched());
                }
                
            case SCHEDULED_DOOR_MONITORED_OPEN_MASKING:
                {
                ScheduledDoorMonitoredOpenMaskingPolicy pCast = ObjectModel.proxySafeCast(policy, ScheduledDoorMonitoredOpenMaskingPolicy.class);
                ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class);
                
                // compare fields
                return equivalentUnid(pCast.getSched(), tCast.getSched());
                }
                
            case TAMPER_ALARM:
                return true;
                
            case THREAT_LVL_DOOR_MODE:
                {
                ThreatLvlDoorModePolicy pCast = ObjectModel.proxySafeCast(policy, ThreatLvlDoorModePolicy.class);
                ThreatLvlDoorModePolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ThreatLvlDoorModePolicyDataTemplate.class);
                
                // compare fields
                return pCast.getDoorModeType() == tCast.getDoorModeType() && pCast.getThreatLvl() == tCast.getThreatLvl();
                }
                
            case THREAT_LVL_DOOR_SECONDARY_LED:
                {
                ThreatLvlDoorSecondaryLedPolicy pCast = ObjectModel.proxySafeCast(policy, ThreatLvlDoorSecondaryLedPolicy.class);
                ThreatLvlDoorSecondaryLedPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class);
                
                // compare fields
                return NullSafe.equals(pCast.getFollowPrimary(), tCast.getFollowPrimary()) && equivalent(pCast.getColor(), tCast.getColor()) && pCast.getThreatLvl() == tCast.getThreatLvl();
                }
                
            case INCIDENT_DELTA:
                {
                // The event code uses NullSafe.equals, and the incident delta goes through
                // equivalent(IncidentDelta, IncidentDelta).
                IncidentDeltaPolicy pCast = ObjectModel.proxySafeCast(policy, IncidentDeltaPolicy.class);
                IncidentDeltaPolicyDataTemplate tCast = ObjectModel.proxySafeCast(template, IncidentDeltaPolicyDataTemplate.class);
                
                // compare fields
                return NullSafe.equals(pCast.getEvtCodeAndSubCode(), tCast.getEvtCodeAndSubCode()) && equivalent(pCast.getIncidentDelta(), tCast.getIncidentDelta());
                }

            // these types are treated as equivalent whenever their types match
            case SENSOR_ACTIVE_EMERGENCY_LOCK:
            case SENSOR_EMERGENCY_UNLOCK:
            case SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED:
            case SENSOR_DOOR_MODE_STATIC_STATE_LOCKED:
            case SENSOR_ACTUATOR_LINK:
            case SENSOR_MOMENTARY_UNLOCK:
            case SENSOR_INCIDENT:
            case SCHEDULED_ACTUATOR_ACTIVATION:
                return true;
                
            // Unlisted types throw here, as they do in toTemplatedPolicy, so a new policy type
            // needs a case in both switches.
            default:
                throw new IllegalArgumentException();
            }
        }

    
    /**
     * Compares two stored objects by unid alone. Both null are equal and one null is not.
     * Otherwise two separate instances are equal when their unids agree, for example two Sched
     * objects that both carry unid 42.
     */
    static boolean equivalentUnid(IntUnique first, IntUnique second)
        {
        if (first == null && second == null)
            return true;
        if (first == null || second == null)
            return false;
        
        // compare the Unids
        return NullSafe.equals(first.getUnid(), second.getUnid());
        }

    
    /**
     * Colours match when red, green and blue each compare equal under NullSafe.equals. No other
     * Color property is considered.
     */
    static boolean equivalent(Color first, Color second)
        {
        if (first == null && second == null)
            return true;
        if (first == null || second == null)
            return false;
        
        // compare the RGB values
        return NullSafe.equals(first.getRed(), second.getRed()) && NullSafe.equals(first.getGreen(), second.getGreen()) && NullSafe.equals(first.getBlue(), second.getBlue());
        }

    
    /**
     * Incident deltas match on suppress, name, priority, state and workflow, with the workflow
     * compared by unid through equivalentUnid.
     */
    static boolean equivalent(IncidentDelta first, IncidentDelta second)
        {
        if (first == null && second == null)
            return true;
        if (first == null || second == null)
            return false;
        
        return NullSafe.equals(first.getSuppress(), second.getSuppress()) && NullSafe.equals(first.getIncidentName(), second.getIncidentName()) && 
            NullSafe.equals(first.getIncidentPriority(), second.getIncidentPriority()) && equivalentUnid(first.getIncidentWorkflow(), second.getIncidentWorkflow()) && 
            NullSafe.equals(first.getIncidentState(), second.getIncidentState());
        }


    /**
     * Copies a CredDataTemplate onto a Cred. Simple fields follow their apply flags, and custom
     * data and door access modifiers are merged field by field through their application objects.
     * When flagged, privilege bindings and exclusions are replaced with new objects owned by this
     * Cred. A null template leaves the Cred untouched, and no update flag is returned.
     */
    public static void applyCredDataTemplate(@CheckForNull CredDataTemplate template, @NonNull Cred cred)
        {
        if (template == null)
            return;
        
        // Dates and enabled state are copied as given, null included, when their flags are true.
        if (NullSafe.equals(template.getApplyEffective(), true))
            {
            cred.setEffective(template.getEffective());
            }
        if (NullSafe.equals(template.getApplyExpires(), true))
            {
            cred.setExpires(template.getExpires());
            }
        if (NullSafe.equals(template.getApplyEnabled(), true))
            {
            cred.setEnabled(template.getEnabled());
            }
        
        // CustomData and DoorAccessModifiers are created whenever the Cred lacks them, even if the
        // template then applies nothing, so a Cred passed with a non-null template always ends up
        // with both.
        if (cred.getCustomData() == null)
            cred.setCustomData(new CustomData());
        applyCustomData(template.getCustomData(), cred.getCustomData(), template.getCustomDataTemplateApplication());
        
        if (cred.getDoorAccessModifiers() == null)
            cred.setDoorAccessModifiers(new DoorAccessModifiers());
        applyDoorAccessModifiers(template.getDoorAccessModifiers(), cred.getDoorAccessModifiers(), template.getDoorAccessModifiers_DataTemplateApplication());
        
        if (logger.isDebugEnabled()) { logger.debug("applyCredDataTemplate: isApplyCredTemplate=" + template.getApplyCredTemplate()); }
        // The credential template reference is replaced only under its flag. The debug lines
        // around it log the flag and the new template's name.
        if (NullSafe.equals(template.getApplyCredTemplate(), true))
            {
            if (logger.isDebugEnabled()) { logger.debug("applyCredDataTemplate: setCredTemplate=" + (template.getCredTemplate() == null ? null : template.getCredTemplate().getName())); }
            cred.setCredTemplate(template.getCredTemplate());
            }
        
        if (NullSafe.equals(template.getApplyCredType(), true))
            {
            cred.setCredType(template.getCredType());
            }
        
        if (NullSafe.equals(template.getApplyLifecycle(), true))
            {
            cred.setLifecycle(template.getLifecycle());
            }
        if (NullSafe.equals(template.getApplyOrg(), true))
            {
            cred.setOrg(template.getOrg());
            }
        if (NullSafe.equals(template.getApplyDept(), true))
            {
            cred.setDept(template.getDept());
            }
        if (NullSafe.equals(template.getApplyComments(), true))
            {
            cred.setComments(template.getComments());
            }

        if (NullSafe.equals(template.getApplyCredDesign(), true))
            {
            cred.setCredDesign(template.getCredDesign());
            }
        
        if (logger.isDebugEnabled()) { logger.debug("applyCredDataTemplate: isApplyPrivBindings=" + template.getApplyPrivBindings()); }
        if (NullSafe.equals(template.getApplyPrivBindings(), true))
            {
            // Flagged bindings replace the existing ones entirely. The list is cleared, and each
            // template entry becomes a new CredPrivBinding filled by applyPrivBinding and pointed
            // back at this Cred with setCred.
            cred.getPrivBindings().clear();
            for (CredPrivBinding_CredDataTemplate pb_CredDataTemplate : template.getPrivBindings())
                {
                // A fresh binding for each entry means no binding object is shared between the
                // template and the Cred, or between two Creds built from the same template.
                CredPrivBinding pb = new CredPrivBinding();
                applyPrivBinding(pb_CredDataTemplate, pb);
                pb.setCred(cred);
                cred.getPrivBindings().add(pb);
                }
            }
        if (NullSafe.equals(template.getApplyPrivExclusions(), true))
            {
            // Exclusions are rebuilt the same way as bindings, under their own flag.
            cred.getPrivExclusions().clear();
            for (CredPrivExclusion_CredDataTemplate pe_CredDataTemplate : template.getPrivExclusions())
                {
                CredPrivExclusion pe = new CredPrivExclusion();
                applyPrivExclusion(pe_CredDataTemplate, pe);
                pe.setCred(cred);
                cred.getPrivExclusions().add(pe);
                }
            }
        }


    /**
     * Merges door access modifiers flag by flag, and any modifier whose flag is not exactly true
     * keeps its current value on dst. A null src or application leaves dst as it was.
     */
    private static void applyDoorAccessModifiers(@CheckForNull DoorAccessModifiers src, @NonNull DoorAccessModifiers dst, @CheckForNull DoorAccessModifiers_DataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
        
        // basic
        if (NullSafe.equals(application.getApplyWatch(), true))
            {
            dst.setWatch(src.getWatch());
            }
        if (NullSafe.equals(application.getApplyDuress(), true))
            {
            dst.setDuress(src.getDuress());
            }
        if (NullSafe.equals(application.getApplyExtDoorTime(), true))
            {
            dst.setExtDoorTime(src.getExtDoorTime());
            }
        if (NullSafe.equals(application.getApplyUseLimit(), true))
            {
            dst.setUseLimit(src.getUseLimit());
            }
        
        // flags
        if (NullSafe.equals(application.getApplyApbExempt(), true))
            {
            dst.setApbExempt(src.getApbExempt());
            }
        if (NullSafe.equals(application.getApplyBlockedExempt(), true))
            {
            dst.setBlockedExempt(src.getBlockedExempt());
            }
        if (NullSafe.equals(application.getApplyConfirmingPinExempt(), true))
            {
            dst.setConfirmingPinExempt(src.getConfirmingPinExempt());
            }
        if (NullSafe.equals(application.getApplyOwner(), true))
            {
            dst.setOwner(src.getOwner());
            }
        if (NullSafe.equals(application.getApplyEscort(), true))
            {
            dst.setEscort(src.getEscort());
            }
        if (NullSafe.equals(application.getApplyOverrideDoorMode(), true))
            {
            dst.setOverrideDoorMode(src.getOverrideDoorMode());
            }
        if (NullSafe.equals(application.getApplyPrivacyExempt(), true))
            {
            dst.setPrivacyExempt(src.getPrivacyExempt());
            }
        if (NullSafe.equals(application.getApplyStorageLockerAdmin(), true))
            {
            dst.setStorageLockerAdmin(src.getStorageLockerAdmin());
            }
        if (NullSafe.equals(application.getApplyMultiCredExempt(), true))
            {
            dst.setMultiCredExempt(src.getMultiCredExempt());
            }
        
        // static states
        if (NullSafe.equals(application.getApplyStaticStateLockedExempt(), true))
            {
            dst.setStaticStateLockedExempt(src.getStaticStateLockedExempt());
            }
        if (NullSafe.equals(application.getApplyStaticStateLockedOverrideDoorMode(), true))
            {
            dst.setStaticStateLockedOverrideDoorMode(src.getStaticStateLockedOverrideDoorMode());
            }
        if (NullSafe.equals(application.getApplyEmergencyStaticStateLockedExempt(), true))
            {
            dst.setEmergencyStaticStateLockedExempt(src.getEmergencyStaticStateLockedExempt());
            }
        if (NullSafe.equals(application.getApplyEmergencyStaticStateLockedOverrideDoorMode(), true))
            {
            dst.setEmergencyStaticStateLockedOverrideDoorMode(src.getEmergencyStaticStateLockedOverrideDoorMode());
            }
        
        // Custom Authentication states
        if (NullSafe.equals(application.getApplyEmergency(), true))
            {
            dst.setEmergency(src.getEmergency());
            }
        if (NullSafe.equals(application.getApplyFirstCredUnlock(), true))
            {
            dst.setFirstCredUnlock(src.getFirstCredUnlock());
            }
        
        // role based
        if (NullSafe.equals(application.getApplyAdministrator(), true))
            {
            dst.setAdministrator(src.getAdministrator());
            }
        if (NullSafe.equals(application.getApplyRemoteUnlock(), true))
            {
            dst.setRemoteUnlock(src.getRemoteUnlock());
            }
        }


    /**
     * Walks every CustomDataConfigElementType and every index from 0 up to that type's numIndices,
     * copying each slot whose apply flag is true. For a type with numIndices 3, slots 0, 1 and 2
     * are checked independently, so a template can set slot 1 and leave 0 and 2 untouched.
     */
    private static void applyCustomData(@CheckForNull CustomData src, @NonNull CustomData dst, @CheckForNull CustomDataTemplateApplication application)
        {
        if (src == null || application == null)
            return;
        
        // iterate over all applyCustomValue
        for (CustomDataConfigElementType elementType : CustomDataConfigElementType.values())
            for (int i = 0; i < elementType.numIndices; i++)
                if (NullSafe.equals(application.getApplyCustomValue(elementType, i), true))
                    {
                    // The value is passed on as read, null included.
                    Object value = src.getCustomValue(elementType, i);
                    dst.setCustomValue(elementType, i, value);
                    }
        }
    
    
    /**
     * Fills a binding from its template counterpart without apply flags. It copies the effective
     * and expiry dates, the six restrictions, the privilege, the device-as-door-access privilege
     * and new DoorAccessModifiers. Each restriction is created on dst when missing and then
     * overwritten from src, so the binding ends with non-null restrictions even when the template
     * lacks some.
     */
    private static void applyPrivBinding(@CheckForNull CredPrivBinding_CredDataTemplate src, @NonNull CredPrivBinding dst)
        {
        if (src == null)
            return;
        
        dst.setEffective(src.getEffective());
        dst.setExpires(src.getExpires());
        
        if (dst.getNodeRestriction() == null)
            dst.setNodeRestriction(new NodeRestriction());
        applyNodeRestriction(src.getNodeRestriction(), dst.getNodeRestriction());
        if (dst.getPartitionRestriction() == null)
            dst.setPartitionRestriction(new PartitionRestriction());
        applyPartitionRestriction(src.getPartitionRestriction(), dst.getPartitionRestriction());
        if (dst.getAccountRestriction() == null)
            dst.setAccountRestriction(new AccountRestriction());
        applyAccountRestriction(src.getAccountRestriction(), dst.getAccountRestriction());
        if (dst.getLocRestriction() == null)
            dst.setLocRestriction(new LocRestriction());
        applyLocRestriction(src.getLocRestriction(), dst.getLocRestriction());
        if (dst.getSchedRestriction() == null)
            dst.setSchedRestriction(new SchedRestriction());
        applySchedRestriction(src.getSchedRestriction(), dst.getSchedRestriction());
        if (dst.getThreatLvlRestriction() == null)
            dst.setThreatLvlRestriction(new ThreatLvlRestriction());
        applyThreatLvlRestriction(src.getThreatLvlRestriction(), dst.getThreatLvlRestriction());

        dst.setPriv(src.getPriv());
        dst.setDevAsDoorAccessPriv(src.getDevAsDoorAccessPriv());
        // A new DoorAccessModifiers is built from the template's rather than assigning the
        // template's object. Null stays null.
        dst.setDoorAccessModifiers(src.getDoorAccessModifiers() == null ? null : new DoorAccessModifiers(src.getDoorAccessModifiers()));
        }
    
    
    /**
     * Exclusions carry only dates and the device-as-door-access privilege. No restrictions or
     * modifiers are set on them.
     */
    private static void applyPrivExclusion(@CheckForNull CredPrivExclusion_CredDataTemplate src, @NonNull CredPrivExclusion dst)
        {
        if (src == null)
            return;
        
        dst.setEffective(src.getEffective());
        dst.setExpires(src.getExpires());
        
        dst.setDevAsDoorAccessPriv(src.getDevAsDoorAccessPriv());
        }

    
    /**
     * Replaces the contents of dst's node list with src's. When src is null, dst keeps whatever it
     * had, which for a binding just created is the restriction made by applyPrivBinding.
     */
    private static void applyNodeRestriction(@CheckForNull NodeRestriction src, @NonNull NodeRestriction dst)
        {
        if (src == null)
            return;
        
        // update the Nodes
        dst.getNodes().clear();
        dst.getNodes().addAll(src.getNodes());
        }

    private static void applyPartitionRestriction(@CheckForNull PartitionRestriction src, @NonNull PartitionRestriction dst)
        {
        if (src == null)
            return;
        
        // update the Partitions
        dst.getPartitions().clear();
        dst.getPartitions().addAll(src.getPartitions());
        }
    
    /**
     * Accounts are replaced and the invert flag copied, so an inverted template restriction stays
     * inverted on the binding.
     */
    private static void applyAccountRestriction(@CheckForNull AccountRestriction src, @NonNull AccountRestriction dst)
        {
        if (src == null)
            return;
        
        // update the Accounts
        dst.getAccounts().clear();
        dst.getAccounts().addAll(src.getAccounts());
        
        // update the invert flag
        dst.setInvert(src.getInvert());
        }

    /**
     * The location list is replaced, and the nonRecursive flag is copied alongside it.
     */
    private static void applyLocRestriction(@CheckForNull LocRestriction src, @NonNull LocRestriction dst)
        {
        if (src == null)
            return;
        
        // update the Locs
        dst.getLocs().clear();
        dst.getLocs().addAll(src.getLocs());
        
        // update the nonRecursive flag
        dst.setNonRecursive(src.getNonRecursive());
        }

    /**
     * The schedule link is assigned directly from the template, while the SchedLevel is a new
     * object built from the template's. A null level stays null.
     */
    private static void applySchedRestriction(@CheckForNull SchedRestriction src, @NonNull SchedRestriction dst)
        {
        if (src == null)
            return;
        
        // update the Sched link
        dst.setSched(src.getSched());
        
        // update the invert flag
        dst.setInvert(src.getInvert());
        
        // update the SchedLevel
        dst.setLevel(src.getLevel() == null ? null : new SchedLevel(src.getLevel()));
        }
    
    private static void applyThreatLvlRestriction(@CheckForNull ThreatLvlRestriction src, @NonNull ThreatLvlRestriction dst)
        {
        if (src == null)
            return;
        
        // A null threat-level list in src clears dst's list instead of leaving old values, so dst
        // always ends up holding exactly src's levels.
        if (src.getThreatLvls() != null)
            {
            // update the ThreatLvls
            dst.getThreatLvls().clear();
            dst.getThreatLvls().addAll(src.getThreatLvls());
            }
        else
            dst.getThreatLvls().clear();
        
        // update the invert flag
        dst.setInvert(src.getInvert());
        }


    /**
     * Credential-reader overload: a null template pattern removes the config's pattern. Otherwise
     * the config's existing pattern object is kept, created if missing, and overwritten by the
     * shared pattern merge.
     */
    private static void applyCredReaderDisplayPattern(@NonNull CredReaderConfigDataTemplate src, @NonNull CredReaderConfig dst)
        {
        if (src.getDefaultCredReaderDisplayPattern() == null)
            {
            dst.setDefaultCredReaderDisplayPattern(null);
            return;
            }
        if (dst.getDefaultCredReaderDisplayPattern() == null)
            dst.setDefaultCredReaderDisplayPattern(new CredReaderDisplayPattern());
        applyCredReaderDisplayPattern(src.getDefaultCredReaderDisplayPattern(), dst.getDefaultCredReaderDisplayPattern());
        }


    /**
     * Door overload with the same rules as the credential-reader one.
     */
    private static void applyCredReaderDisplayPattern(@NonNull DoorConfigDataTemplate src, @NonNull DoorConfig dst)
        {
        if (src.getDefaultCredReaderDisplayPattern() == null)
            {
            dst.setDefaultCredReaderDisplayPattern(null);
            return;
            }
        if (dst.getDefaultCredReaderDisplayPattern() == null)
            dst.setDefaultCredReaderDisplayPattern(new CredReaderDisplayPattern());
        applyCredReaderDisplayPattern(src.getDefaultCredReaderDisplayPattern(), dst.getDefaultCredReaderDisplayPattern());
        }


    /**
     * Overwrites every part of dst from src. LED patterns are cleared first and rebuilt with a new
     * CredReaderLedDisplayPattern per entry, skipping null values, so an entry mapped to null in
     * src is absent from dst. The beeper pattern and both text lines are likewise new objects
     * built from src's, or null.
     */
    private static void applyCredReaderDisplayPattern(@NonNull CredReaderDisplayPattern src, @NonNull CredReaderDisplayPattern dst)
        {
        // LED patterns
        dst.getLedPatterns().clear();
        if (src.getLedPatterns() != null)
            {
            for (Map.Entry<Integer, CredReaderLedDisplayPattern> entry : src.getLedPatterns().entrySet())
                if (entry.getValue() != null)
                    dst.getLedPatterns().put(entry.getKey(), new CredReaderLedDisplayPattern(entry.getValue()));
            }
        
        // beeper
        dst.setBeeperActivityState(src.getBeeperActivityState());
        dst.setBeeperPattern(src.getBeeperPattern() == null ? null : new RepeatingPulsePattern(src.getBeeperPattern()));
        
        // text
        dst.setTextLine0(src.getTextLine0() != null ? new MultiLocaleString(src.getTextLine0()) : null);
        dst.setTextLine1(src.getTextLine1() != null ? new MultiLocaleString(src.getTextLine1()) : null);
        // Text duration is copied directly, the only text setting not wrapped in a new object.
        dst.setTextDuration(src.getTextDuration());
        }



    }
