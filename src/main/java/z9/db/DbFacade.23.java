package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.DbMetadata;
import z9.om.KeyValuePair;
import z9.om.Node;
import z9.om.NodeLinked;
import z9.om.StandardVideoSize;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandParameter;
import z9.om.command.VariableBinding;
import z9.om.command.VariableBindings;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraCapabilities;
import z9.om.dev.types.CameraPtzCapabilities;
import z9.om.dev.types.CameraPtzPreset;
import z9.om.evt.Evt;
import z9.om.evt.EvtRestriction;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.PolicyExpression;
import z9.util.NullSafe;

/** Facade to access or manipulate objects in a database. */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {
    private static final Logger staticLogger = LogManager.getLogger(DbFacade.class); 

    /**
     * Finds a direct physical child of the given parent device, given a device type and address.
     *
     * @return the physical child device, or null if either this device could not be
     *         found, or multiple devices with this type and address were found (an error will be
     *         logged in this case)
     */
    public static @CheckForNull Dev findPhysicalChild(final @NonNull Dev parent,
        final @NonNull DevType devType, final @NonNull String address,
        final @NonNull String logPrefix) {

        // Scans all physical children without stopping at the first match so that a duplicate
        // type/address pair can be detected.
        Dev result = null;
        for (final Dev child : parent.getPhysicalChildren()) {
            // Device types are compared by identity, and the address through NullSafe so a child
            // with a null address simply fails to match.
            if (child.getDevType() == devType && NullSafe.equals(child.getAddress(), address)) {
                // A second match makes the lookup ambiguous; it returns null, as for "not found",
                // instead of picking one of them.
                if (result != null) {
                    staticLogger.error(logPrefix + String.format("multiple %s%s found: %s",
                        devType, "", address));
                    return null;
                }
                result = child;
            }
        }

        if (result == null) {
            if (staticLogger.isDebugEnabled()) {
                staticLogger.debug(logPrefix + devType + " not found: " + address);
            }
        }

        return result;
    }


    /**
     * Given a List of events, returns a sub-list with all events that should used for
     * RealTime use (i.e. excludes all events that have nonRealTime set to true).
     * <p>
     * The returned list will contain the same object references as the input list.
     */
    public static @NonNull List<Evt> realTimeSublist(final @NonNull List<Evt> list) {
        // Presized to the input length, the upper bound on the result; the input list itself is
        // left unchanged.
        final List<Evt> result = new ArrayList<Evt>(list.size());
        for (final Evt e : list) {
            // Events without modifiers, or whose nonRealTime flag is null or false, count as
            // real-time; only an explicit true excludes an event.
            if (e.getEvtModifiers() == null
                || !NullSafe.equals(e.getEvtModifiers().getNonRealTime(), true)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Given a criteria, adds to it a disjunction of 2 criteria to consider only realTime events. 
     */
    public static @NonNull Criteria realTimeEvtCriteria(final @NonNull Criteria criteria) {
        // Mirrors realTimeSublist at query level: the isNull branch keeps rows where the flag was
        // never set, which an eq(false) alone would drop.
        return criteria.add(Restrictions.or(Restrictions.isNull("evtModifiers.nonRealTime"),
            Restrictions.eq("evtModifiers.nonRealTime", false)));
    }


    /**
     * Collects the driver ancestors of all Devs referenced by a given Policy; referenced Devs
     * without such an ancestor are collected into resultMissingAncestors.
     */
    public static void getReferencedDevAncestorsForDrivers(final @CheckForNull Policy policy,
        final @NonNull Set<Dev> resultAncestors, final @NonNull Set<Dev> resultMissingAncestors) {

        if (policy == null) {
            return;
        }

        // Uses IntUniqueComparator instead of equals/hashCode, so two Dev instances that compare
        // as equal, such as proxy and entity, are visited once.
        final Set<Dev> referencedDevs = new TreeSet<Dev>(new IntUniqueComparator());
        getReferencedDevs(policy, referencedDevs);

        for (final Dev d : referencedDevs) {
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace("getReferencedDevAncestorsForDrivers: Policy ("
                    + policy.getName() + "): referencedDev: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
            // Each referenced Dev is classified once into exactly one of the two result sets; both
            // sets are caller-owned and only added to, never cleared.
            final Dev devAncestor = getDevAncestorForDriver(d);
            if (devAncestor != null) {
                resultAncestors.add(devAncestor);
            } else {
                resultMissingAncestors.add(d);
            }
        }

        if (staticLogger.isTraceEnabled()) {
            for (final Dev d : resultAncestors) {
                staticLogger.trace("getReferencedDevAncestorsForDrivers: Policy ("
                    + policy.getName() + "): resultAncestor: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
        }
    }

    /**
     * Collects the node Dev ancestors of all Devs referenced by a given Policy; referenced Devs
     * without such an ancestor are collected into resultMissingAncestors.
     */
    public static void getReferencedNodeDevAncestors(final @CheckForNull Policy policy,
            final @NonNull Set<Dev> resultAncestors, final @NonNull Set<Dev> resultMissingAncestors) {

        if (policy == null) {
            return;
        }

        final Set<Dev> referencedDevs = new TreeSet<Dev>(new IntUniqueComparator());
        getReferencedDevs(policy, referencedDevs);

        for (final Dev d : referencedDevs) {
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace("getReferencedNodeDevAncestors: Policy ("
                    + policy.getName() + "): referencedDev: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
            // Same scheme as the driver variant, but using getNodeDevAncestor to find the
            // ancestor.
            final Dev devAncestor = getNodeDevAncestor(d);
            if (devAncestor != null) {
                resultAncestors.add(devAncestor);
            } else {
                resultMissingAncestors.add(d);
            }
        }

        if (staticLogger.isTraceEnabled()) {
            for (final Dev d : resultAncestors) {
                staticLogger.trace("getReferencedNodeDevAncestors: Policy ("
                    + policy.getName() + "): resultAncestor: name=" + d.getName() + " devType="
                    + d.getDevType() + " devMod=" + d.getDevMod());
            }
        }
    }


    /**
     * Collects the Nodes of all Devs referenced by a given Policy; referenced Devs without a Node
     * are collected into resultMissingNodes.
     */
    public static void getReferencedNodes(final @CheckForNull Policy policy,
        final @NonNull Set<Node> resultNodes, final @NonNull Set<NodeLinked> resultMissingNodes) {

        if (policy == null) {
            return;
        }

        final Set<Dev> referencedDevs = new TreeSet<Dev>(new IntUniqueComparator());
        getReferencedDevs(policy, referencedDevs);

        for (final Dev d : referencedDevs) {
            // Devs without a Node go to resultMissingNodes, which is typed NodeLinked so a Dev can
            // be stored there.
            final Node n = d.getNode();
            if (n != null) {
                resultNodes.add(n);
            } else {
                resultMissingNodes.add(d);
            }
        }
    }



    /**
     * Collects all Devs referenced by a given Policy.
     */
    public static void getReferencedDevs(final @CheckForNull Policy policy,
        final @NonNull Set<Dev> result) {

        if (policy == null) {
            return;
        }

        // Conditions, start triggers, actions and assertions are all walked; a Dev referenced from
        // several places is kept once if the result set deduplicates.
        for (final PolicyCondition condition : policy.getConditions()) {
            getReferencedDevs(condition, result);
        }

        for (final PolicyTrigger startTrigger : policy.getStartTriggers()) {
            getReferencedDevs(startTrigger, result);
        }

        for (final PolicyAction action : policy.getActions()) {
            getReferencedDevs(action, result);
        }

        for (final PolicyAssertion assertion : policy.getAssertions()) {
            getReferencedDevs(assertion, result);
        }
    }



    public static void getReferencedDevs(final @CheckForNull PolicyCondition policyCondition,
        final @NonNull Set<Dev> result) {

        if (policyCondition == null) {
            return;
        }

        // Only DEV_ASPECT_STATE conditions carry a DevExpression; other condition types add
        // nothing.
        if (policyCondition.getType() == PolicyConditionType.DEV_ASPECT_STATE) {
            // proxySafeCast is used instead of a plain cast, since the object may be a Hibernate
            // proxy of the base type.
            getReferencedDevs(ObjectModel.proxySafeCast(policyCondition,
                DevAspectStatePolicyCondition.class).getDevExpression(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull PolicyTrigger policyTrigger,
        final @NonNull Set<Dev> result) {

        if (policyTrigger == null) {
            return;
        }

        // Only EVT and KEYPAD_COMMAND triggers can reference Devs; other trigger types are
        // ignored.
        if (policyTrigger.getType() == PolicyTriggerType.EVT) {
            getReferencedDevs(ObjectModel.proxySafeCast(policyTrigger,
                EvtPolicyTrigger.class).getEvtRestriction(), result);

        } else if (policyTrigger.getType() == PolicyTriggerType.KEYPAD_COMMAND) {
            getReferencedDevs(ObjectModel.proxySafeCast(policyTrigger,
                KeypadCommandPolicyTrigger.class).getKeypadCommand(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull PolicyAction policyAction,
        final @NonNull Set<Dev> result) {

        if (policyAction == null) {
            return;
        }

        // only DEV_ACTION policy actions are inspected for Devs
        if (policyAction.getType() == PolicyActionType.DEV_ACTION) {
            getReferencedDevs(ObjectModel.proxySafeCast(policyAction,
                    DevActionPolicyAction.class).getDevExpression(), result);
            // Action parameters are also inspected, since POLICY_TRIGGER parameters point at
            // another policy whose Devs count as referenced.
            getReferencedDevs(ObjectModel.proxySafeCast(policyAction,
                    DevActionPolicyAction.class).getDevActionParams(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull PolicyAssertion policyAssertion,
        final @NonNull Set<Dev> result) {

        if (policyAssertion == null) {
            return;
        }

        // only DEV_ASPECT_STATE policy assertions are inspected for Devs
        if (policyAssertion.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
               getReferencedDevs(ObjectModel.proxySafeCast(policyAssertion,
                    DevAspectStatePolicyAssertion.class).getDevExpression(), result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull DevExpression devExpression,
        final @NonNull Set<Dev> result) {

        if (devExpression == null) {
            return;
        }

        if (devExpression.getGeneralDevRestriction() != null) {
            getReferencedDevs(devExpression.getGeneralDevRestriction(), result);
        }
    }

    public static void getReferencedDevs(final @CheckForNull PolicyExpression policyExpression,
        final @NonNull Set<Dev> result) {

        if (policyExpression == null) {
            return;
        }

        // Recurses into the Policy held by the expression, so a policy reached through a chain of
        // policy triggers is followed; nothing here stops a policy from being reached again
        // through its own references.
        getReferencedDevs(policyExpression.getPolicy(), result);
    }


    public static void getReferencedDevs(final @CheckForNull DevActionParams devActionParams,
        final @NonNull Set<Dev> result) {

        if (devActionParams == null) {
            return;
        }

        if (devActionParams.getType() == DevActionParamsType.POLICY_TRIGGER) {
            getReferencedDevs(ObjectModel.proxySafeCast(devActionParams,
                PolicyTriggerDevActionParams.class).getPolicyExpression(), result);
        }
    }

    public static void getReferencedDevs(final @CheckForNull EvtRestriction evtRestriction,
        final @NonNull Set<Dev> result) {

        if (evtRestriction == null) {
            return;
        }

        getReferencedDevs(evtRestriction.getGeneralDevRestriction(), result);
    }



    public static void getReferencedDevs(final @CheckForNull GeneralDevRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        // All five restriction kinds are collected; each callee returns at once when its
        // restriction is null.
        getReferencedDevs(dt.getSpecificDevRestriction(), result);
        getReferencedDevs(dt.getSpecificControlledAreaRestriction(), result);
        getReferencedDevs(dt.getSpecificControllerRestriction(), result);
        getReferencedDevs(dt.getDevGroupRestriction(), result);
        getReferencedDevs(dt.getDevAncestorRestriction(), result);
    }

    public static void getReferencedDevs(final @CheckForNull DevGroupRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        if (dt.getDevGroup() != null) {
            result.add(dt.getDevGroup());
        }
    }

    public static void getReferencedDevs(final @CheckForNull DevAncestorRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        if (dt.getDevAncestor() != null) {
            result.add(dt.getDevAncestor());
        }
    }

    public static void getReferencedDevs(final @CheckForNull SpecificDevRestriction dt,
        final @NonNull Set<Dev> result) {

        if (dt == null) {
            return;
        }

        // Adds every Dev of a specific restriction; an empty collection adds nothing.
        result.addAll(dt.getDevs());
    }

    public static void getReferencedDevs(final @CheckForNull KeypadCommand keypadCommand,
        final @NonNull Set<Dev> result) {

        if (keypadCommand == null) {
            return;
        }

        getReferencedDevs(keypadCommand.getGeneralDevRestriction(), result);

        for (final KeypadCommandParameter keypadCommandParameter : keypadCommand.getParameters()) {
            getReferencedDevs(keypadCommandParameter, result);
        }
    }

    public static void getReferencedDevs(
            final @CheckForNull KeypadCommandParameter keypadCommandParameter,
            final @NonNull Set<Dev> result) {

        if (keypadCommandParameter == null) {
            return;
        }
        getReferencedDevs(keypadCommandParameter.getVariableBindings(), result);
    }


    public static void getReferencedDevs(final @CheckForNull VariableBindings variableBindings,
        final @NonNull Set<Dev> result) {

        if (variableBindings == null) {
            return;
        }

        for (final VariableBinding variableBinding : variableBindings.getBindings()) {
            getReferencedDevs(variableBinding, result);
        }
    }


    public static void getReferencedDevs(final @CheckForNull VariableBinding variableBinding,
        final @NonNull Set<Dev> result) {

        if (variableBinding == null) {
            return;
        }

        if (variableBinding.getDev() != null) {
            result.add(variableBinding.getDev());
        }
    }



    public static boolean allowsPtzDevAction(final @CheckForNull CameraCapabilities cameraCapabilities, 
        DevActionType devActionType) {
        if (cameraCapabilities == null) {
            return false;
        }
        // Both a false and a null ptz flag count as no PTZ support; capabilities are checked from
        // the outermost flag inward.
        if (!NullSafe.equals(cameraCapabilities.getPtz(), true)) {
            return false;
        }
        final CameraPtzCapabilities ptzCapabilities = cameraCapabilities.getPtzCapabilities();
        if (ptzCapabilities == null) {
            return false;
        }
        
        switch (devActionType) {
        case CAMERA_PTZ_LEFT:
        case CAMERA_PTZ_RIGHT:
            return NullSafe.equals(ptzCapabilities.getPan(), true);
        case CAMERA_PTZ_UP:
        case CAMERA_PTZ_DOWN:
            return NullSafe.equals(ptzCapabilities.getTilt(), true);
        case CAMERA_PTZ_IN:
        case CAMERA_PTZ_OUT: 
            return NullSafe.equals(ptzCapabilities.getZoom(), true);
        case CAMERA_PTZ_UP_LEFT:
        case CAMERA_PTZ_UP_RIGHT:
        case CAMERA_PTZ_DOWN_LEFT:
        case CAMERA_PTZ_DOWN_RIGHT:
            // Diagonal moves need both pan and tilt support.
            return NullSafe.equals(ptzCapabilities.getPan(), true) 
                    && NullSafe.equals(ptzCapabilities.getTilt(), true);
        case CAMERA_PTZ_HOME:
            return NullSafe.equals(ptzCapabilities.getHome(), true);
        case CAMERA_PTZ_IRIS_OPEN:
        case CAMERA_PTZ_IRIS_CLOSE:
        case CAMERA_PTZ_IRIS_AUTO:
            return NullSafe.equals(ptzCapabilities.getIris(), true);
        case CAMERA_PTZ_FOCUS_NEAR:
        case CAMERA_PTZ_FOCUS_FAR:
        case CAMERA_PTZ_FOCUS_AUTO:
            return NullSafe.equals(ptzCapabilities.getFocus(), true);
        case CAMERA_PTZ_LIGHT_ON:
        case CAMERA_PTZ_LIGHT_OFF:
            return NullSafe.equals(ptzCapabilities.getLight(), true);
        // Going to a preset is allowed whenever PTZ is supported at all, with no further
        // capability flag checked.
        case CAMERA_PTZ_GO_TO_PRESET:
            return true;
        // Any action type not listed, including non-PTZ actions, is refused.
        default:
            return false;
        }
    }
    

    public static @CheckForNull CameraCapabilities getCameraCapabilities(final @NonNull Camera camera) {
        // Capabilities set on the camera take precedence only when non-empty; an empty object
        // falls back to the ones from the DevMod.
        if (camera.getCameraCapabilities() != null && !camera.getCameraCapabilities().isEmpty()) {
            return camera.getCameraCapabilities();
        }

        if (camera.getDevMod() == null || camera.getDevMod().cameraCapabilities == null) {
            return null;
        }

        return camera.getDevMod().cameraCapabilities;
    }


    static final StandardVideoSize DEFAULT_CAPTURE_SIZE = StandardVideoSize.DEFAULT; 
    /**
     * LE bounds 399x299 and GE bounds 300x200 together target sizes around 300 to 400 wide and 200
     * to 300 high.
     */
    static final int DEFAULT_CAPTURE_SIZE_LE_WIDTH = 399; 
    static final int DEFAULT_CAPTURE_SIZE_LE_HEIGHT = 299;
    static final int DEFAULT_CAPTURE_SIZE_GE_WIDTH = 300;
    static final int DEFAULT_CAPTURE_SIZE_GE_HEIGHT = 200;
    
    /**
     * Returns the default capture size for a camera
     */
    public static @NonNull StandardVideoSize defaultCaptureSize(final @NonNull Camera camera) {
        final CameraCapabilities cameraCapabilities = getCameraCapabilities(camera);
        
        // An explicit configured capture size always wins, even if the camera does not list it, in
        // which case it is only logged.
        if (camera.getCameraConfig().getCaptureSize() != null) {
            StandardVideoSize result = camera.getCameraConfig().getCaptureSize();
            
            if (cameraCapabilities != null &&
                cameraCapabilities.getVideoSizes() != null &&
                !cameraCapabilities.getVideoSizes().isEmpty() &&
                !cameraCapabilities.getVideoSizes().contains(result)) {
                
                // the configured size is not supported by the camera: warn, but keep it
                staticLogger.warn("defaultCaptureSize: size in config (" + result + ") not supported by camera");
            }
            return result;
        }
        
        if (cameraCapabilities != null &&
            cameraCapabilities.getVideoSizes() != null &&
            !cameraCapabilities.getVideoSizes().isEmpty()) {

            // prefer the closest size not above the LE bounds, then the closest size not below
            // the GE bounds, then the first supported size
            StandardVideoSize result = StandardVideoSize.closestLE(
                cameraCapabilities.getVideoSizes(), DEFAULT_CAPTURE_SIZE_LE_WIDTH, DEFAULT_CAPTURE_SIZE_LE_HEIGHT);
            if (result != null) {
                return result;
            }

            result = StandardVideoSize.closestGE(
                cameraCapabilities.getVideoSizes(), DEFAULT_CAPTURE_SIZE_GE_WIDTH, DEFAULT_CAPTURE_SIZE_GE_HEIGHT);
            if (result != null) {
                return result;
            }

            // TreeSet orders the sizes by their natural ordering, so this is the smallest
            // supported size under that ordering; the set is known to be non-empty here, so next()
            // cannot throw.
            result = new TreeSet<StandardVideoSize>(cameraCapabilities.getVideoSizes()).iterator().next();
            staticLogger.warn("defaultCaptureSize: unable to determine best match, returning " + result);
            return result;

        }
        // Used when neither the config nor the capabilities name any size.
        return StandardVideoSize.DEFAULT;
    }


    public static @CheckForNull CameraPtzPreset findCameraPtzPresetByNameOrExternalId(
            final Camera camera, final @NonNull String presetName, final @CheckForNull String presetExternalId) {
        // preferred matching is based on externalId
        for (final CameraPtzPreset p : camera.getPtzPresets()) {
            // A null presetExternalId never matches by externalId, even a preset whose externalId
            // is also null.
            if (presetExternalId != null && NullSafe.equals(p.getExternalId(), presetExternalId)) {
                return p;
            }
        }
        // otherwise, fallback to name-based matching
        for (final CameraPtzPreset p : camera.getPtzPresets()) {
            // The name fallback only considers presets without an externalId, so a preset carrying
            // an externalId is matched only by that id.
            if (p.getExternalId() == null && NullSafe.equals(p.getName(), presetName)) {
                return p;
            }
        }
        return null;
    }


    /**
     * Returns the requested value for a given key, or null if no such value. If multiple values
     * are found for the requested key, an arbitrary value is returned.
     * 
     * @param session the hibernate session to use
     * @param key the name of the key to be returned
     * @return the requested value, or null if no such value
     */
    public static @CheckForNull String getDbMetadataValue(final @NonNull Session session, final @NonNull String key) {
        // The whole metadata table is loaded to read one key, so calling this repeatedly costs a
        // full read each time.
        final Map<String, String> result = getDbMetadataKeyValuePairsAsMap(session);
        return result.get(key);
    }



    /**
     * Owns its session: it is closed in finally even if the query throws, so the returned map must
     * not rely on lazy loading.
     */
    public @NonNull Map<String, String> getDbMetadataKeyValuePairsAsMap() {
        final Session session = openSession();
        try {
            return getDbMetadataKeyValuePairsAsMap(session);
        } finally {
            closeSession(session);
        }
    }


    public static @NonNull Map<String, String> getDbMetadataKeyValuePairsAsMap(final @NonNull Session session) {
        final Map<String, String> result = new HashMap<String, String>();

        // Every DbMetadata row is merged into one map; when two rows or pairs share a key, the
        // pair read last wins, so which value survives depends on query order.
        for (final DbMetadata dbMetadata : (List<DbMetadata>) session.createCriteria(DbMetadata.class).list()) {
            for (final KeyValuePair kvp : dbMetadata.getKeyValuePairs()) {
                result.put(kvp.getKeyStr(), kvp.getValueStr());
            }
        }
        return result;
    }


    public static boolean addToOrUpdateDbMetadata(
            final String addKey, final String addValue, final @NonNull Session session) {
        return addToOrUpdateDbMetadata(session, new KeyValuePair(addKey, addValue));
    }


    /**
     * Adds the given key/value pairs to a database, possibly updating an existing value in the database.
     * <p>
     * If multiple values exist for given key: an arbitrary value gets replaced 
     *
     * @param session the hibernate session to use
     * @param kvps the key/value pairs to add or update
     * @return true if the database was updated, false otherwise
     */
    public static boolean addToOrUpdateDbMetadata(final @NonNull Session session, final KeyValuePair... kvps) {

        boolean anyChange = false;

        // Only the first DbMetadata row the query returns is read and updated; rows after it are
        // never touched, so a key held only in a later row is treated as absent.
        for (final DbMetadata dbMetadata : (List<DbMetadata>) session.createCriteria(DbMetadata.class).list()) {
            final Map<String, String> dbMetadataKeyValuePairsAsMap = new HashMap<String, String>();
            for (final KeyValuePair kvp : dbMetadata.getKeyValuePairs()) {
                dbMetadataKeyValuePairsAsMap.put(kvp.getKeyStr(), kvp.getValueStr());
            }

            for (final KeyValuePair kvp : kvps) {
                // Each pair is checked against a map built once from this row before any pair is
                // applied, and anyChange becomes true if any single pair changes the row.
                if (addToOrUpdateDbMetadata(kvp.getKeyStr(), kvp.getValueStr(), dbMetadataKeyValuePairsAsMap, dbMetadata, "")) {
                    anyChange = true;
                }
            }

            // The update runs only when something changed, so calling this with values already
            // stored opens no transaction and writes nothing.
            if (anyChange) {
                // A transaction must be active before session.update; an existing one is reused,
                // not committed here, so the caller owns the commit.
                beginTransactionIfNotActive(session);
                session.update(dbMetadata);
            }

            // only process first DbMetadata found in the database
            break;
        }
        // Returns false when the table has no DbMetadata row at all, since the loop body never
        // runs and nothing is created.
        return anyChange;
    }



}
