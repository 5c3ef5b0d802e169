/*
 * Gives a named object, or a device, a name the uniqueness validators accept by appending " 2", "
 * 3" and so on to its original name. The caller's object is renamed in place and checked again
 * after each change. Both methods restore the original name and throw once the tries run out. The
 * device method also picks its validators by device type and keeps each numbered name within a
 * length limit.
 */
package z9.db;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.importexport.demodata.DoorNamer;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Named;
import z9.om.dev.Dev;
import z9.om.dev.types.Controller;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.BasicConstraintValidatorContext;
import z9.validation.ControllerNameUnique;
import z9.validation.ControllerNameUniqueValidator;
import z9.validation.DevNameUnique;
import z9.validation.DevNameUniqueValidator;
import z9.validation.NonAutoNamedMaxValidator;
import z9.validation.UniqueName;
import z9.validation.UniqueNameValidator;

/**
 * Hackily ensures unique names.
 * 
 */
@Obfuscate
public final class UniqueNameHelper {
  // /////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Constants
  // /////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * The logger for this class.
   */
  private static final Logger logger = UnobfuscatedLoggerFactory
      .getLogger(UniqueNameHelper.class, "z9.db", "UniqueNameHelper");

  /**
   * The maximum number of tries.
   */
  static final int MAX_TRIES = 10000;
  
  
  // /////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors and Finalizers
  // /////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * Prevents instantiation.
   */
  private UniqueNameHelper() {
  }

  // /////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Methods
  // /////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * Hackily ensures unique names by appending a number to the name until it is unique.
   * 
   * @param value the named value
   * @param session Session
   */
  public static void ensureNameUnique(Named value, Session session) {
    String originalName = value.getName();
    UniqueNameValidator uniqueNameValidator = new UniqueNameValidator();
    uniqueNameValidator.setSessionFactory(session.getSessionFactory());
    
    // The suffix starts at 2, so the first retry of "Lobby" is "Lobby 2". If that is also taken,
    // the next try is "Lobby 3".
    int i = 2;
    int tries = 0;
    // The value keeps whatever name the caller gave it if the first check passes, and then nothing
    // is logged.
    while (!uniqueNameValidator.isValid(value, new BasicConstraintValidatorContext(UniqueName.class))) {
      // The check runs before each rename, so the loop throws only when tries reaches MAX_TRIES +
      // 1, after 10001 renames.
      if (tries > MAX_TRIES) {
        value.setName(originalName);

        // Too many tries...
        throw new RuntimeException("Unable to create unique name after " + MAX_TRIES + " tries");
      }

      // Each suffix is added to the saved original, not to the current name, so suffixes never
      // stack up as in "Lobby 2 3".
      value.setName(originalName + ' ' + i);
      i++;
      tries++;
    }
    
    if (tries > 0) {
      logger.info("Set unique name: " + value.getName());
    }
  } // ensureNameUnique

  /**
   * Hackily ensures unique dev names by shortening the name and appending a number until it is unique.
   * 
   * @param dev Dev
   * @param session Session
   */
  public static void ensureNameUnique_Dev(Dev dev, Session session) {
    int maxLength = NonAutoNamedMaxValidator.MAX;
    
    String originalName = dev.getName();
    final UniqueNameValidator unValidator;
    final ControllerNameUniqueValidator cnuValidator;
    // The device-name check always applies. Cameras, doors, areas, groups, elevators and node
    // devices also need the general unique-name check, IO controllers need the controller check,
    // and any other type gets only the device-name check.
    switch (dev.getDevType()) {
      case CAMERA:
      case DOOR:
      case CONTROLLED_AREA:
      case DEV_GROUP:
      case ELEVATOR:
      case NODE_DEV:
        unValidator = new UniqueNameValidator();
        unValidator.setSessionFactory(session.getSessionFactory());
        cnuValidator = null;
        break;
      case IO_CONTROLLER:
        unValidator = null;
        cnuValidator = new ControllerNameUniqueValidator();
        cnuValidator.setSessionFactory(session.getSessionFactory());
        break;
      default:
        unValidator = null;
        cnuValidator = null;
    }
    
    final DevNameUniqueValidator dnuValidator = new DevNameUniqueValidator();
    dnuValidator.setSessionFactory(session.getSessionFactory());
    
    // The name is shortened before the first check, so a long name can be stored shortened even
    // when no number is needed.
    if (originalName != null) {
      dev.setName(DoorNamer.shorten(originalName, maxLength));
    }
    
    int i = 2;
    int tries = 0;
    while (!dnuValidator.isValid(dev, new BasicConstraintValidatorContext(DevNameUnique.class)) ||
        unValidator != null && !unValidator.isValid(dev, new BasicConstraintValidatorContext(UniqueName.class)) ||
        cnuValidator != null && !cnuValidator.isValid((Controller)ObjectModel.proxySafeCast(dev, Controller.class), new BasicConstraintValidatorContext(ControllerNameUnique.class))) {
      if (tries > MAX_TRIES) {
        // This restores the unshortened original, not the shortened form.
        dev.setName(originalName);

        // Too many tries...
        throw new RuntimeException("Unable to create unique name after " + MAX_TRIES + " tries");
      }

      // The suffix length grows with the number, so "Name 9" leaves one more character for the
      // base than "Name 10" does.
      String numberedSuffix = ' ' + Integer.toString(i);
      // The base is always cut from the original, so the suffix fits under maxLength whatever its
      // length.
      String trimmedName = DoorNamer.shorten(originalName, maxLength - numberedSuffix.length());
      dev.setName(trimmedName + numberedSuffix);
      i++;
      tries++;
    }
    
    // Logging here also covers a name that was only shortened, not just one that was numbered.
    if (!NullSafe.equals(originalName, dev.getName())) {
      logger.info("Set unique name: " + dev.getName());
    }
  } // ensureNameUnique_Dev

} // UniqueNameHelper
