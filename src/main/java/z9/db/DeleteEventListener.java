/*
 * Extends Hibernate's default delete listener so that deleting certain entities first tidies up
 * the rows that depend on them. Before the default cascade runs, cascadeBeforeDelete looks at the
 * entity being deleted and, based on its type, does one of three things to related entities:
 * deletes them with session.delete, detaches them by nulling a reference, or removes the entity
 * from another entity's collection. Each branch is switched by a static boolean. Only the
 * CredHolder-to-Cred switch comes from a system property, and the others are constants set to
 * true. For Node deletions, NodeLinked entities are moved to a surviving node found by
 * findSurvivingNodeForRelink, using a list of NodeLinked classes taken from the Hibernate
 * metamodel once and cached statically. onDelete unwraps proxies and registers IntUnique entities
 * with DeleteValidationSuppressor before the default delete handling.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.event.internal.DefaultDeleteEventListener;
import org.hibernate.event.spi.DeleteEvent;
import org.hibernate.event.spi.EventSource;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.ExternalAccount;
import z9.om.IntUnique;
import z9.om.Node;
import z9.om.NodeLinked;
import z9.om.cred.Cred;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredLifecycle;
import z9.om.cred.design.CredDesign;
import z9.om.cred.priv.Priv;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.customscreen.StorageLockerStatusWidget;
import z9.om.dev.ApbMethod;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.loc.Loc;
import z9.om.map.MapView;
import z9.om.map.MapViewDevReference;
import z9.om.map.MapViewLayer;
import z9.om.map.MapViewLinkReference;
import z9.om.map.MapViewLocReference;
import z9.om.sched.Sched;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.video.VideoGrid;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.DeleteValidationSuppressor;
import z9.xml.ControlledAreaRef;
import z9.xml.CredDesignRef;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.DevDataTemplateRef;
import z9.xml.DevGroupRef;
import z9.xml.DevRef;
import z9.xml.DoorRef;
import z9.xml.ExternalAccountRef;
import z9.xml.LocRef;
import z9.xml.MapViewRef;
import z9.xml.NodeRef;
import z9.xml.VideoGridRef;

/**
 * Custom listener to handle "cascading" delete from one entity to dependent
 * related entities.
 */
@NoObfuscate
public class DeleteEventListener extends DefaultDeleteEventListener {
	/**
	 * Debug and trace calls below are wrapped in level checks so the Ref objects and string
	 * concatenation are only built when that level is enabled.
	 */
	private static final Logger logger = LogManager.getLogger(DeleteEventListener.class);

	// ***********************************************************************
	// ************************* System Properties ***************************
	// ***********************************************************************

	/** This is a fail-safe for CredHolder -> Cred */
	@SuppressFBWarnings("MS_SHOULD_BE_FINAL")
	public static boolean CASCADE_DELETE_CRED_HOLDER_TO_DELETE_CRED = NullSafe.equals(
			System.getProperty("z9.cascadeDeleteCredHolderToDeleteCred", "true"),
			"true");

	// ***********************************************************************
	// ****************************** Constants ******************************
	// ***********************************************************************

	/** Remove a deleted Dev from the DevGroups it is a member of */
	private static final boolean CASCADE_DELETE_DEV_TO_REMOVE_AS_LOGICAL_PARENT = true;

	/** Deleting an elevator Dev also deletes its elevator Door logical children */
	private static final boolean CASCADE_DELETE_ELEVATOR_TO_DELETE_ELEVATOR_DOOR = true;

	/**
	 * If a Door has an OSDP reader sub-panel cousin, then when the Door is deleted, delete the OSDP reader associated
	 * with the cousin sub-panel controller
	 */
	private static final boolean CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN = true;

	/** Clear a deleted DevDataTemplate from the Devs using it */
	private static final boolean CASCADE_DELETE_DEV_DATA_TEMPLATE_TO_REMOVE_FROM_DEV = true;

	/** Delete the MapViewDevReferences of a deleted Dev */
	private static final boolean CASCADE_DELETE_DEV_TO_REMOVE_FROM_MAP_VIEW_DEV_REFERENCE = true;
	
	/** Delete the StorageLockerStatusWidgets of a deleted Dev */
	private static final boolean CASCADE_DELETE_DEV_TO_DELETE_STORAGE_LOCKER_STATUS_WIDGET = true;

	/** Clear a deleted Dev from CredHolderStateRecords and CredStateRecords */
	private static final boolean CASCADE_DELETE_DEV_TO_REMOVE_FROM_CRED_HOLDER_STATE_RECORD = true;

	/** Clear a deleted CredDesign from Creds and CredHolders */
	private static final boolean CASCADE_DELETE_CRED_DESIGN_TO_REMOVE_FROM_CRED_CRED_HOLDER = true;
	
	/** Clear a deleted ControlledArea from its member Devs and Doors */
	private static final boolean CASCADE_DELETE_CONTROLLED_AREA_TO_REMOVE_FROM_DEV = true;

	/** Clear a deleted Loc from everything referencing it */
	private static final boolean CASCADE_DELETE_LOC_TO_REMOVE_FROM_ALL = true;

	/** Clear a deleted MapView from the MapViewLinkReferences referencing it */
	private static final boolean CASCADE_DELETE_MAP_VIEW_TO_REMOVE_FROM_ALL = true;

	/** Clear a deleted Dev from AppCredPrefs */
	private static final boolean CASCADE_DELETE_DEV_TO_REMOVE_FROM_APP_CRED_PREFS = true;
	
	/** Clear a deleted Sched from Priv.SchedRestriction.Sched */
	private static final boolean CASCADE_DELETE_SCHED_TO_CLEAR_FROM_PRIV_SCHED_RESTRICTION = true;
	
	/** Clear a deleted Account from the AccountRestriction of AppCredPrefs */
	private static final boolean CASCADE_DELETE_ACCOUNT_TO_CLEAR_FROM_ACCOUNT_RESTRICTION = true;
	
