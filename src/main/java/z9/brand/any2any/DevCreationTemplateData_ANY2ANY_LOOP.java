/*
 * Produces the objects to persist when an ANY2ANY placeholder IO controller is created from a
 * device-creation template. The factory builds an instance from the node id, language, params and
 * the caller's existing data layouts, and generateData dispatches on the template type. For each
 * of two built-in binary formats, if no credential template with the format's tag exists, it adds
 * the format, a derived data layout and a layout-bound credential template. The new layout is
 * ranked after existing layouts of equal bit length. A new controller is then configured, and all
 * objects are returned together.
 */
package z9.brand.any2any;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDataLayouts;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevAuthenticationType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.presentation.StringFormatter;
import z9.xml.BinaryFormatRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_ANY2ANY_LOOP extends DevCreationTemplateData
{

	private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_ANY2ANY_LOOP.class);
	public static final boolean AUTO_CREATE_CRED_TEMPLATE = true;

	public static class Factory implements DevCreationTemplateDataFactory
	{

		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
		{
			// The params carry only the type; no defaults are filled in here.
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);

			return result;
		}

		@Override
		public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
		{
			return new DevCreationTemplateData_ANY2ANY_LOOP(nodeId, language, devCreationTemplateParams, dataLayouts);
		}

	}

	/**
	 * The existing layouts are only read, to rank the new layouts against those of the same bit
	 * length.
	 */
	private final List<DataLayout> dataLayouts;

	public DevCreationTemplateData_ANY2ANY_LOOP(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
	{
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
	{
		// Only IO_CONTROLLER_ANY2ANY_PLACEHOLDER is handled. Any other type throws
		// IllegalArgumentException before anything is generated.
		if (devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_ANY2ANY_PLACEHOLDER) {
			return generateData_Controller(session, node, parentDev, account);
		} else {
			throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
		}
	}

	@SuppressWarnings({"null"})
	@NotNull DevCreationTemplateDataResult generateData_Controller(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
	{
		StringFormatter.INSTANCE(this.language);

		// Objects are appended in this order: each format, then the layout built from it, then the
		// template referencing that layout, and the controller last.
		List<Object> result = new ArrayList<>();
		DevNamer namer = new DevNamer(session);

		{
			List<BinaryFormat> dataFormats = new ArrayList<>();
			dataFormats.add(Any2AnyDataFormats.ANY2ANY_LOOP_WIEGAND_SENSOR());
			dataFormats.add(Any2AnyDataFormats.ANY2ANY_LOOP_32BIT_UID());
			for (BinaryFormat dataFormat : dataFormats) {
				// The priority restarts at 0 for each format. It becomes one above the highest
				// priority among existing BASIC layouts whose BINARY format has the same maxBits.
				// For example, matches at priorities 0 and 2 give 3, and no match leaves 0. Other
				// layout types, layouts without a format and non-binary formats are ignored, as
				// are the layouts created earlier in this loop.
				int nextPriority = 0;
				for (DataLayout existingDataLayout : this.dataLayouts) {
					if (existingDataLayout.getLayoutType() == DataLayoutType.BASIC) {
						BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(existingDataLayout, BasicDataLayout.class);
						DataFormat existingDataFormat = basicDataLayout.getDataFormat();
						if (existingDataFormat != null && existingDataFormat.getDataFormatType() == DataFormatType.BINARY) {
							BinaryFormat existingBinaryFormat = ObjectModel.proxySafeCast(existingDataFormat, BinaryFormat.class);
							if (existingBinaryFormat.getMaxBits() == dataFormat.getMaxBits()) {
								logger.info(new BinaryFormatRef(existingBinaryFormat) + " with same maxBits=" + existingBinaryFormat.getMaxBits() + " exists, assigning lower priority to: " + new BinaryFormatRef(dataFormat));
								nextPriority = Math.max(nextPriority, existingDataLayout.getPriority() + 1);
							}
						}
					}
				}

				String tag = dataFormat.getTag();
				CredTemplate existingCredTemplate;
				// Without an account the lookup is by tag alone. With one it is limited to that
				// account's unid, so another account's template with the same tag does not stop
				// creation.
				if (account == null) {
					existingCredTemplate = DbFacade.findCredTemplateByTag(session, tag);
				} else {
					existingCredTemplate = DbFacade.findCredTemplateByTagAndAccount(session, tag, account.getUnid());
				}
				// When a template with this tag already exists, nothing is created for this
				// format: no format, no layout and no template. The computed priority is then
				// unused.
				if (existingCredTemplate == null) {
					logger.info("Creating DataFormat/DataLayout/CredTemplate for " + tag + ", existing not found");
					result.add(dataFormat);

					DataLayout dataLayout = CommonDataLayouts.forDataFormat(dataFormat);
					dataLayout.setPriority(nextPriority);
					result.add(dataLayout);

					// The template takes its name and tag from the new layout rather than the
					// localized default.
					CredTemplate credTemplate = Any2AnyCredTemplates.ANY2ANY_LOOP(dataLayout);
					result.add(credTemplate);
				}
			}
		}

		{
			// Create controller and assign parent
			Controller cParent = new Controller();
			DevCreationTemplateType devCreationTemplateType = devCreationTemplateParams.getType();

			cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateType);
			// applyTo runs before the defaults below. Name, time zone and daylight-savings values
			// set by the params are kept; only the ones still null are filled in.
			devCreationTemplateParams.applyTo(cParent, session);
			cParent.setEnabled(true);

			if (cParent.getName() == null) {
				namer.setSimpleName(cParent);
			}

			cParent.setDevMod(devCreationTemplateType.devMod);
			cParent.setDevSubType(cParent.getDevMod().getDevSubType());

			cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
			cParent.setDevSubType(devCreationTemplateType.devMod.getDevSubType());

			// The account may be null here, matching the tag-only lookup above.
			cParent.setPhysicalParent(parentDev);
			cParent.setNode(node);
			cParent.setAccount(account);

			if (cParent.getTimeZone() == null) {
				// The fallback zone comes from DbFacade.getTimeZone, given the controller and the
				// JVM default zone id. The result is mapped to the id the controller prefers.
				cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
			}

			if (cParent.getIgnoreDaylightSavings() == null) {
				cParent.setIgnoreDaylightSavings(false);
			}

			cParent.getControllerConfig().setLanguage(this.language);
			// The controller does not open the connection itself and authenticates with an API
			// key.
			cParent.getControllerConfig().setDevInitiatesConnection(false);
			cParent.getControllerConfig().setAuthenticationType(DevAuthenticationType.API_KEY);

			// Uniqueness is checked last, after the namer may have assigned a simple name, and
			// uses the session.
			UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

			result.add(cParent);

		}

		return new DevCreationTemplateDataResult(result);
	}
}
