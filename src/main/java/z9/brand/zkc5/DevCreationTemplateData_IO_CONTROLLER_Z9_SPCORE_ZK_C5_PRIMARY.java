/*
 * Builds the one device that a ZK C5 primary controller template produces. The Factory makes
 * params that carry only the template type, and it builds this template from them. generateData
 * turns those params into a single enabled Controller under the given parent device, node and
 * account. The controller gets a default name and model only when the params leave them unset. It
 * is returned as the only object in the result.
 */
package z9.brand.zkc5;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.presentation.StringFormatter;

/**
 * Device creation template data for a Z9 SP-CORE ZK C5 primary controller.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY extends DevCreationTemplateData {

	// FIELDS
	private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY.class);

	private final List<DataLayout> dataLayouts;

	// STATIC CLASSES

	/**
	 * Factory for a DevCreationTemplateData
	 */
	public static class Factory implements DevCreationTemplateDataFactory {

		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
			// The params hold only the template type; no other defaults are filled in here.
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
	
			return result;
		}

		@Override
		public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
			// Every argument goes straight to the constructor, so language reaches the superclass
			// and is read back by generateData.
			return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY(
				nodeId, language, devCreationTemplateParams, dataLayouts);
		}
		
	}

	// PUBLIC METHODS

	/**
	 * Constructor
	 */
	public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_PRIMARY(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, language, devCreationTemplateParams);

		this.dataLayouts = dataLayouts;
	}

	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
		StringFormatter.INSTANCE(language);
		List<Object> result = new ArrayList<Object>();
		
		DevNamer namer = new DevNamer(session);

		// Create controller
		Controller cParent = new Controller();
		// The template type is recorded first. applyTo then copies the caller's params onto the
		// controller, and the checks below fill in only what it left null.
		cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
		devCreationTemplateParams.applyTo(cParent, session);
		cParent.setEnabled(true);
		
		// A name from the params is kept; DevNamer picks a simple name from the session only when
		// none was given.
		if (cParent.getName() == null) {
			namer.setSimpleName(cParent);
		}
		
		// The model from the params wins when present; otherwise the C5 panel model is used.
		if (cParent.getDevMod() == null) {
			cParent.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5);	// Give C5 panel DevMod as default
		}
	
		// Unlike the name and model, the use is set unconditionally and overwrites anything
		// applyTo put there.
		cParent.setDevUse(DevUse.IO_CONTROLLER_PRIMARY);

		cParent.setPhysicalParent(parentDev);
		cParent.setNode(node);
		cParent.setAccount(account);
		
		// Ensure unique name for controller if necessary
		UniqueNameHelper.ensureNameUnique_Dev(cParent, session);
	
		// The result holds exactly one object, this controller.
		result.add(cParent);
	
		return new DevCreationTemplateDataResult(result);
	}

}
