/*
 * Builds a serial I/O controller with sixteen digital relay actuators and returns them in one
 * list, with the controller first and the relays following in relay 1 to 16 order. The nested
 * factory creates the params object and the template instance for a given language. generateData
 * applies the params to a new controller, then forces its fixed settings and names it. Next, when
 * a session exists, it makes that name unique and uses it as the prefix of every relay name. A
 * null session is accepted: the controller then gets a fixed localized title and no uniqueness
 * check is run.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevMod;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16out extends DevCreationTemplateData {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16out.class, "z9.brand.minotro", "DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16out");
	
	/**
	 * Stateless factory; the language argument is passed on to the template, which formats
	 * default names in that language.
	 */
	public static class Factory implements DevCreationTemplateDataFactory {
		public Factory() {
		}
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
			// The params carry only the template type here; door names, strike times and other
			// fields keep whatever DevCreationTemplateParams sets by default.
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}
		@Override
		public DevCreationTemplateData createTemplateData(Long nodeId,
				String language,
				@NotNull DevCreationTemplateParams devCreationTemplateParams,
				List<DataLayout> dataLayouts) {
			// Goes through the private constructor so the caller's language reaches the
			// superclass, unlike the public constructor, which passes a null language.
			return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16out(nodeId, language, devCreationTemplateParams, dataLayouts);
		}
	}
	
	private final List<DataLayout> dataLayouts;

	
	/**
	 * Leaves the language null, so generateData asks StringFormatter for the formatter of a null
	 * language.
	 */
	public DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16out(Long nodeId,
			DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, null, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	private DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16out(Long nodeId, String language,
			DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
		// The formatter is used only to build the relay names in the loop below.
		StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
		List<Object> result = new ArrayList<>();
		DevNamer namer;
		// Without a session no DevNamer can be built, so the naming falls back to the fixed title
		// further down.
		if (session == null) {
			namer = null;
		} else {
			namer = new DevNamer(session);
		}
		Controller controller = new Controller();
		controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
		// applyTo runs before the fixed setters below, so comm family, enabled flag, device mod,
		// node and parent always end up as set here, while a name set by the params survives
		// because naming only happens when the name is still null.
		devCreationTemplateParams.applyTo(controller, session);
		controller.setCommFamily(CommFamily.SERIAL);
		controller.setEnabled(true);
		// The type's own devMod wins when present; only a type with a null devMod gets the MR16OUT
		// default.
		controller.setDevMod(devCreationTemplateParams.getType().devMod != null ? devCreationTemplateParams.getType().devMod : DevMod.IO_CONTROLLER_MERCURY_MR16OUT);
		controller.setNode(node);
		controller.setPhysicalParent(parentDev);
		if (controller.getName() == null) {
			if (namer == null) {
				controller.setName(Messages.getString("DevTitles.controller"));//dummy name
			} else {
				namer.setSimpleName(controller);
			}
		}
		controller.setAccount(account);
		
		if (session != null) { 
			// Runs only with a session; with a null session two generated controllers can share
			// the same title.
			UniqueNameHelper.ensureNameUnique_Dev(controller, session);
		}
		result.add(controller);

		// Read after the uniqueness step, so every relay name starts with the controller's final
		// name.
		final String prefix = controller.getName() + " ";
		/////create actuators
		
		final DevAddr[] actuators = new DevAddr[]{
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY1,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY2,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY3,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY4,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY5,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY6,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY7,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY8,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY9,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY10,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY11,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY12,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY13,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY14,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY15,
				DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY16};

		// Array order fixes both the order of the physical children and the order in the result
		// list.
		for(int whichActuator=0; whichActuator<actuators.length; whichActuator++) {
			Actuator auxRelay = new Actuator();
			auxRelay.setEnabled(true);
			auxRelay.setAddress(actuators[whichActuator].getAddress());
			auxRelay.setDevAddrSpace(DevAddrSpace.MERCURY_MR16OUT_ACTUATOR);
			auxRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);
			auxRelay.setPhysicalParent(controller);
			auxRelay.setAutoSetName(false);
			// The fallback name is the localized actuator title plus the address plus one, so an
			// address string of "0" yields title + " 1"; the address must parse as a decimal int
			// or Integer.parseInt throws NumberFormatException.
			auxRelay.setName(prefix + stringFormatter.devAddrToDefaultName(actuators[whichActuator], Messages.getString("DevTitles.actuator")+" "+(Integer.parseInt(auxRelay.getAddress())+1)));
			auxRelay.setNode(node);
			// Each relay is linked twice: it is put in the controller's child list and also
			// returned separately in the result.
			controller.getPhysicalChildren().add(auxRelay);
			result.add(auxRelay);
		}
		
		return new DevCreationTemplateDataResult(result);
	}
}
