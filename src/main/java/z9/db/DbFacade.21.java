package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import z9.config.NodeConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.Node;
import z9.om.NodeLinked;
import z9.om.ObjPropertyAuto;
import z9.om.Partition;
import z9.om.Partitioned;
import z9.om.SoftNodeLinked;
import z9.om.Uuidable;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtAccountRef;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {
    private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
    @CheckForNull
    private final Z9DaemonGlobals daemonGlobals;
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean AUTO_SET_UUID = NullSafe.equals(System.getProperty("z9.autoSetUuid", "false"), "true");
    /**
     * Final, so it is fixed by the system property at class load. Only the exact string "true"
     * turns it on.
     */
    public static final boolean AUTO_LOWERCASE_UUID = NullSafe.equals(System.getProperty("z9.autoLowercaseUuid",
            "false"), "true");

    @CheckForNull
    public static HolCal getSingletonHolCalForAccount(@NonNull Session session, int accountUnid) {
        Criteria holCalCriteria = session.createCriteria(HolCal.class);
        // Ascending unid order makes the result deterministic when several HolCals match the
        // account.
        orderByUnidAsc(holCalCriteria);
        //noinspection ConstantConditions
        holCalCriteria.add(Restrictions.eq(ObjPropertyAuto.HolCal.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName, accountUnid));

        List<HolCal> holCalList = holCalCriteria.list();
        HolCal holCal = getSingleResult(holCalList, HolCal.class, staticLogger);
        if (holCal != null && staticLogger.isDebugEnabled()) {
            //noinspection ConstantConditions
            staticLogger.debug(Logging.logPrefix(holCal) + "getHolCal: holCal=" + Logging.toRefString(holCal));
        }
        return holCal;
    }


    /**
     * Return every {@link HolType} for the {@link Hol}s in the given {@link HolCal}. Does not include global HolTypes that
     * aren't used in this HolCal.
     */
    @NonNull
    public static Set<HolType> getAllHolTypes(@NonNull HolCal holCal) {
        // A Set removes duplicate HolTypes that are shared by several Hols in the calendar.
        Set<HolType> result = new HashSet<>();
        for (Hol hol : holCal.getElements()) {
            result.addAll(hol.getHolTypes());
        }
        return result;
    }

    /**
     * Return every {@link HolType} for the {@link Hol}s in the given {@link HolCal}. Does not include global HolTypes that
     * aren't used in this HolCal.
     *
     * @see #getAllHolTypes(HolCal)
     */
    public static List<HolType> getAllHolTypesAsList(@NonNull HolCal holCal) {
        List<HolType> result = new ArrayList<>(getAllHolTypes(holCal));
        // The set has no defined order, so sorting gives callers a stable list.
        result.sort(new HolTypeComparator());
        return result;
    }

    /**
     * Return every HolType in the database
     */
    @NonNull
    public static Set<HolType> getAllHolTypes(@NonNull Session session) {
        // The set is built from an unfiltered query over every HolType, across all accounts.
        Set<HolType> result = new HashSet<>(session.createCriteria(HolType.class).list());
        return result;
    }

    /**
     * Return every HolType in the database, sorted
     */
    public static List<HolType> getAllHolTypesAsList(@NonNull Session session) {
        List<HolType> result = new ArrayList<>();
        result.addAll(getAllHolTypes(session));
        result.sort(new HolTypeComparator());
        return result;
    }

    /**
     * Return every {@link HolType} belonging to the given {@link Account}.
     */
    @NonNull
    public static Set<HolType> getAllHolTypesForAccount(@NonNull Session session, int accountUnid) {
        Criteria criteria = session.createCriteria(HolType.class);
        //noinspection ConstantConditions
        criteria.add(Restrictions.eq(ObjPropertyAuto.HolType.account.propertyName + "." +
            ObjPropertyAuto.Account.unid.propertyName, accountUnid));
        Set<HolType> result = new HashSet<>(criteria.list());
        return result;
    }

    public static List<HolType> getAllHolTypesForAccountAsList(@NonNull Session session, int accountUnid) {
        List<HolType> result = new ArrayList<>(getAllHolTypesForAccount(session, accountUnid));
        result.sort(new HolTypeComparator());
        return result;
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@NonNull Session session, @CheckForNull EvtAccountRef account) {
        if (account == null) {
            return null;
        }
        return getAccountLicense(session, account.getUnid());
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@NonNull Session session, @CheckForNull Account account) {
        if (account == null) {
            return null;
        }
        return getAccountLicense(session, account.getUnid());
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@CheckForNull Account account) {
        if (account == null) {
            return null;
        }
        List<AccountLicense> list = new ArrayList<>(account.getAccountLicenses());
        // The licenses are sorted by unid, nulls last, so the choice made by getSingleResult does
        // not depend on the collection's iteration order. For example, unids 7, null, 3 become 3,
        // 7, null.
        list.sort(Comparator.comparing(AccountLicense::getUnid, Comparator.nullsLast(Comparator.naturalOrder())));
        return getSingleResult(list, AccountLicense.class, staticLogger);
    }

    @CheckForNull
    public static AccountLicense getAccountLicense(@NonNull Session session, @CheckForNull Integer accountUnid) {
        // A null unid returns null without querying the database.
        if (accountUnid == null) {
            return null;
        }
        Criteria c = session.createCriteria(AccountLicense.class);
        // Ascending unid order keeps the result stable when several licenses exist for one
        // account. This matches the in-memory sort in the Account overload.
        orderByUnidAsc(c);
        c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName,
                accountUnid));
        List<AccountLicense> list = c.list();
        AccountLicense result = getSingleResult(list, AccountLicense.class, staticLogger);
        return result;
    }

    /**
     * Given a {@link Dev}, find its enabled logical children of the specified {@link DevType} with the specified
     * {@link DevUse}.
     *
     * <p>
     * The DevUse metadata field is often used to categorize certain Devs, such as {@link Sensor}s with a DevUse of
     * {@link DevUse#SENSOR_DOOR_CONTACT} or {@link DevUse#SENSOR_REX}.
     *
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param dev       The parent Dev
     * @param devType   The child Dev type to search for
     * @param devUse    The DevUse of the child Dev type to search for
     * @return The child with the specified DevUse of the specified type (the first after sorting if several match),
     * or null if none was found
     * @see #findRex(String, Door)
     * @see #findDoorStrike(String, Door)
     * @see #findDoorStrike_EntryOrExit(String, Door)
     * @see #findDoorContact(String, Door)
     * @see #findCredReader(String, Door)
     * @see #findCredReaderOutput(String, Door)
     */
    @CheckForNull
    public static Dev findLogicalChildWithDevUse(String logPrefix, @NonNull Dev dev, @NonNull DevType devType, @NonNull DevUse devUse) {
        List<Dev> result = new ArrayList<>();
        for (Dev child : dev.getLogicalChildren()) {
            if (child.getDevType() == devType) {
                // A child of the requested type is skipped when it is disabled or has another
                // DevUse. Disabled matches therefore never count toward the duplicate warning.
                if (!child.getEnabled() || child.getDevUse() != devUse) {
                    continue;// dev disabled or other use
                }
                result.add(child);
            }
        }
        if (result.isEmpty()) {
            return null;// found none
        } else if (result.size() > 1) {
            // With several matches, sorting makes the returned child the same on every call
            // instead of depending on collection order. The warning records how many matched and
            // which one was returned.
            result.sort(new IntUniqueComparator());
            staticLogger.warn(logPrefix + String.format("Multiple %s %s found (%d) for dev: %s, returning %s",
                    devType, devUse, result.size(), new DevRef(dev), new DevRef(result.get(0))));
            return result.get(0);
        } else {
            return result.get(0);
        }
    }

    @CheckForNull
    public static Sensor findRex(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.SENSOR, DevUse.SENSOR_REX), Sensor.class);
    }

    /**
     * Find the Door Strike for this Door.
     * <p>
     * This just finds the child Door Strike.
     * 
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param door The Door
     * @return The Door Strike, or null if none was found
     */
    @CheckForNull
    public static Actuator findDoorStrike(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.ACTUATOR, DevUse.ACTUATOR_DOOR_STRIKE), Actuator.class);
    }
    
    
    /**
     * Find the Door Strike for this Door.
     * <p>
     * If the door is an "Entry" door, then just find the child Door Strike.
     * <p>
     * If the door is an "Exit" door, then find the parent Door's Door Strike.
     *
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param door      The Door or Door-like entity
     * @return The Door Strike, or null on error
     */
    @CheckForNull
    public static Actuator findDoorStrike_EntryOrExit(String logPrefix, @NonNull Door door) {
        // An exit door takes its strike from its logical parent Door. It returns null when there
        // is no parent, or when the parent is not a Door, and does not search its own children.
        if (door.getDevUse() == DevUse.DOOR_EXIT) {
            if (door.getLogicalParent() == null) {
                staticLogger.warn(logPrefix + "findDoorStrike_EntryOrExit: No logical parent for exit door");
                return null;
            }
            if (door.getLogicalParent().getDevType() != DevType.DOOR) {
                staticLogger.warn(logPrefix + "findDoorStrike_EntryOrExit: non-Door logical parent for exit door: "
                    + door.getLogicalParent().getDevType());
                return null;
            }
            // The parent has been checked to be a DOOR, so casting it to Door here cannot mismatch
            // the type.
            return findDoorStrike(logPrefix, ObjectModel.proxySafeCast(door.getLogicalParent(), Door.class));
        } else {
            return findDoorStrike(logPrefix, door);
        }
    }

    /**
     * Find the Door Strike Follower for this Door.
     * <p>
     * This just finds the child Door Strike Follower.
     *
     * @param logPrefix The log prefix to use; also available by {@link Logging#logPrefix(Object)}
     * @param door      The Door or Door-like entity
     * @return The Door Strike Follower, or null if none was found
     */
    @CheckForNull
    public static Actuator findDoorStrikeFollower(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.ACTUATOR, DevUse.ACTUATOR_DOOR_STRIKE_FOLLOWER), Actuator.class);
    }

    @CheckForNull
    public static Actuator findDoorStrikeFollower_EntryOrExit(String logPrefix, @NonNull Door door) {
        // The same exit-door rule as findDoorStrike_EntryOrExit, applied to the strike follower.
        if (door.getDevUse() == DevUse.DOOR_EXIT) {
            if (door.getLogicalParent() == null) {
                staticLogger.warn(logPrefix + "findDoorStrikeFollower_EntryOrExit: No logical parent for exit door");
                return null;
            }
            if (door.getLogicalParent().getDevType() != DevType.DOOR) {
                staticLogger.warn(logPrefix + "findDoorStrikeFollower_EntryOrExit: non-Door logical parent for exit door: "
                    + door.getLogicalParent().getDevType());
                return null;
            }
            return findDoorStrikeFollower(logPrefix, ObjectModel.proxySafeCast(door.getLogicalParent(), Door.class));
        } else {
            return findDoorStrikeFollower(logPrefix, door);
        }
    }

    @CheckForNull
    public static Sensor findDoorContact(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.SENSOR, DevUse.SENSOR_DOOR_CONTACT), Sensor.class);
    }

    @CheckForNull
    public static CredReader findCredReader(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.CRED_READER, DevUse.CRED_READER_DOOR), CredReader.class);
    }

    @CheckForNull
    public static CredReaderOutput findCredReaderOutput(String logPrefix, @NonNull Door door) {
        return ObjectModel.proxySafeCast(findLogicalChildWithDevUse(logPrefix,
            door, DevType.CRED_READER_OUTPUT, DevUse.CRED_READER_OUTPUT_DOOR), CredReaderOutput.class);
    }

    @CheckForNull
    public static DevMod externalDevMod(@NonNull DevType devType) {
        // A null result means the DevType has no external DevMod. Callers must handle null for
        // NODE_DEV, EXTERNAL_SYSTEM_DEV, EXTERNAL_OTHER_DEV and any type not listed.
        return switch (devType) {
            case IO_CONTROLLER -> DevMod.IO_CONTROLLER_EXTERNAL;
            case DOOR -> DevMod.DOOR_EXTERNAL;
            case CONTROLLED_AREA -> DevMod.CONTROLLED_AREA_EXTERNAL;
            case CRED_READER -> DevMod.CRED_READER_EXTERNAL;
            case NODE_DEV -> null;
            case CAMERA -> DevMod.CAMERA_EXTERNAL;
            case VMS -> DevMod.VMS_EXTERNAL;
            case PSMS -> DevMod.PSMS_EXTERNAL;
            case EXTERNAL_SYSTEM_DEV -> null;
            case SENSOR -> DevMod.SENSOR_EXTERNAL;
            case ACTUATOR -> DevMod.ACTUATOR_EXTERNAL;
            case DEV_GROUP -> DevMod.DEV_GROUP_EXTERNAL;
            case DISPLAY -> DevMod.DISPLAY_EXTERNAL;
            case KEYPAD -> DevMod.KEYPAD_EXTERNAL;
            case EXTERNAL_OTHER_DEV -> null;
            default -> null;
        };
    }


    /**
     * Determine if the given {@link NodeLinked} belongs to this z9Node.
     * <p>
     * This means: the id of {@code nodeLinked.getNode()} equals this node's id (both may be null).
     *
     * @see NodeLinked#getNode()
     */
    public boolean fromThisNode(@NonNull NodeLinked nodeLinked) {
        // Uses the node id from the daemon's node configuration held by this instance. The static
        // overloads take the config or the id directly.
        return fromThisNode(nodeLinked, daemonGlobals.daemonConfig.getNodeConfig());
    }

    public static boolean fromThisNode(@NonNull NodeLinked nodeLinked, @NonNull NodeConfig nodeConfig) {
        return fromThisNode(nodeLinked, nodeConfig.getNodeId());
    }

    public static boolean fromThisNode(@NonNull NodeLinked nodeLinked, Long thisNodeId) {
        // An object with no Node is treated as having a null node id rather than failing, and is
        // then matched by the null rule below.
        Long nodeId = nodeLinked.getNode() == null ? null : nodeLinked.getNode().getNodeId();
        return fromThisNode(nodeId, thisNodeId);
    }

    /**
     * Determine if the given {@link SoftNodeLinked} belongs to this z9Node.
     * <p>
     * This means: {@code nodeLinked.getNodeId()} equals this node's id (both may be null).
     *
     * @see SoftNodeLinked#getNodeId()
     */
    public boolean fromThisNode(@NonNull SoftNodeLinked nodeLinked) {
        return fromThisNode(nodeLinked, daemonGlobals.daemonConfig.getNodeConfig());
    }

    public static boolean fromThisNode(@NonNull SoftNodeLinked nodeLinked, @NonNull NodeConfig nodeConfig) {
        return fromThisNode(nodeLinked, nodeConfig.getNodeId());
    }

    public static boolean fromThisNode(@NonNull SoftNodeLinked nodeLinked, @CheckForNull Long thisNodeId) {
        return fromThisNode(nodeLinked.getNodeId(), thisNodeId);
    }

    /**
     * Determine if a given {@code nodeId} belongs to this z9Node with the given {@code thisNodeId}.
     * <p>
     * This means: {@code nodeId} is equal to {@code thisNodeId}.
     * <p>
     * If both {@code nodeId} and {@code thisNodeId} is null, this will be <code>true</code>.
     */
    public static boolean fromThisNode(@CheckForNull Long nodeId, @CheckForNull Long thisNodeId) {
        // Two null ids count as equal, so an object with no node belongs to a node whose
        // configured id is also null.
        boolean fromThisNode = NullSafe.equals(thisNodeId, nodeId);
        return fromThisNode;
    }

    /**
     * Sets all {@link NodeLinked}s in the specified list to the specified {@link Node}.
     * <p>
     * <i>Note: throws exception if any node link is set to a different node already, or if the account of an
     * object differs from the account of the node, unless the object is a secondary Node Dev.</i>
     *
     * @param list       A list of {@link NodeLinked}s
     * @param node       The {@link Node} to set on all {@link NodeLinked}s, possibly null
     */
    public static void setNodeOnAll(@NonNull List list, @CheckForNull Node node) {
        for (Object o : list) {
            boolean exempt = false;
            // Only a Dev with DevType NODE_DEV and DevUse NODE_DEV_SECONDARY is exempt from the
            // node and account checks. Every other object is held to both.
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                // Exempt secondary Node Devs
                if (dev.getDevType() == DevType.NODE_DEV && dev.getDevUse() == DevUse.NODE_DEV_SECONDARY) {
                    exempt = true;
                }
            }
            if (o instanceof NodeLinked) {
                NodeLinked nodeLinked = (NodeLinked) o;
                // The Node is compared by reference, not with equals. Two distinct instances that
                // stand for the same Node therefore count as different and are treated as a
                // conflict.
                if (nodeLinked.getNode() != node) {
                    // An object with no node yet just takes the given node. An object already
                    // linked to a different node is an error unless it is exempt.
                    if (nodeLinked.getNode() != null) {
                        if (!exempt) {
                            throw new RuntimeException(String.format("%s: node needs to be %s but is already %s",
                                    Logging.toRefString(o), Logging.toRefString(node), Logging.toRefString(
                                            nodeLinked.getNode())));
                        } else {
                            if (staticLogger.isDebugEnabled()) {
                                staticLogger.debug(Logging.logPrefix(node) +
                                        String.format("setNodeOnAll: %s is exempt, allowing node to be %s",
                                                Logging.toRefString(o), Logging.toRefString(node)));
                            }
                        }
                    }
                    // Exempt secondary Node Devs keep the node they already have; their node is
                    // never overwritten here.
                    if (!exempt) {
                        if (staticLogger.isTraceEnabled()) {
                            staticLogger.trace(Logging.logPrefix(node) +
                                    String.format("Cleaning up %s: setting node to %s",
                                            Logging.toRefString(o), Logging.toRefString(node)));
                        }
                        nodeLinked.setNode(node);
                    }
                }
                // also check account
                if (o instanceof AccountLinked){
                    Account account = ((AccountLinked)o).getAccount();
                    if (account != null && node != null){
                        // The account is also compared by reference. A node with no account
                        // conflicts with any object that has an account. The check is skipped when
                        // either the object's account or the node is null.
                        if (node.getAccount() == null || (account != node.getAccount())){
                            if (exempt){
                                if (staticLogger.isDebugEnabled()) {
                                    staticLogger.debug(Logging.logPrefix(node) +
                                            String.format("setNodeOnAll: %s is exempt, allowing account to be %s",
                                                    Logging.toRefString(o), Logging.toRefString(account)));
                                }
                            } else{
                                throw new RuntimeException(Logging.logPrefix(node) + String.format("%s: node %s has account %s but object has account %s",
                                        Logging.toRefString(o), Logging.toRefString(node), Logging.toRefString(node.getAccount()),
                                        Logging.toRefString(account)));
                            }
                        }
                    }
                }
            }
        }
    }

    public static void setPartitionOnAll(@NonNull List list, @CheckForNull Partition partition) {
        for (Object o : list) {
            if (o instanceof Partitioned) {
                Partitioned partitioned = (Partitioned) o;
                // Only an empty partition is filled. An object that already has a partition keeps
                // it, even if it differs from the argument.
                if (partitioned.getPartition() == null) {
                    partitioned.setPartition(partition);
                }
            }
        }
    }

    public static void setAccountOnAll(@NonNull List list, @CheckForNull Account account) {
        for (Object o : list) {
            if (o instanceof AccountLinked) {
                AccountLinked accountLinked = (AccountLinked) o;
                // Only an empty account is filled. An existing account is never replaced, so
                // conflicts are left for the checks in setNodeOnAll.
                if (accountLinked.getAccount() == null) {
                    accountLinked.setAccount(account);
                }
            }
        }
    }

    /**
     * Fixes up the children of Devs in a collection.
     * If a Dev has a physical/logical parent, check that the Dev is in the children of that parent.
     */
    public static void setDevChildrenOnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                // check physical parent
                if (dev.getPhysicalParent() != null) {
                    // if parent does not contain child, add it
                    if (!dev.getPhysicalParent().getPhysicalChildren().contains(dev)) {
                        if (staticLogger.isTraceEnabled()) {
                            staticLogger.trace(Logging.logPrefix(o) +
                                    String.format("Cleaning up Dev %s: adding to physical children of physical " +
                                            "parent", new DevRef(dev)));
                        }
                        dev.getPhysicalParent().getPhysicalChildren().add(dev);
                    }
                }
                // check logical parent
                if (dev.getLogicalParent() != null) {
                    // if parent does not contain child, add it
                    if (!dev.getLogicalParent().getLogicalChildren().contains(dev)) {
                        if (staticLogger.isTraceEnabled()) {
                            staticLogger.trace(Logging.logPrefix(o) +
                                    String.format("Cleaning up Dev %s: adding to logical children of logical " +
                                            "parent", new DevRef(dev)));
                        }
                        dev.getLogicalParent().getLogicalChildren().add(dev);
                    }
                }
            }
        }
    }


    /**
     * Repairs {@link Door}s with {@code physicalParent} == null.
     * <p>
     * This method finds {@link Door}s without {@code physicalParent} then finds a logical child with {@code physicalParent} != null.
     */
    public static void setDevPhysicalParentOnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                // Only Doors are repaired; other Dev types with a null physical parent are left as
                // they are.
                if (dev.getDevType() == DevType.DOOR && dev.getPhysicalParent() == null) {
                    if (staticLogger.isDebugEnabled()) {
                        staticLogger.debug(Logging.logPrefix(o) +
                                String.format("Found Door with null physicalParent: %s", new DevRef(dev)));
                    }
                    // The first logical child that has a physical parent wins and the search
                    // stops. A Door whose logical children have no physical parent stays
                    // unrepaired.
                    for (Dev logicalChild : dev.getLogicalChildren()) {
                        if (logicalChild.getPhysicalParent() != null) {
                            if (staticLogger.isTraceEnabled()) {
                                staticLogger.trace(Logging.logPrefix(o) +
                                        String.format("Cleaning up Door physicalParent %s: setting physical " +
                                                        "parent from logical child %s",
                                                new DevRef(dev),
                                                logicalChild.getName()
                                        ));
                            }
                            dev.setPhysicalParent(logicalChild.getPhysicalParent());
                            break; // stop for-loop
                        }
                    }
                }
            }
        }
    }

    /**
     * Attempts to set the DevPlatform on all {@link Dev}s where
     * {@link #requiresDevPlatform(DevType)} indicates that this is required.
     * <p>
     * Note: This runs for up to 2 passes; if the second pass still sets anything, an exception is thrown.
     *
     * @param list The list of objects to process
     */
    public static void setDevPlatformAuto_OnAll(@NonNull List list) {
        int iterations = 0;
        while (true) {
            boolean anySet = false;
            for (Object o : list) {
                if (o instanceof Dev) {
                    final Dev dev = (Dev) o;
                    // A Dev is processed only while it still has no DevPlatform and its DevType
                    // requires one. The pass counts as having changed something only when
                    // setDevPlatformAuto_Recursive returns true, so Devs that already have a
                    // platform never keep the loop going.
                    if (dev.getDevPlatform() == null &&
                            (requiresDevPlatform(dev.getDevType()) || dev.getDevPlatform() != null) &&
                            setDevPlatformAuto_Recursive(dev)) {
                        anySet = true;
                    }
                }
            }
            // One extra pass is allowed because setting a platform on one Dev can let a later Dev
            // in the list resolve its own. If the first pass sets something and the second sets
            // nothing, the loop ends. If the second pass still sets something, iterations reaches
            // 2 and the method throws instead of looping forever.
            if (anySet) {
                if (++iterations <= 1) {
                    continue;
                } else {
                    throw new RuntimeException("Unable to set all DevPlatform in 1 iteration(s)");
                }
            } else {
                break;
            }
        }
    }

    /**
     * Set the DevSubType on all given {@link Dev}s.
     */
    public static void setDevSubTypeAuto_OnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                Dev dev = (Dev) o;
                setDevSubTypeAuto(dev);
            }
        }
    }

    /**
     * Sets the DevSubType of the Dev based on its {@link DevMod}.
     */
    public static void setDevSubTypeAuto(@NonNull Dev dev) {
        // An existing DevSubType is never overwritten by the one from the DevMod.
        if (dev.getDevSubType() != null) {
            return; // already set
        }
        if (dev.getDevMod() == null || dev.getDevMod().getDevSubType() == null) {
            return; // can't set, devMod missing or not set on devMod
        }
        dev.setDevSubType(dev.getDevMod().getDevSubType()); // use devSubType from devMod
    }

    /**
     * Sets the DevAddrSpace on all {@link Dev}s in the given list.
     *
     * @param list : List of objects
     */
    public static void setDevAddrSpaceAuto_OnAll(@NonNull List list) {
        for (Object o : list) {
            if (o instanceof Dev) {
                final Dev dev = (Dev) o;
                setDevAddrSpaceAuto_Recursive(dev);
            }
        }
    }

    /**
     * Calls {@link #setAutoProperties(Object)} on every object in the list.
     */
    public static void setAutoPropertiesOnAll(@NonNull List list) {
        for (Object o : list) {
            setAutoProperties(o);
        }
    }

    /**
     * Set the UUID on an {@link Uuidable}.
     * <p>
     * Assigns a random UUID if none is set and {@link #AUTO_SET_UUID} is on, and lowercases the UUID if
     * {@link #AUTO_LOWERCASE_UUID} is on.
     *
     * @param uuidable The Uuidable
     */
    public static void setAutoUuid(@NonNull Uuidable uuidable) {
        // A UUID is assigned only when AUTO_SET_UUID is on and none is set yet, so existing UUIDs
        // are kept.
        if (AUTO_SET_UUID && uuidable.getUuid() == null) {
            uuidable.setUuid(UUID.randomUUID().toString());
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace(Logging.logPrefix(uuidable) + "setAutoUuid: assigned UUID: " + uuidable.getUuid()
                        + ": " + uuidable);
            }
        }
        // This step runs after assignment and applies to every non-null UUID, including ones
        // supplied from outside. UUID.toString already yields lowercase hex, so this step only
        // changes UUIDs that were supplied with uppercase letters.
        if (AUTO_LOWERCASE_UUID && uuidable.getUuid() != null) {
            uuidable.setUuid(uuidable.getUuid().toLowerCase());
            if (staticLogger.isTraceEnabled()) {
                staticLogger.trace(Logging.logPrefix(uuidable) + "setAutoUuid: lowercased UUID: " + uuidable.getUuid()
                        + ": " + uuidable);
            }
        }
    }

    public static void setPolicyBackPointers(@NonNull Policy policy) {
        for (PolicyAction action : policy.getActions()) {
            // Only DEV_ACTION actions carry DevActionParams here. Checking the type first keeps
            // the cast to DevActionPolicyAction valid.
            if (action.getType() == PolicyActionType.DEV_ACTION) {
                DevActionPolicyAction devActionPolicyAction = ObjectModel.proxySafeCast(action, DevActionPolicyAction.class);
                // The back pointer is compared by reference and rewritten only when it points
                // somewhere else. Actions with no DevActionParams are skipped.
                if (devActionPolicyAction.getDevActionParams() != null &&
                        devActionPolicyAction.getDevActionParams().getDevActionPolicyAction()
                                != devActionPolicyAction) {
                    staticLogger.info(Logging.logPrefix(policy) +
                            "setPolicyBackPointers: setting devActionPolicyAction on devActionParams: " +
                            devActionPolicyAction.getDevActionParams() + " -> " + devActionPolicyAction);
                    devActionPolicyAction.getDevActionParams().setDevActionPolicyAction(devActionPolicyAction);
                }
            }
        }
    }

}
