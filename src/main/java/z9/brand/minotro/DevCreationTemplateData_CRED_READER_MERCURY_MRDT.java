/*
 * Builds a Mercury MRDT serial credential reader and a door that serves as the reader's logical
 * parent, returning both in a result. The nested Factory creates the params and this template
 * data. generateData works with or without a Hibernate session. With a session, it names devices
 * through DevNamer and looks up a default key map. Without one, names come from message titles and
 * the key map stays null. The reader is built and named first, because the session-less door name
 * is built from the reader's name.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.Door;
import z9.presentation.Messages;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DevCreationTemplateData_CRED_READER_MERCURY_MRDT extends DevCreationTemplateData {
    
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_CRED_READER_MERCURY_MRDT.class, "z9.brand.minotro", "DevCreationTemplateData_CRED_READER_MERCURY_MRDT");

	public static class Factory implements DevCreationTemplateDataFactory {
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(
				DevCreationTemplateType type) {
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            // The language argument is not passed on; the constructor gives the base class null
            // for it.
            return new DevCreationTemplateData_CRED_READER_MERCURY_MRDT(nodeId, devCreationTemplateParams, dataLayouts);
        }
	}
	
	private final List<DataLayout> dataLayouts;
	
	public DevCreationTemplateData_CRED_READER_MERCURY_MRDT(Long nodeId, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, null, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	@Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
		List<Object> result = new ArrayList<>();
		DevNamer namer = null;
		KeyMap defaultKeyMap = null;
		// A null session is allowed: the namer and the key map both stay null, which selects the
		// message-title naming branches below.
		if (session == null) {
			// no session: names are taken from the message titles below
		} else {
			namer = new DevNamer(session);
			// If no equivalent key map exists, only a warning is logged, and the reader is created
			// with a null key map.
			defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.INDALA());
			if (defaultKeyMap == null) logger.warn("Default key map not found");
		}
		
		//generate CredReader
		CredReader c1 = new CredReader();
		c1.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
		devCreationTemplateParams.applyTo(c1, session);
		c1.setCommFamily(CommFamily.SERIAL);
		c1.setEnabled(true);
		c1.setDevMod(DevMod.CRED_READER_MERCURY_MRDT);
		c1.setDevUse(DevUse.CRED_READER_DOOR);
		c1.getCredReaderConfig().setCommType(CredReaderCommType.MERCURY_MSP1);
		c1.getCredReaderConfig().setKeyMap(defaultKeyMap);
		c1.setNode(node);
        c1.setPhysicalParent(parentDev);
        // A name set by the params is kept; otherwise it comes from the namer, or from a message
        // title when there is no session.
        if (c1.getName()==null) {
        	if (namer == null) {
        		c1.setName(Messages.getString("DevTitles.controller"));
        	} else {
        		namer.setSimpleName(c1);
        	}
        }
        result.add(c1);

        Door door1 = new Door();
        door1.setEnabled(true);
        door1.setAddress("");
        door1.getDoorConfig().setActivateStrikeOnRex(false);
        door1.getDoorConfig().setDefaultDoorMode(CommonDoorModes.UNIQUE_PIN_ONLY());
        door1.setNode(node);
        // The reader is tied to the door as its logical parent, while its physical parent is
        // parentDev. The door itself gets no physical parent here.
        c1.setLogicalParent(door1);
        if (namer == null) {
        	// Without a session, the door name combines the reader's name with the door title and
        	// " 1", so the reader must be named before this line.
        	door1.setName(DoorNamer.buildDoorName(c1.getName()+" ", Messages.getString("DevTitles.door")+" 1"));
        } else {
        	namer.setSimpleName(door1);
        }    
        result.add(door1);
        
        return new DevCreationTemplateDataResult(result);    
    }


}