	/**
	 * Deleting an ALLEGION_ENGAGE integration controller also deletes the matching ALLEGION_ENGAGE ExternalAccounts.
	 */
	private static final boolean CASCADE_DELETE_ALLEGION_ENGAGE_INTEGRATION_CONTROLLER_TO_DELETE_EXTERNAL_ACCOUNT = true;
	
	/**
	 * A deleted CredHolder removes itself from the escort-by restriction of any CredHolder referencing it
	 */
	private static final boolean CASCADE_DELETE_CRED_HOLDER_TO_CLEAR_FROM_ESCORT_BY_RESTRICTION = true;

	/** Move or clear NodeLinked entities of a deleted Node */
	private static final boolean CASCADE_DELETE_NODE_TO_CLEAR_FROM_NODE_LINKED = true;
	
	
	// ***********************************************************************
	// ******************************* Methods *******************************
	// ***********************************************************************

	/**
	 * Whether the cascade delete property to delete Creds from CredHolders if deleted will be enabled for a given
	 * credential lifecycle type
	 * 
	 * @param lifecycle credential lifecycle type to check
	 * @return true if the cascade delete property to delete Creds from CredHolders if deleted will be enabled for the
	 *   indicated credential lifecycle type
	 */
	/* package */ static boolean CASCADE_DELETE_CRED_HOLDER_TO_DELETE_CRED(CredLifecycle lifecycle) {
		// Global switch. The property defaults to "true", so only an explicit value other than
		// "true" turns this off, and then no Cred is deleted whatever its lifecycle.
		if (!CASCADE_DELETE_CRED_HOLDER_TO_DELETE_CRED) {
			return false;
		}
		// A Cred with no lifecycle is treated like a normal one and deleted along with its holder.
		if (lifecycle == null) {
			// Be conservative if lifecycle is not set
			return true;
		}
		// TEMPORARY and POOLED return false, and every other lifecycle returns true. On false the
		// caller keeps the Cred but disables and detaches it. For example, a POOLED Cred of a
		// deleted holder survives with enabled=false, disabledReason NO_CRED_HOLDER and a null
		// credHolder.
		switch (lifecycle) {
			case TEMPORARY:
			case POOLED:
				// The delete is not cascaded for these Creds
				return false;
			default:
				return true;
		}
	}
	
