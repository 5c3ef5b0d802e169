package z9.drivers.z9io;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.config.Z9IODriverConfig;
import z9.db.DbChange;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.ControllerOfflineException;
import z9.drivers.DriverBase;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.binary.BinaryFormatter;
import z9.drivers.access.osdp.OSDPCredReaderOutputMgr;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.out.RawWrite;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Door;
import z9.osdp.OSDPPacket;
import z9.osdp.ReplyCode;
import z9.osdp.data.reply.CardDataReportFormatCode;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.platform.DevPlatformMgr;
import z9.platform.PresentCredProcessor;
import z9.platform.PresentCredProcessorFactory;
import z9.platform.PresentCredProcessorResult;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.ControllerRef;
import z9.xml.CredReaderRef;
import z9.xml.DevRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {
	private static final Logger	logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class,"z9.drivers.z9io", "Z9IODriver");

	private	ScheduledExecutorService executor;

	private	Z9IODriverConfig driverConfig;

	private volatile boolean driverStopping = false;

	private OSDPCredReaderOutputMgr osdpCredReaderOutputMgr = new OSDPCredReaderOutputMgr();
	
	@Override
	protected void credHolderStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, CredHolderStateResetDevActionParams params) throws Exception {

		// Cred holder state reset is skipped for NODE_DEV devices. All other device types are
		// passed to the base class.
		if (dev.getDevType() == DevType.NODE_DEV) {
			if (logger.isDebugEnabled()) {
				logger.debug("credHolderStateReset_SingleDev for DevType.NODE_DEV: ignoring");
			}
			return;
		}

		super.credHolderStateReset_SingleDev(sessionHolder, dev, devActionType, params);
	}

	@Override
	protected void presentCred(SessionHolder sessionHolder, Dev dev, PresentCredDevActionParams params) throws Exception {
		logger.info("presentCred: " + new DevRef(dev));
		
		Dev physicalParent = dev.getPhysicalParent();
		if (physicalParent == null) {
			throw new Exception("No physicalParent for " + new DevRef(dev));
		}
		logger.info(new DevRef(dev) + " has physicalParent=" + new DevRef(physicalParent));
		// The controller is resolved in two steps. First the device's physical parent is tried. If
		// that is not an IO_CONTROLLER serviced by this driver, the physical parent of the
		// device's logical parent is tried. Only those two paths are searched.
		Controller controller = null;
		if (physicalParent.getDevType() == DevType.IO_CONTROLLER) {
			logger.info(new DevRef(dev) + " physicalParent " + new DevRef(physicalParent) + " is an IO_CONTROLLER");

			Controller physicalParentController = ObjectModel.proxySafeCast(physicalParent, Controller.class);

			if (servicedByThisDriver(physicalParentController)) {
				controller = physicalParentController;
				logger.info(new DevRef(dev) + " physicalParent " + new ControllerRef(physicalParentController) + " is serviced by this driver");
			} else {
				logger.info(new DevRef(dev) + " physicalParent " + new ControllerRef(physicalParentController) + " is not serviced by this driver");
			}
		}

		if (controller == null) {
			Dev logicalParent = dev.getLogicalParent();
			if (logicalParent != null) {
				logger.info(new DevRef(dev) + " has logicalParent " + new DevRef(logicalParent));
				Dev logicalParentPhysicalParent = logicalParent.getPhysicalParent();
				if (logicalParentPhysicalParent != null) {
					logger.info(new DevRef(logicalParent) + " has physicalParent " + new DevRef(logicalParentPhysicalParent));

					if (logicalParentPhysicalParent.getDevType() == DevType.IO_CONTROLLER) {

						logger.info(new DevRef(logicalParent) + " physicalParent " + new DevRef(logicalParentPhysicalParent) + " is an IO_CONTROLLER");

						Controller logicalParentPhysicalParentController = ObjectModel.proxySafeCast(logicalParentPhysicalParent, Controller.class);

						if (servicedByThisDriver(logicalParentPhysicalParentController)) {
							logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " physicalParent " + new ControllerRef(logicalParentPhysicalParentController) + ", is serviced by this driver");
							controller = logicalParentPhysicalParentController;
						} else {
							logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " physicalParent " + new ControllerRef(logicalParentPhysicalParentController) + " is not serviced by this driver");
						}
					} else {
						logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " physicalParent " + new DevRef(logicalParentPhysicalParent) + " is not an IO_CONTROLLER");
					}
				} else {
					logger.info(new DevRef(dev) + " logicalParent " + new DevRef(logicalParent) + " has no physicalParent");
				}
			} else {
				logger.info(new DevRef(dev) + " has no logicalParent");
			}
		}
		if (controller == null) {
			throw new Exception("Unable to find Controller for " + new DevRef(dev));
		}
		
		logger.info("controller=" + new ControllerRef(controller));
		
		int controllerUnid = controller.getUnid();
		
		// Checking the controller is online before scheduling makes the action fail at once with
		// ControllerOfflineException, instead of queuing work for a disconnected controller.
		final ControllerState controllerState = getOnlineControllerState(controller);
		
		// The work runs later in its own session. The device and controller are reloaded by unid
		// there, rather than using the objects from the caller's session.
		DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {
			@Override
			public void run(Session session, DateTime now) throws Exception {

				Dev devReloaded = (Dev)session.load(Dev.class, dev.getUnid());
				Controller controllerReloaded = (Controller)session.load(Controller.class, controllerUnid);
								
				// Only Boolean.TRUE counts as bio-verified. A null flag takes the normal
				// present-cred path.
				if (Boolean.TRUE.equals(params.getBioVerified())) {
					Cred cred = extractCred(params, session);
					CredReader credReaderForBio = getCredReaderFromDev(devReloaded);
					onBioVerified(controllerReloaded, credReaderForBio, null, cred.getUnid(), true, params.getBioTechnology(), session, now,controllerState.logPrefix);
				} else {
					onPresentCred(controllerReloaded, session, devReloaded, params,controllerState.logPrefix);
				}

			}
		};

		// The work is scheduled on this controller's state with zero delay, so it runs in order
		// with that controller's other queued work.
		schedule(controllerState,r,System.currentTimeMillis(),0);
	}

	@Override
	protected void outputCred(SessionHolder sessionHolder, Dev dev, PresentCredDevActionParams params) throws Exception {

		// The physical parent is assumed to be the controller. No parent fallback search is done
		// here, unlike presentCred.
		final Controller controller = ObjectModel.proxySafeCast(dev.getPhysicalParent(),Controller.class);
		final ControllerState controllerState = getOnlineControllerState(controller);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("outputCred"));
		}

		DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {
			@Override
			public void run(Session session, DateTime now) throws Exception {

				Dev devReloaded = (Dev)session.load(Dev.class, dev.getUnid());
				Controller controllerReloaded = (Controller)session.load(Controller.class, controller.getUnid());

				onOutputCred(controller, session, devReloaded, params, controllerState.logPrefix);
			}
		};

		schedule(controllerState,r,System.currentTimeMillis(),0);
	}
	
	@Override
	protected void onPresentCred_TechnologyAndContent(Controller controller,@NonNull Session session, Dev dev, @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
		DateTime now = new DateTime();
		
		CredReader credReader = getCredReaderFromDev(dev);
		if (params == null) {
			throw new Exception("Missing PresentCredDevActionParams");
		}
		CredTechnology credTechnology = params.getCredTechnology();
		if (credTechnology == null) {
			throw new Exception("Missing CredTechnology");
		}
		
		byte[] credContents = params.getCredContents();
		// An empty byte array is treated the same as missing contents.
		if (credContents == null || credContents.length == 0) {
			throw new Exception("Missing CredContents");
		}

		logger.info("onPresentCred_TechnologyAndContent: " + new CredReaderRef(credReader) + ": credTechnology=" + credTechnology + ", credContents=" + credContents.length + " bytes");

		// invoke a PresentCredProcessor appropriate to the CredTechnology
		PresentCredProcessorFactory presentCredProcessorFactory = DevPlatformMgr.getPresentCredProcessorFactory(credTechnology);
		if (presentCredProcessorFactory == null) {
			throw new Exception("No PresentCredProcessorFactory for CredTechnology: " + credTechnology);
		}

		// A new processor is created for each presented cred, chosen by its CredTechnology. A
		// technology with no registered factory is an error.
		PresentCredProcessor presentCredProcessor = presentCredProcessorFactory.create(daemonGlobals);
		
		PresentCredProcessorResult presentCredProcessorResult = presentCredProcessor.onPresentCred(controller, dbFacade,session, dev, params, daemonGlobals, driverConfig.getDoorIdentityKeystoreConfig(),logPrefix);
		// An unsuccessful result or a null BitBuffer stops processing before any access decision
		// is made.
		if (!presentCredProcessorResult.success) {
			throw new Exception("PresentCredProcessor returned: " + presentCredProcessorResult);
		}
		
		BitBuffer bb = presentCredProcessorResult.bb;
		if (bb == null) {
			throw new Exception("PresentCredProcessor returned null BitBuffer");
		}

		// from this point forward, it looks just like a raw read
		onRawRead(controller, credReader, bb, session, now, logPrefix, presentCredProcessorResult.doorAccessTransactionProcessor);
	}

	protected void onOutputCred(Controller controller,@NonNull Session session, Dev dev, @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {

		// This throws when the controller has no state or is offline, so nothing is encoded for an
		// unreachable controller.
		final ControllerState controllerState = getOnlineControllerState(controller);

		CredReaderOutput credReaderOutput;
		// Only a CRED_READER_OUTPUT or a DOOR can be the target. Other device types are rejected.
		if (dev.getDevType() == DevType.CRED_READER_OUTPUT) {
			credReaderOutput = ObjectModel.proxySafeCast(dev, CredReaderOutput.class);
		} else if (dev.getDevType() == DevType.DOOR) {
			// When the device is a Door, its CredReaderOutput is looked up. A door without one is
			// an error, not a silent no-op.
			credReaderOutput = DbFacade.findCredReaderOutput("", ObjectModel.proxySafeCast(dev, Door.class));
			if (credReaderOutput == null) {
				throw new Exception("Unable to find CredReaderOutput for Door: " + new DevRef(dev));
			}
		} else {
			throw new Exception("Unsupported DevType: " + dev.getDevType());
		}
		
		Cred cred = extractCred(params, session);

		if (cred.getCardPin() == null) {
			throw new Exception("Missing CardPin");
		}
		
		CredTemplate credTemplate = cred.getCredTemplate();
		if (credTemplate == null) {
			throw new Exception("Missing CredTemplate");
		}
		
		if (credTemplate.getCardPinTemplate() == null) {
			throw new Exception("Missing CardPinTemplate");
		}

		DataLayout dataLayout;

		// A DataLayout configured on the CredReaderOutput overrides the one in the cred's
		// CardPinTemplate. Only the template fallback is checked for null here.
		if (
			credReaderOutput.getCredReaderOutputConfig() != null 
			&&
			credReaderOutput.getCredReaderOutputConfig().getDataLayout() != null
		) {
			// try to use one from the CredReaderOutput
			dataLayout = credReaderOutput.getCredReaderOutputConfig().getDataLayout();
		} else {
			// if not available, use one from the CredTemplate
			dataLayout = credTemplate.getCardPinTemplate().getDataLayout();
			if (dataLayout == null) {
				throw new Exception("Missing DataLayout");
			}
		}

		// Only a BASIC layout with a BINARY format can be encoded below. Anything else fails
		// before any output is sent.
		if (dataLayout.getLayoutType() != DataLayoutType.BASIC) {
			throw new Exception("Unsupported DataLayoutType: " + dataLayout.getLayoutType());
		}

		BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
				
		DataFormat dataFormat = basicDataLayout.getDataFormat();
		if (dataFormat == null) {
			throw new Exception("Missing DataFormat");
		}
		
		if (dataFormat.getDataFormatType() != DataFormatType.BINARY) {
			throw new Exception("Unsupported DataFormatType: " + dataFormat.getDataFormatType());
		}
		
		BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);

		BigInteger credNum = cred.getCardPin().getCredNum();
		
		Integer facilityCode = null;
		
		// The facility code is looked up in a fixed order: first the chosen DataLayout, then the
		// cred's CardPin, then the CardPinTemplate. The first non-null value wins.
		facilityCode = DbFacade.getFacilityCode(dataLayout);
		
		if (facilityCode == null) {
			facilityCode = cred.getCardPin().getFacilityCode();
		}
		if (facilityCode == null) {
			facilityCode = credTemplate.getCardPinTemplate().getFacilityCode();
		}
		
		BigInteger issueCode = cred.getCardPin().getIssueCode();
		
		// The buffer is sized from the format's max bits, so the encoder has room for every field
		// the BinaryFormat defines.
		BitBuffer bb = new BitBuffer(binaryFormat.getMaxBits(), binaryFormat.getMaxBits());

		DecodedRead decodedRead = new DecodedRead();
		decodedRead.getElements().add(new DecodedReadElement(DataFormatField.CRED_NUM, credNum));
		// Facility and issue codes are optional, so they are added only when present. The cred
		// number is always encoded, and it may be null if the CardPin has none.
		if (facilityCode != null) {
			decodedRead.getElements().add(new DecodedReadElement(DataFormatField.FACILITY_CODE, BigInteger.valueOf(facilityCode.intValue())));
		}
		if (issueCode != null) {
			decodedRead.getElements().add(new DecodedReadElement(DataFormatField.ISSUE_CODE, issueCode));
		}

		BinaryFormatter formatter = new BinaryFormatter(binaryFormat);

		formatter.encode(bb, decodedRead);

		CredReaderCommType outputCommType = credReaderOutput.getCredReaderOutputConfig() == null ? null : credReaderOutput.getCredReaderOutputConfig().getCommType();

		// OSDP outputs get a RAW card data report queued on the OSDP output manager. Every other
		// comm type, including a missing config, gets a RawWrite written straight to the
		// controller.
		if (outputCommType == CredReaderCommType.OSDP_HALF_DUPLEX || outputCommType == CredReaderCommType.OSDP) {
			int bits = bb.getSize();
			
			byte bytes[] = bb.getBytes();
			
			// OSDP needs the exact bit count, so the padded byte buffer is cut back to `bits`
			// bits. For example, a 26-bit read held in 4 bytes (32 bits) becomes a 26-character
			// binary string, and the padding bits are dropped before the packet is built.
			bb = BitBuffer.fromBinaryString(Bytes.toBinaryString(bytes).substring(0, bits));
			
			OSDPPacket p = new OSDPPacket(
				(byte)0, 
				new OSDPPacket.Control(), 
				ReplyCode.RAW,
				new CardDataReport_RawBitArray(
					(byte)0,
					CardDataReportFormatCode.WIEGAND,
					(short)bits,
					bb.getBytes()
				)
			);
			logger.info("DOOR_ACCESS_GRANTED, with CredReaderOutput: " + p);
			osdpCredReaderOutputMgr.queueOutgoingPacket(credReaderOutput,p);
		} else {
	
			RawWrite rawWrite = new RawWrite();
	
			// The output address must be a decimal integer, or parseInt throws
			// NumberFormatException. The byte cast keeps only the low 8 bits, so 300 becomes 44.
			rawWrite.readerIndex = (byte)Integer.parseInt(credReaderOutput.getAddress());
			
			rawWrite.bytes = bb.getBytes();
	
			// This is the number of padding bits in the last byte. For 26 bits in 4 bytes, 4 * 8 -
			// 26 = 6. It stays in 0..7 only if getBytes returns the fewest bytes that hold the
			// bits.
			rawWrite.trimBitsInLastByte = (byte)(rawWrite.bytes.length * 8 - bb.getSize());
			// The cast to byte means a buffer of more than 127 bytes gives a negative count.
			rawWrite.numBytes = (byte)rawWrite.bytes.length;
	
			logger.info("DOOR_ACCESS_GRANTED, with CredReaderOutput: " + PacketStringUtil.packetContentToString(rawWrite));
	
			writePacket(controllerState,new Packet(rawWrite));
		}
	}

	/**
	 * This returns the state only when it exists and is online. Otherwise it throws, so callers
	 * can use the result without further checks.
	 */
	private ControllerState getOnlineControllerState(@NonNull Controller controller) throws Exception {
		ControllerState ret = getControllerState(controller);
		if (ret == null) {
			throw new Exception("No ControllerState for controller: " + new ControllerRef(controller));
		}
		checkOnline(ret);
		return ret;
	}
	void checkOnline(@NonNull Controller controller) throws Exception {
		ControllerState controllerState = getControllerState(controller);
		if (controllerState == null) {
			throw new Exception("No ControllerState for controller: " + new ControllerRef(controller));
		}
		checkOnline(controllerState);
	}
	/**
	 * A null connectedSince is what marks a controller as offline.
	 */
	void checkOnline(@NonNull ControllerState controllerState) throws Exception {
		if (controllerState.connectedSince == null) {
			throw new ControllerOfflineException(controllerState.logPrefix + "Offline, unid=" + controllerState.controllerUnid);		
		}
	}


	private class LcdOutputRunnable implements Runnable {
		private final ControllerState controllerState;
		private final String str;

		public LcdOutputRunnable(ControllerState controllerState, String str) {
			this.controllerState = controllerState;
			this.str = str;
		}

		@Override
		public void run() {
			try {
				// Holding the controller's protocolState lock keeps LCD output from interleaving
				// with other protocol traffic to the same controller.
				synchronized (controllerState.protocolState) {
					lcdOutput(controllerState,str);
				}
			} catch (Exception e) {
				logger.error(controllerState.logPrefix + e, e);
			}
		}
		

	}

	public void lcdOutput(String str) {
		
	}
	
	@Override
	public void onDbChanges(List<DbChange> changes) {
		// Once the driver is stopping, changes are dropped before the base class or the executor
		// sees them.
		if (driverStopping) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("onDbChanges: " + Logging.dbChangesToString(changes));
		}

		// The base class handles the changes first on the calling thread. The driver-specific
		// handling is then handed to the executor, so it runs on the driver's own thread.
		super.onDbChanges(changes);
		executor.submit(new DbChangesRunnable(changes));
	}
	private final class DbChangesRunnable implements Runnable {
		final List<DbChange> changes;

		public DbChangesRunnable(List<DbChange> changes) {
			this.changes = changes;
		}

		@Override
		public void run() {
			try {
				onDbChanges_CorrectThread(changes);
			} catch (final RuntimeException e) {
				// If we're stopping the driver, RuntimeExceptions may be
				// ignored.
				if (driverStopping) {
					logger.warn("Driver is stopping, ignoring RuntimeException: " + e);
				} else {
					logger.error(e, e);
					logger.error("Driver is not stopping, re-throwing RuntimeException: " + e);
					throw e;
				}
			} catch (final Throwable t) {
				if (driverStopping) {
					logger.warn("Driver is stopping, ignoring Throwable: " + t);
				} else {
					logger.error(t, t);
					logger.error("Driver is not stopping, re-throwing Throwable: " + t);
					throw t;
				}
			}
		}
	}

}
