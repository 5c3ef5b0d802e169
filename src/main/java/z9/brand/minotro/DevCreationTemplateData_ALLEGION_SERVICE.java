/*
 * Builds a new Allegion ENGAGE virtual controller, or moves an existing door under a different one
 * of these controllers. The nested Factory creates the params and this template data, and
 * generateData then dispatches on the params type. The reparent type goes to
 * generateData_Reparent. Any other type builds one Controller that runs on the SpCore driver
 * infrastructure. For the config-only type, that controller gets the next free logical address
 * among its Allegion siblings and a local port derived from it. Both paths return a
 * DevCreationTemplateDataResult and leave persisting the objects to the caller.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.evt.EvtDevRef;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.xml.ControllerRef;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_ALLEGION_SERVICE extends DevCreationTemplateData {
    
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_ALLEGION_SERVICE.class);

	/**
	 * Stateless factory: each params object starts from the template type alone, and each template
	 * data wraps the node, language, params and data layouts passed in.
	 */
	public static class Factory implements DevCreationTemplateDataFactory {
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(
				DevCreationTemplateType type) {
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_ALLEGION_SERVICE(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
	}
	
	private final List<DataLayout> dataLayouts;
	
	public DevCreationTemplateData_ALLEGION_SERVICE(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        // This check runs before any controller is built. For the reparent type, parentDev is the
        // door to move, not a parent.
        if (devCreationTemplateParams.getType() == DevCreationTemplateType.DOOR_ALLEGION_ENGAGE_REPARENT) {
            return generateData_Reparent(session, parentDev);
        }

        StringFormatter.INSTANCE(language);
		List<Object> result = new ArrayList<>();
		DevNamer namer = new DevNamer(session);

        //generate the virtual controller
        Controller cParent = new Controller();
        // The template type is recorded before applyTo, so the params can overwrite other fields
        // but the new controller still knows which template created it.
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig(); //use sp core infra
        cParent.setDevModConfig(devModConfig);
        cParent.getDevModConfig().setDev(cParent);
        devCreationTemplateParams.applyTo(cParent, session);
        // The config is read back from the controller after applyTo instead of reusing the local
        // instance. This way, setConfigOnly below acts on whatever config object the controller
        // holds at this point.
        devModConfig = ObjectModel.proxySafeCast(cParent.getDevModConfig(), SpCoreControllerDevModConfig.class);
        cParent.setEnabled(true);
        // A name is generated only when applyTo left none; uniqueness is enforced later, after
        // every naming step.
        if (cParent.getName()==null) {
        	namer.setSimpleName(cParent);
        }

        if (cParent.getPort() == null) cParent.setPort(9730); //default port

        // Mod, use, platform, parent, node and language are forced after applyTo, so the params
        // cannot change them.
        cParent.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE_ALLEGION);
        cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        cParent.setDevPlatform(DevPlatform.Z9_ALLEGION);
        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);
        cParent.getControllerConfig().setLanguage(language);


        // Config-only controllers get a logical address and a localhost endpoint. This replaces
        // any port set by the params or the 9730 default.
        if (devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ALLEGION_CONFIG_ONLY){
            //find next available logical address and set 'configOnly=true'
            devModConfig.setConfigOnly(true);

            // Reads the children of parentDev, so parentDev must be non-null for this type.
            int logicalAddress = findNextFreeLogicalAddress(parentDev);
            cParent.setLogicalAddress(logicalAddress);
            cParent.setAddress("localhost");
            // For example, logical address 2 gives port 10000 + 2 = 10002.
            cParent.setPort(10000 + logicalAddress); //one local port per logical address

            logger.info("Assigning logical address: " + logicalAddress + ", host: localhost, port: "
                    + cParent.getPort() + " to " + new ControllerRef(cParent));
        }

        cParent.setAccount(account);

        // Runs after every name has been set, so a generated or supplied name is adjusted against
        // the names already in the session.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);
        result.add(cParent);

        // Fills the time zone only when the params left it unset. DbFacade resolves a zone for the
        // controller, using the JVM default zone id as the fallback argument, and the SpCore
        // helper maps it to the form the controller prefers.
        if (cParent.getTimeZone() == null) cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
        if (cParent.getIgnoreDaylightSavings() == null) cParent.setIgnoreDaylightSavings(false);

        return new DevCreationTemplateDataResult(result);
    }

    /**
     * {@link DevCreationTemplateType#DOOR_ALLEGION_ENGAGE_REPARENT}: move a door under a different
     * Allegion ENGAGE virtual controller. The door record is updated in place (never duplicated).
     *
     * Requires an explicit destination virtual controller carried in
     * {@code devCreationTemplateParams.physicalParent}.
     */
    private DevCreationTemplateDataResult generateData_Reparent(Session session, Dev targetDev) throws Exception {
        // The instanceof test also rejects null, so the message reports "null" in that case.
        if (!(targetDev instanceof Door)) {
            throw new IllegalArgumentException("REPARENT: target must be a Door, was: " + (targetDev == null ? "null" : targetDev.getClass().getSimpleName()));
        }
        Door door = ObjectModel.proxySafeCast(targetDev, Door.class);

        // The destination comes only from the params, never from the node or the account.
        EvtDevRef destRef = devCreationTemplateParams.getPhysicalParent();
        if (destRef == null || destRef.getUnid() == null) {
            throw new IllegalArgumentException("REPARENT: a destination virtual controller (physicalParent) is required");
        }

        // Load the destination controller
        Controller destination = (Controller) session.get(Controller.class, destRef.getUnid());
        if (destination == null) {
            throw new IllegalArgumentException("REPARENT: destination controller not found: " + destRef.getUnid());
        }
        if (destination.getDevMod() != DevMod.IO_CONTROLLER_Z9_SPCORE_ALLEGION) {
            throw new IllegalArgumentException("REPARENT: destination must be an Allegion ENGAGE virtual controller (IO_CONTROLLER_Z9_SPCORE_ALLEGION), was devMod=" + destination.getDevMod());
        }

        Dev currentParent = door.getPhysicalParent();
        // Moving a door to the parent it already has is rejected rather than treated as a no-op.
        if (currentParent != null && NullSafe.equals(currentParent.getUnid(), destination.getUnid())) {
            throw new IllegalArgumentException("REPARENT: door is already parented under the destination controller");
        }

        logger.info("generateData_Reparent: moving door " + door.getUnid() + " from controller " + (currentParent == null ? "(none)" : currentParent.getUnid()) + " to " + new ControllerRef(destination));

        // The objects are only changed in memory here and listed in toUpdate; this method makes no
        // save or update call on the session.
        DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();

        // Detach from the old parent
        if (currentParent != null) {
            // The old parent is also listed in toUpdate, because its children collection changed.
            currentParent.getPhysicalChildren().remove(door);
            result.toUpdate.add(currentParent);
        }

        // Attach to the destination, keeping both sides of the parent/children relationship in sync,
        // and take over the destination's node and account
        door.setPhysicalParent(destination);
        destination.getPhysicalChildren().add(door);
        door.setNode(destination.getNode());
        door.setAccount(destination.getAccount());

        // Include the door and the destination in the result
        result.toUpdate.add(door);
        result.toUpdate.add(destination);

        return result;
    }

    /**
     * Returns the smallest non-negative integer not used as a logical address by any Allegion
     * controller directly under parentDev. For example, children at 0, 1 and 3 give 2.
     */
    static int findNextFreeLogicalAddress(Dev parentDev) {
        TreeSet<Integer> takenLogicalAddresses = new TreeSet<>();
        for (Dev child : parentDev.getPhysicalChildren()){
            // Children of other device mods are ignored, so they never block an address.
            if (child.getDevMod() != DevMod.IO_CONTROLLER_Z9_SPCORE_ALLEGION) continue;

            if (child.getLogicalAddress() != null){
                takenLogicalAddresses.add(child.getLogicalAddress());
            }else{
                // So children at null and 2 mark {0, 2} as taken, and the result is 1.
                takenLogicalAddresses.add(0); //a missing logical address counts as 0
            }
        }

        // Scans upward from 0; the first gap in the taken set is returned.
        for(int i = 0; i < Integer.MAX_VALUE; i++){
            if (!takenLogicalAddresses.contains(i))
                return i;
        }
        throw new RuntimeException("No available logical address");
    }
}