	/**
	 * Runs a fixed series of independent instanceof blocks against the entity being deleted, so a
	 * single Dev can pass through several of them (logical children, OSDP cousin, map references,
	 * widgets, prefs, state records, groups). Every block runs before super.cascadeBeforeDelete,
	 * so the mapped cascades see the references already cleared or removed.
	 */
	@Override
	protected void cascadeBeforeDelete(EventSource session,
			EntityPersister persister,
			Object entity,
			EntityEntry entityEntry,
			Set transientEntities) throws HibernateException {
		if (logger.isDebugEnabled()) {
			logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: entity=" + entity);
		}
		if (entity instanceof CredHolder) {
			final CredHolder credHolder = (CredHolder) entity;
			
			logger.info(Logging.logPrefix(entity) + "cascadeBeforeDelete: CredHolder " + new CredHolderRef(credHolder) + " creds.size=" + credHolder.getCreds().size());
			// Each Cred of the holder is either deleted or kept, disabled and unlinked, depending
			// on the lifecycle rule above.
			for (final Cred cred : credHolder.getCreds()) {
				if (CASCADE_DELETE_CRED_HOLDER_TO_DELETE_CRED(cred.getLifecycle())) {
					logger.info(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of CredHolder " + new CredHolderRef(credHolder) + " to delete Cred " + new CredRef(cred) + " with lifecycle " + cred.getLifecycle());
					session.delete(cred);
				} else {
					logger.info(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of CredHolder " + new CredHolderRef(credHolder) + " to disable Cred " + new CredRef(cred) + " with lifecycle " + cred.getLifecycle());
					cred.setEnabled(false);
					cred.setDisabledReason(CredDisabledReason.NO_CRED_HOLDER);
					cred.setCredHolder(null);
				}
			}
			
			// Other CredHolders can list this holder in their escort-by restriction. The holder is
			// removed from each such list so that none of them keeps pointing at a deleted row.
			if (CASCADE_DELETE_CRED_HOLDER_TO_CLEAR_FROM_ESCORT_BY_RESTRICTION) {
				for (final CredHolder referencingCredHolder : credHolder.getCredHolders_EscortByRestriction()) {
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of CredHolder " + new CredHolderRef(credHolder) + " to clear from escortByRestriction of CredHolder " + new CredHolderRef(referencingCredHolder));
					}
					// Loads the referencing holder before walking its escortByRestriction chain,
					// because the holder reached through the back-reference collection can still
					// be an uninitialized proxy.
					Hibernate.initialize(referencingCredHolder);
					referencingCredHolder.getEscortByRestriction().getSpecificCredHolderRestriction().getCredHolders().remove(credHolder);
				}
			}
		}
		// Logical children of a deleted Dev are either deleted with it or left as standalone Devs
		// with no logical parent.
		if (entity instanceof Dev) {
			Dev dev = (Dev) entity;
			if (dev.getLogicalChildren() != null) {
				for (final Dev child : dev.getLogicalChildren()) {
					// Only the elevator-door pairing is deleted. The parent must be an ELEVATOR,
					// and the child must be a DOOR whose DevUse is DOOR_ELEVATOR. The continue
					// skips the detach steps for a child that is already scheduled for deletion.
					if (dev.getDevType() == DevType.ELEVATOR && child.getDevType() == DevType.DOOR && child.getDevUse() == DevUse.DOOR_ELEVATOR) {
						if (CASCADE_DELETE_ELEVATOR_TO_DELETE_ELEVATOR_DOOR) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of Dev " + new DevRef(dev) + " to delete logical child Dev " + new DevRef(child) + " with DevUse " + child.getDevUse());
							}
							session.delete(child);
							continue;
						}
					}
					// In all other cases, simply remove the association to the logical parent and clear DevUse
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of Dev " + new DevRef(dev) + " to clear DevUse and logicalParent of logical child Dev " + new DevRef(child) + " with DevUse " + child.getDevUse());
					}
					// Any other child loses its logical parent. Its DevUse is reset only if it had
					// one.
					child.setLogicalParent(null);
					if (child.getDevUse() != null) {
						// Actuators that served as the reader's beeper, green LED or red LED are
						// disabled as well as detached. Other actuator uses keep their enabled
						// flag.
						if ((child.getDevUse() == DevUse.ACTUATOR_CRED_READER_BEEPER) || (child.getDevUse() == DevUse.ACTUATOR_CRED_READER_LED_GREEN) || (child.getDevUse() == DevUse.ACTUATOR_CRED_READER_LED_RED)) {
							// Disable actuators that served as reader beeper or LEDs
							child.setEnabled(false);
						}

						child.setDevUse(null);
						// Cast through ObjectModel.proxySafeCast instead of a plain cast, because
						// the child can be a Hibernate proxy of Dev and not an Actuator instance.
						// A cleared-use actuator also has its invert flag reset to false when it
						// has an ActuatorConfig.
						if (child.getDevType() == DevType.ACTUATOR) {
							final Actuator actuator = ObjectModel.proxySafeCast(child, Actuator.class);
							final ActuatorConfig actuatorConfig = actuator.getActuatorConfig();
							if (actuatorConfig != null) {
								actuatorConfig.setInvert(false);
							}
						}
					}
				}
			}
		}
		
		// Pattern matched here: the Door sits on a sub IO controller, and that sub controller sits
		// on a main (non-sub) IO controller. Only then are the Door's logical-child readers
		// checked for a cousin on another sub controller under the same main controller.
		if (CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN) {
			if ((entity instanceof Dev) && (((Dev) entity).getDevType() == DevType.DOOR)) {
				final Dev door = (Dev) entity;
				if (logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(entity) + "CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN: door=" + new DevRef(door));
				}
				final Dev doorPhysicalParent = door.getPhysicalParent();
				// The Door's physical parent must be an IO_CONTROLLER with sub type
				// IO_CONTROLLER_SUB. A Door mounted directly on a main controller never triggers
				// this cascade.
				if ((doorPhysicalParent != null) && (doorPhysicalParent.getDevType() == DevType.IO_CONTROLLER) && (doorPhysicalParent.getDevSubType() == DevSubType.IO_CONTROLLER_SUB)) {
					if (logger.isTraceEnabled()) {
						logger.trace(Logging.logPrefix(entity) + "CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN: doorPhysicalParent=" + new DevRef(doorPhysicalParent));
					}
					final Dev doorPhysicalGrandParent = doorPhysicalParent.getPhysicalParent();
					// The grandparent must be an IO controller that is not itself a sub
					// controller. It is the shared ancestor the reader is compared against below.
					if ((doorPhysicalGrandParent != null) && (doorPhysicalGrandParent.getDevType() == DevType.IO_CONTROLLER) && (doorPhysicalGrandParent.getDevSubType() != DevSubType.IO_CONTROLLER_SUB)) {
						if (logger.isTraceEnabled()) {
							logger.trace(Logging.logPrefix(entity) + "CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN: doorPhysicalGrandParent=" + new DevRef(doorPhysicalGrandParent));
						}
						// Now that we have checked for a cousin sub-panel controller, look for the associated OSDP reader
						if (door.getLogicalChildren() != null) {
							for (final Dev child : door.getLogicalChildren()) {
								if (child.getDevType() == DevType.CRED_READER) {
									if (logger.isTraceEnabled()) {
										logger.trace(Logging.logPrefix(entity) + "CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN: credReader=" + new DevRef(child));
									}
									final Dev credReaderPhysicalParent = child.getPhysicalParent();
									// The reader must also hang off a sub controller, which may
									// differ from the Door's own sub controller, hence "cousin".
									if ((credReaderPhysicalParent != null) && (credReaderPhysicalParent.getDevType() == DevType.IO_CONTROLLER) && (credReaderPhysicalParent.getDevSubType() == DevSubType.IO_CONTROLLER_SUB)) {
										if (logger.isTraceEnabled()) {
											logger.trace(Logging.logPrefix(entity) + "CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN: credReaderPhysicalParent=" + new DevRef(credReaderPhysicalParent));
										}
										// Confirm that the CredReader has the same physical grandparent as the Door
										final Dev credReaderPhysicalGrandParent = credReaderPhysicalParent.getPhysicalParent();
										// Grandparents are compared by unid, not by object
										// identity. Example: Door on sub S1 under main M, reader
										// on sub S2 under M, so the unids match and the reader
										// qualifies. A reader on sub S3 under another main
										// controller M2 is left alone.
										if ((credReaderPhysicalGrandParent != null) && NullSafe.equals(credReaderPhysicalGrandParent.getUnid(), doorPhysicalGrandParent.getUnid())) {
											if (logger.isTraceEnabled()) {
												logger.trace(Logging.logPrefix(entity) + "CASCADE_DELETE_DOOR_TO_DELETE_OSDP_READER_COUSIN: credReaderPhysicalGrandParent=" + new DevRef(credReaderPhysicalGrandParent));
											}
											final CredReader credReader = ObjectModel.proxySafeCast(child, CredReader.class);
											// Among matching readers, only those whose config comm
											// type is OSDP_HALF_DUPLEX are deleted. Readers with
											// other comm types stay as detached logical children.
											if (credReader.getCredReaderConfig().getCommType() == CredReaderCommType.OSDP_HALF_DUPLEX) {
												logger.info(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(door) + " to delete OSDP reader " + new DevRef(credReader));
												session.delete(credReader);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// A DevDataTemplate can be linked to Devs as their primary or as their secondary template.
		// The two collections are cleared separately, and each side also has its apply setting
		// nulled.
		if (CASCADE_DELETE_DEV_DATA_TEMPLATE_TO_REMOVE_FROM_DEV) {
			if (entity instanceof DevDataTemplate) {
				final DevDataTemplate devDataTemplate = (DevDataTemplate) entity;
				if (devDataTemplate.getDevs() != null) {
					for (final Dev dev : devDataTemplate.getDevs()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of DevDataTemplate " + new DevDataTemplateRef(devDataTemplate) + " to clear from Dev " + new DevRef(dev));
						}
						// Loads the Dev and its DevConfig before the setters run, since the Dev
						// came from a lazy collection and may still be a proxy.
						Hibernate.initialize(dev);
						Hibernate.initialize(dev.getDevConfig());
						dev.setDevDataTemplate(null);
						dev.setApplyDevDataTemplate(null);
					}
				}
				if (devDataTemplate.getDevsWithSecondary() != null) {
					for (final Dev dev : devDataTemplate.getDevsWithSecondary()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of (secondary) DevDataTemplate " + new DevDataTemplateRef(devDataTemplate) + " to clear from Dev " + new DevRef(dev));
						}
						Hibernate.initialize(dev);
						Hibernate.initialize(dev.getDevConfig());
						dev.setSecondaryDevDataTemplate(null);
						dev.setApplySecondaryDevDataTemplate(null);
					}
				}
			}
		}
		
		// Detaches the deleted CredDesign from every Cred and CredHolder that uses it. The Creds
		// and CredHolders themselves are kept.
		if (CASCADE_DELETE_CRED_DESIGN_TO_REMOVE_FROM_CRED_CRED_HOLDER) {
			if (entity instanceof CredDesign) {
				final CredDesign credDesign = (CredDesign) entity;
				if (credDesign.getCreds() != null) {
					for (final Cred cred : credDesign.getCreds()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of CredDesign " + new CredDesignRef(credDesign) + " to clear from Cred " + new CredRef(cred));
						}
						cred.setCredDesign(null);
						Hibernate.initialize(cred);
					}
				}
				if (credDesign.getCredHolders() != null) {
					for (final CredHolder credHolder : credDesign.getCredHolders()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of CredDesign " + new CredDesignRef(credDesign) + " to clear from CredHolder " + new CredHolderRef(credHolder));
						}
						credHolder.setCredDesign(null);
						Hibernate.initialize(credHolder);
						// Also loads the holder's Creds collection after clearing the design.
						Hibernate.initialize(credHolder.getCreds());
					}
				}
			}
		}
		
		// The ControlledArea is reached by a plain cast once the DevType is CONTROLLED_AREA. It is
		// referenced three ways: as the controlledArea of member Devs, as the exit area of Doors
		// and as the entry area of Doors.
		if (CASCADE_DELETE_CONTROLLED_AREA_TO_REMOVE_FROM_DEV) {
			if ((entity instanceof Dev) && (((Dev) entity).getDevType() == DevType.CONTROLLED_AREA)) {
				final ControlledArea controlledArea = (ControlledArea) entity;
				if (controlledArea.getMembers() != null) {
					for (final Dev dev : controlledArea.getMembers()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of ControlledArea " + new ControlledAreaRef(controlledArea) + " to clear from Dev " + new DevRef(dev));
						}
						Hibernate.initialize(dev);
						Hibernate.initialize(dev.getDevConfig());
						dev.setControlledArea(null);
					}
				}
				if (controlledArea.getExitMembers() != null) {
					for (final Door door : controlledArea.getExitMembers()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of (exit) ControlledArea " + new ControlledAreaRef(controlledArea) + " to clear from Door " + new DoorRef(door));
						}
						Hibernate.initialize(door);
						Hibernate.initialize(door.getDoorConfig());
						door.setExitArea(null);
					}
				}
				// Entry Doors need more than the reference cleared, because their anti-passback
				// can be keyed on the entry area.
				if (controlledArea.getEntryMembers() != null) {
					for (final Door door : controlledArea.getEntryMembers()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of (entry) ControlledArea " + new ControlledAreaRef(controlledArea) + " to clear from Door " + new DoorRef(door));
						}
						Hibernate.initialize(door);
						Hibernate.initialize(door.getDoorConfig());
						door.setEntryArea(null);
						// Each link of the chain is checked for null, because a Door may have no
						// DoorConfig or no ApbConfig. Only the CONTROLLED_AREA method is reset.
						if ((door.getDoorConfig() != null) && (door.getDoorConfig().getApbConfig() != null) && (door.getDoorConfig().getApbConfig().getApbMethod() == ApbMethod.CONTROLLED_AREA)) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of (entry) ControlledArea " + new ControlledAreaRef(controlledArea) + " to clear APB from Door " + new DoorRef(door));
							}
							// APB is turned off with method NONE, and mode, timed flag and timed
							// duration are nulled, so the Door does not keep controlled-area
							// anti-passback without an entry area. Exit members above get no such
							// reset.
							door.getDoorConfig().getApbConfig().setApbMethod(ApbMethod.NONE);
							door.getDoorConfig().getApbConfig().setApbMode(null);
							door.getDoorConfig().getApbConfig().setApbTimed(null);
							door.getDoorConfig().getApbConfig().setApbTimedDuration(null);
						}
					}
				}
			}
		}
		
		// MapViewDevReferences of a deleted Dev are deleted outright. Each one is first removed
		// from the layers that list it.
		if (CASCADE_DELETE_DEV_TO_REMOVE_FROM_MAP_VIEW_DEV_REFERENCE) {
			if ((entity instanceof Dev) && (((Dev) entity).getMapViewDevReferences() != null)) {
				// copy in case of concurrent modification
				final Dev dev = (Dev) entity;
				final List<MapViewDevReference> mapViewDevRefs = new ArrayList<>(
						dev.getMapViewDevReferences());
				for (final MapViewDevReference mapViewDevReference : mapViewDevRefs) {
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(dev) + " to remove MapViewDevReference unid=" + mapViewDevReference.getUnid() + " from all MapViewLayers");
					}
					Hibernate.initialize(mapViewDevReference.getMapViewLayers());
					// The layer collection is copied as well, so that removing the reference from
					// each layer's devReferences cannot disturb the loop.
					List<MapViewLayer> layersToUpdate = new ArrayList<>(
							mapViewDevReference.getMapViewLayers());
					for (final MapViewLayer mapViewLayer : layersToUpdate) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: removing MapViewDevReference unid=" + mapViewDevReference.getUnid() + " from MapViewLayer unid=" + mapViewLayer.getUnid());
						}
						Hibernate.initialize(mapViewLayer.getDevReferences());
						mapViewLayer.getDevReferences().remove(mapViewDevReference);
					}
					// Deleted only after every layer has dropped it, so no layer's collection
					// still holds the deleted reference.
					session.delete(mapViewDevReference);
				}
			}
		}
		
		// StorageLockerStatusWidgets tied to the Dev are deleted. Each is first removed from its
		// screen's widget list when it has a screen.
		if (CASCADE_DELETE_DEV_TO_DELETE_STORAGE_LOCKER_STATUS_WIDGET) {
			if ((entity instanceof Dev) && (((Dev) entity).getStorageLockerStatusWidgets() != null)) {
				final Dev dev = (Dev) entity;
				for (final StorageLockerStatusWidget storageLockerStatusWidget : dev.getStorageLockerStatusWidgets()) {
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(dev) + " to delete StorageLockerStatusWidget unid=" + storageLockerStatusWidget.getUnid());
					}
					Hibernate.initialize(storageLockerStatusWidget);
					// A widget without a screen only logs a warning, and it is still deleted on
					// the next step.
					if (storageLockerStatusWidget.getScreen() == null) {
						logger.warn(Logging.logPrefix(entity) + "cascadeBeforeDelete: null Screen for StorageLockerStatusWidget unid=" + storageLockerStatusWidget.getUnid());
					} else {
						storageLockerStatusWidget.getScreen().getWidgets().remove(storageLockerStatusWidget);
					}
					session.delete(storageLockerStatusWidget);
				}
			}
		}
		
		// A Dev can be named in four AppCredPrefs places. Three are specific device, controller
		// and controlled-area restriction lists, from which the Dev is removed. The fourth is the
		// single credEnrollmentDev field, which is nulled.
		if (CASCADE_DELETE_DEV_TO_REMOVE_FROM_APP_CRED_PREFS) {
			if (entity instanceof Dev) {
				Dev dev = (Dev) entity;
				if (dev.getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction() != null) {
					for (final AppCredPrefs appCredPrefs : dev.getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(dev) + " to clear from AppCredPrefs (EvtModulePrefs/EvtRestriction/GeneralDevRestriction/SpecificDevRestriction) unid=" + appCredPrefs.getUnid());
						}
						// Loaded first so the long getter chain runs on a real object and not an
						// uninitialized proxy.
						Hibernate.initialize(appCredPrefs);
						appCredPrefs.getEvtModulePrefs().getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().remove(dev);
					}
				}
				if (dev.getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction() != null) {
					for (final AppCredPrefs appCredPrefs : dev.getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(dev) + " to clear from AppCredPrefs (EvtModulePrefs/EvtRestriction/GeneralDevRestriction/SpecificControllerRestriction) unid=" + appCredPrefs.getUnid());
						}
						Hibernate.initialize(appCredPrefs);
						appCredPrefs.getEvtModulePrefs().getEvtRestriction().getGeneralDevRestriction().getSpecificControllerRestriction().getDevs().remove(dev);
					}
				}
				if (dev.getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction() != null) {
					for (final AppCredPrefs appCredPrefs : dev.getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(dev) + " to clear from AppCredPrefs (EvtModulePrefs/EvtRestriction/GeneralDevRestriction/SpecificControlledAreaRestriction) unid=" + appCredPrefs.getUnid());
						}
						Hibernate.initialize(appCredPrefs);
						appCredPrefs.getEvtModulePrefs().getEvtRestriction().getGeneralDevRestriction().getSpecificControlledAreaRestriction().getDevs().remove(dev);
					}
				}
				if (dev.getAppCredPrefs_CredEnrollmentDev() != null) {
					for (final AppCredPrefs appCredPrefs : dev.getAppCredPrefs_CredEnrollmentDev()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(dev) + " to clear from AppCredPrefs (credEnrollmentDev) unid=" + appCredPrefs.getUnid());
						}
						Hibernate.initialize(appCredPrefs);
						appCredPrefs.setCredEnrollmentDev(null);
					}
				}
			}
		}
		
		// Clears the deleted area or door from credential state snapshots. The two cases are
		// exclusive through the DevType else-if, and other Dev types skip this block.
		if (CASCADE_DELETE_DEV_TO_REMOVE_FROM_CRED_HOLDER_STATE_RECORD) {
			if (entity instanceof Dev) {
				Dev dev = (Dev) entity;
				if (dev.getDevType() == DevType.CONTROLLED_AREA) {
					ControlledArea controlledArea = ObjectModel.proxySafeCast(dev, ControlledArea.class);
					if (controlledArea.getCredHolderStateRecords() != null) {
						for (final CredHolderStateRecord credHolderStateRecord : controlledArea.getCredHolderStateRecords()) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new ControlledAreaRef(controlledArea) + " to clear from CredHolderStateRecord unid=" + credHolderStateRecord.getUnid());
							}
							Hibernate.initialize(credHolderStateRecord);
							// The state is moved out of the deleted area: its area is nulled and
							// inControlledArea becomes false, so the state does not claim presence
							// in an area that has no area set.
							credHolderStateRecord.getCredHolderState().setControlledArea(null);
							credHolderStateRecord.getCredHolderState().setInControlledArea(false);
						}
					}
					if (controlledArea.getCredStateRecords() != null) {
						for (final CredStateRecord credStateRecord : controlledArea.getCredStateRecords()) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new ControlledAreaRef(controlledArea) + " to clear from CredStateRecord unid=" + credStateRecord.getUnid());
							}
							Hibernate.initialize(credStateRecord);
							credStateRecord.getCredState().setControlledArea(null);
							credStateRecord.getCredState().setInControlledArea(false);
						}
					}
				} else if (dev.getDevType() == DevType.DOOR) {
					Door door = ObjectModel.proxySafeCast(dev, Door.class);
					if (door.getCredHolderStateRecords() != null) {
						for (final CredHolderStateRecord credHolderStateRecord : door.getCredHolderStateRecords()) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DoorRef(door) + " to clear from CredHolderStateRecord unid=" + credHolderStateRecord.getUnid());
							}
							Hibernate.initialize(credHolderStateRecord);
							credHolderStateRecord.getCredHolderState().setAccessGrantedDoor(null);
						}
					}
					if (door.getCredStateRecords() != null) {
						for (final CredStateRecord credStateRecord : door.getCredStateRecords()) {
							if (logger.isDebugEnabled()) {
								logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DoorRef(door) + " to clear from CredStateRecord unid=" + credStateRecord.getUnid());
							}
							Hibernate.initialize(credStateRecord);
							credStateRecord.getCredState().setAccessGrantedDoor(null);
						}
					}
				}
			}
		}
		
		// Every kind of reference to the deleted Loc is nulled or removed: Devs, DevDataTemplates,
		// MapViews, MapViewLocReferences, VideoGrids, and AppCredPrefs location restrictions. None
		// of these entities is deleted.
		if (CASCADE_DELETE_LOC_TO_REMOVE_FROM_ALL) {
			if (entity instanceof Loc) {
				Loc loc = (Loc) entity;
				if (loc.getDevs() != null) {
					for (final Dev dev : loc.getDevs()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new LocRef(loc) + " to clear from Dev " + new DevRef(dev));
						}
						// As with the template cascade, the Dev and its DevConfig are loaded
						// before setLoc. The same goes for each DevDataTemplate and its DevConfig
						// below.
						Hibernate.initialize(dev);
						Hibernate.initialize(dev.getDevConfig());
						dev.setLoc(null);
					}
				}
				if (loc.getDevDataTemplates() != null) {
					for (final DevDataTemplate devDataTemplate : loc.getDevDataTemplates()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new LocRef(loc) + " to clear from DevDataTemplate " + new DevDataTemplateRef(devDataTemplate));
						}
						Hibernate.initialize(devDataTemplate);
						Hibernate.initialize(devDataTemplate.getDevConfig());
						devDataTemplate.setLoc(null);
					}
				}
				if (loc.getMapViews() != null) {
					for (final MapView mapView : loc.getMapViews()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new LocRef(loc) + " to clear from MapView " + new MapViewRef(mapView));
						}
						Hibernate.initialize(mapView);
						mapView.setLoc(null);
					}
				}
				if (loc.getMapViewLocReferences() != null) {
					for (final MapViewLocReference mapViewLocReference : loc.getMapViewLocReferences()) {
						if (logger.isDebugEnabled()) {
							logger.debug("cascadeBeforeDelete: cascading delete of " + new LocRef(loc) + " to clear from MapViewLocReference unid=" + mapViewLocReference.getUnid());
						}
						Hibernate.initialize(mapViewLocReference);
						mapViewLocReference.setLoc(null);
					}
				}
				if (loc.getVideoGrids() != null) {
					for (final VideoGrid videoGrid : loc.getVideoGrids()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new LocRef(loc) + " to clear from VideoGrid " + new VideoGridRef(videoGrid));
						}
						Hibernate.initialize(videoGrid);
						videoGrid.setLoc(null);
					}
				}
				// Here the Loc is removed from a restriction list, not nulled, because the
				// restriction holds a collection of Locs.
				if (loc.getAppCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction() != null) {
					for (final AppCredPrefs appCredPrefs : loc.getAppCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new LocRef(loc) + " to clear from AppCredPrefs (EvtModulePrefs/EvtRestriction/LocRestriction) unid=" + appCredPrefs.getUnid());
						}
						Hibernate.initialize(appCredPrefs);
						appCredPrefs.getEvtModulePrefs().getEvtRestriction().getLocRestriction().getLocs().remove(loc);
					}
				}
			}
		}
		
		// MapViewLinkReferences pointing at the deleted MapView keep existing, but with a null
		// target MapView.
		if (CASCADE_DELETE_MAP_VIEW_TO_REMOVE_FROM_ALL) {
			if (entity instanceof MapView) {
				MapView mapView = (MapView) entity;
				if (mapView.getMapViewLinkReferences() != null) {
					for (final MapViewLinkReference mapViewLinkReference : mapView.getMapViewLinkReferences()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new MapViewRef(mapView) + " to clear from MapViewLinkReference unid=" + mapViewLinkReference.getUnid());
						}
						Hibernate.initialize(mapViewLinkReference);
						mapViewLinkReference.setMapView(null);
					}
				}
			}
		}
		
		// The deleted Dev is taken out of each DevGroup's members collection.
		if (CASCADE_DELETE_DEV_TO_REMOVE_AS_LOGICAL_PARENT) {
			if (entity instanceof Dev) {
				Dev dev = (Dev) entity;
				for (final DevGroup devGroup : dev.getDevGroups_thisDevIsMember()) {
					logger.info(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new DevRef(dev) + " to remove from " + new DevGroupRef(devGroup));
					devGroup.getMembers().remove(dev);
				}
			}
		}
		
		// Privs keep their schedule restriction object, but it loses its Sched. Each Priv is
		// loaded before the chain is walked.
		if (CASCADE_DELETE_SCHED_TO_CLEAR_FROM_PRIV_SCHED_RESTRICTION) {
			if ((entity instanceof Sched) && (((Sched) entity).getPrivs() != null)) {
				Sched sched = (Sched) entity;
				for (final Priv priv : sched.getPrivs()) {
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of Sched " + sched.getUnid() + " to clear SchedRestriction from Priv " + priv.getUnid());
					}
					Hibernate.initialize(priv);
					priv.getSchedRestriction().setSched(null);
				}
			}
		}
		
		// The deleted Account is removed from every AppCredPrefs account-restriction list that
		// names it.
		if (CASCADE_DELETE_ACCOUNT_TO_CLEAR_FROM_ACCOUNT_RESTRICTION) {
			if (entity instanceof Account) {
				Account a = (Account) entity;
				if (a.getAppCredPrefs_EvtModulePrefs_EvtRestriction_AccountRestriction() != null) {
					for (final AppCredPrefs appCredPrefs : a.getAppCredPrefs_EvtModulePrefs_EvtRestriction_AccountRestriction()) {
						if (logger.isDebugEnabled()) {
							logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of Account " + a.getUnid() + " to clear AccountRestriction from AppCredPrefs " + appCredPrefs.getUnid());
						}
						Hibernate.initialize(appCredPrefs);
						appCredPrefs.getEvtModulePrefs().getEvtRestriction().getAccountRestriction().getAccounts().remove(a);
					}
				}
			}
		}
		
		// Applies only to an IO_CONTROLLER whose sub type is IO_CONTROLLER_INTEGRATION and whose
		// DevMod is the integration module checked here. It deletes every ExternalAccount of the
		// matching DevPlatform that shares the controller's Account.
		if (CASCADE_DELETE_ALLEGION_ENGAGE_INTEGRATION_CONTROLLER_TO_DELETE_EXTERNAL_ACCOUNT) {
			if ((entity instanceof Dev) && (((Dev) entity).getDevType() == DevType.IO_CONTROLLER) && (((Dev) entity).getDevSubType() == DevSubType.IO_CONTROLLER_INTEGRATION) && (((Dev) entity).getDevMod() == DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION)) {
				final Dev dev = (Dev) entity;
				if (logger.isDebugEnabled()) {
					logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: looking for ExternalAccount to delete for ALLEGION_ENGAGE integration controller " + new DevRef(dev));
				}
				final StringBuilder hql = new StringBuilder("FROM ExternalAccount ea WHERE ea.devPlatform = :devPlatform");
				// The account condition is chosen at build time because "= :account" with a null
				// parameter matches no rows in SQL. A controller with no Account therefore matches
				// ExternalAccounts whose account IS NULL.
				if (dev.getAccount() != null) {
					hql.append(" AND ea.account = :account");
				} else {
					hql.append(" AND ea.account IS NULL");
				}
				final Query query = session.createQuery(hql.toString());
				// MANUAL flush mode stops this query from auto-flushing the session while the
				// delete is still in progress.
				query.setHibernateFlushMode(FlushMode.MANUAL);
				query.setParameter("devPlatform", DevPlatform.ALLEGION_ENGAGE);
				if (dev.getAccount() != null) {
					// The parameter is bound only when the matching placeholder was appended
					// above. Binding it for the IS NULL form would fail, because the query has no
					// :account parameter.
					query.setParameter("account", dev.getAccount());
				}
				final List<ExternalAccount> externalAccounts = query.list();
				for (final ExternalAccount externalAccount : externalAccounts) {
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of ALLEGION_ENGAGE integration controller " + new DevRef(dev) + " to delete ExternalAccount " + new ExternalAccountRef(externalAccount));
					}
					session.delete(externalAccount);
				}
			}
		}
		
		// Each topmost NodeLinked entity class is queried for rows on the deleted Node. Loaded
		// entities that survive are moved to another node, and a bulk update nulls the node on
		// remaining rows in the database.
		if (CASCADE_DELETE_NODE_TO_CLEAR_FROM_NODE_LINKED) {
			if (entity instanceof Node) {
				Node node = (Node) entity;
				for (Class<?> nodeLinkedClass : getNodeLinkedEntityClasses(session)) {
					@SuppressWarnings("unchecked")
					org.hibernate.query.Query<?> query = (org.hibernate.query.Query<?>)
							session.createQuery("FROM " + nodeLinkedClass.getName() + " e WHERE e.node = :node");
					query.setHibernateFlushMode(FlushMode.MANUAL);
					query.setParameter("node", node);
					List<?> nodeLinkedList = query.list();
					// With no rows for this class, both the relink loop and the bulk update are
					// skipped.
					if (nodeLinkedList.isEmpty()) {
						continue;
					}
					for (Object o : nodeLinkedList) {
						// KeepOtherAccountChildrenDeleteEventListener.isDeleted is used here as
						// "already being deleted in this session". Such an entity and entities
						// whose account is being deleted are left on the doomed node.
						if (KeepOtherAccountChildrenDeleteEventListener.isDeleted(session, o)) {
							// This entity is being deleted itself, so it need not be moved to another node
							continue;
						}
						Account account = (o instanceof AccountLinked) ? ((AccountLinked) o).getAccount() : null;
						if ((account != null) && KeepOtherAccountChildrenDeleteEventListener.isDeleted(session, account)) {
							// This entity's account is being deleted, so it need not be moved either
							continue;
						}
						// May return null, in which case the entity is set to have no node at all.
						Node newNode = findSurvivingNodeForRelink(session, account, node);
						logger.info(Logging.logPrefix(entity) + "cascadeBeforeDelete: cascading delete of " + new NodeRef(node) + " to move " + Logging.toRefString(o) + " to node " + ((newNode == null) ? "null" : new NodeRef(newNode).toString()));
						((NodeLinked) o).setNode(newNode);
					}
					// Clear any remaining references to the deleted node with a bulk update; MANUAL flush mode keeps
					// the session from being flushed before the update runs
					org.hibernate.query.Query<?> update = (org.hibernate.query.Query<?>)
							session.createQuery("UPDATE " + nodeLinkedClass.getName() + " e SET e.node = NULL WHERE e.node = :node");
					update.setHibernateFlushMode(FlushMode.MANUAL);
					update.setParameter("node", node);
					update.executeUpdate();
				}
			}
		}
		
		// The default Hibernate cascade runs last, after all custom detaching and deleting above.
		super.cascadeBeforeDelete(session,
				persister,
				entity,
				entityEntry,
				transientEntities);
	}
	
	/**
	 * Finds a surviving node that is suitable to be selected as the node of objects that currently hang off of the
	 * provided <tt>deletedNode</tt>. Looks at all other nodes of the owning account to find one that is not also being
	 * deleted. If none are identified, then we will walk up the parent tree, looking for a node that is not being
	 * deleted. If none is found, then we will return <tt>null</tt>.
	 * 
	 * @param session current Hibernate session
	 * @param account account that owns the data to relink, may be null
	 * @param deletedNode node to be deleted and to relink the objects of
	 * @return node to relink the objects to
	 */
	private Node findSurvivingNodeForRelink(EventSource session, Account account, Node deletedNode) {
		// First, check for other nodes owned by this account
		if (account != null) {
			// Looks first among the account's other nodes, excluding the deleted one. The query
			// has no ORDER BY, so when several survive, the database order decides which is
			// returned.
			@SuppressWarnings("unchecked")
			org.hibernate.query.Query<Node> query = (org.hibernate.query.Query<Node>)
					session.createQuery("FROM " + Node.class.getName() + " n WHERE n.account = :account AND n <> :deletedNode", Node.class);
			query.setHibernateFlushMode(FlushMode.MANUAL);
			query.setParameter("account", account);
			query.setParameter("deletedNode", deletedNode);
			List<Node> accountNodeList = query.list();
			for (Node n : accountNodeList) {
				if (!KeepOtherAccountChildrenDeleteEventListener.isDeleted(session, n)) {
					return n;
				}
			}
		}
		// Second, walk up the tree until a node is found that isn't being deleted
		Node n = deletedNode.getParent();
		// Climbs parents past nodes that are themselves being deleted. Example: deleting C whose
		// parent B is also being deleted and whose grandparent A is not returns A. If every
		// ancestor is being deleted, or C has no parent, the result is null.
		while ((n != null) && KeepOtherAccountChildrenDeleteEventListener.isDeleted(session, n)) {
			n = n.getParent();
		}
		return n;
	}

	/**
	 * Written only once a complete unmodifiable list exists. Being volatile, other threads see
	 * that finished list or null, and never a partial one. Threads that race on the first call
	 * each compute it from the same metamodel.
	 */
	private static volatile List<Class<?>> nodeLinkedEntityClasses;

	/**
	 * Returns the topmost mapped entity classes that implement NodeLinked and that map a property named "node"
	 * referencing a Node entity.
	 * 
	 * The list is computed once from the Hibernate metamodel and then cached.
	 */
	private static List<Class<?>> getNodeLinkedEntityClasses(EventSource session) {
		if (nodeLinkedEntityClasses != null) {
			return nodeLinkedEntityClasses;
		}

		// Compute every class that will need to be considered, based on the Hibernate metamodel.
		List<Class<?>> candidateClasses = new ArrayList<>();
		// Scans every entity persister of the session factory. Unmapped or non-NodeLinked classes
		// and classes without a "node" property are skipped.
		for (EntityPersister entityPersister : session.getFactory().getMetamodel().entityPersisters().values()) {
			Class<?> clazz = entityPersister.getMappedClass();
			if (clazz == null) {
				continue;
			}
			if (!NodeLinked.class.isAssignableFrom(clazz)) {
				continue;
			}
			if (!Arrays.asList(entityPersister.getPropertyNames()).contains("node")) {
				continue;
			}
			// Filter elements that are NodeLinked, but that are not mapped through a reference to a Node
			Type nodeType = entityPersister.getPropertyType("node");
			// The "node" property must be an entity association whose associated entity name is
			// Node's class name. A NodeLinked class whose node is stored another way is excluded.
			if ((nodeType instanceof EntityType) && Node.class.getName().equals(((EntityType) nodeType).getAssociatedEntityName())) {
				candidateClasses.add(clazz);
			}
		}

		// Keep only classes that are not subclasses of another candidate class.
		List<Class<?>> newList = new ArrayList<>();
// Drops any candidate that has another candidate as a supertype. If A and its subclass B both
// qualify, only A is kept, because a polymorphic "FROM A" query already returns B rows and a
// separate B pass would relink them twice.
superTypeCandidates:
		for (Class<?> candidateClass : candidateClasses) {
			for (Class<?> candidateClass2 : candidateClasses) {
				if ((candidateClass != candidateClass2) && candidateClass2.isAssignableFrom(candidateClass)) {
					continue superTypeCandidates;
				}
			}
			newList.add(candidateClass);
		}
		// Wrapped unmodifiable before publication, so callers cannot change the shared cached
		// list.
		nodeLinkedEntityClasses = Collections.unmodifiableList(newList);
		return nodeLinkedEntityClasses;
	}

	/**
	 * Runs for each delete event before the default handling, including deletes issued by the
	 * cascades above through session.delete.
	 */
	@Override
	public void onDelete(final DeleteEvent event, final Set transientEntities) throws HibernateException {
		if (logger.isTraceEnabled()) {
			logger.trace("onDelete: " + event + ", transientEntities=" + transientEntities);
		}
		// Unwrapped so that getClass() gives the real entity class and not the proxy's generated
		// subclass.
		final Object entity = unwrapIfProxy(event.getObject());
		if (entity instanceof IntUnique) {
			// The entity's class and unid are registered with DeleteValidationSuppressor before
			// super.onDelete runs. Entities that are not IntUnique are not registered.
			DeleteValidationSuppressor.register(entity.getClass(), ((IntUnique) entity).getUnid());
		}
		super.onDelete(event, transientEntities);
	}

	private Object unwrapIfProxy(final Object entity) {
		// Through the proxy's lazy initializer, getImplementation loads the target entity if the
		// proxy was not yet initialized. Non-proxy objects are returned unchanged.
		if (entity instanceof HibernateProxy) {
			return ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
		}
		return entity;
	}
}
