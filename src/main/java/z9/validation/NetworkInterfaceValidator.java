/*
 * Checks that an enabled network interface using the static address method has a non-blank
 * address, netmask and gateway. They are tested in that order, so only the first missing one is
 * reported. A disabled interface, or any method other than static, passes unchecked, and the
 * DISABLE switch accepts everything. Each failure logs the reason and replaces the default message
 * with a field-specific message key.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.network.NetworkAddressMethod;
import z9.om.network.NetworkInterface;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NetworkInterfaceValidator
   implements ConstraintValidator<NetworkInterfaceValid, NetworkInterface>
{
   private static final Logger logger = LogManager.getLogger(NetworkInterfaceValidator.class);

   /**
    * Read once when the class loads; only the exact value true of system property
    * NetworkInterfaceValidator.DISABLE turns the check off, so changing the property later has no
    * effect.
    */
   private static final boolean DISABLE = NullSafe.equals(System.getProperty("NetworkInterfaceValidator.DISABLE"), "true");

   @Override
   public void initialize(final NetworkInterfaceValid constraintAnnotation)
   {
   }

   @Override
   public boolean isValid(final NetworkInterface value, final ConstraintValidatorContext context)
   {
      if (DISABLE)
      {
         if (logger.isTraceEnabled())
         {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         }
         return true;
      }

      // ignore not enabled
      if (!value.getEnabled())
      {
         return true;
      }

      // require address, netmask & gateway for static
      if (value.getMethod() == NetworkAddressMethod.STATIC)
      {
         if (NullSafe.isNullOrBlank(value.getAddress()))
         {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: address is empty");
            // A null context is tolerated so a direct call still gets the boolean result; no
            // message is set in that case.
            if (context != null)
            {
               // Suppressing the default violation leaves only the address-specific message
               // instead of both it and the constraint's generic one.
               context.disableDefaultConstraintViolation();
               context.buildConstraintViolationWithTemplate("{z9.validation.NetworkInterfaceValid.address.required.message}").addConstraintViolation();
            }
            return false;
         }
         if (NullSafe.isNullOrBlank(value.getNetmask()))
         {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: netmask is empty");
            if (context != null)
            {
               context.disableDefaultConstraintViolation();
               context.buildConstraintViolationWithTemplate("{z9.validation.NetworkInterfaceValid.netmask.required.message}").addConstraintViolation();
            }
            return false;
         }
         if (NullSafe.isNullOrBlank(value.getGateway()))
         {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: gateway is empty");
            if (context != null)
            {
               context.disableDefaultConstraintViolation();
               context.buildConstraintViolationWithTemplate("{z9.validation.NetworkInterfaceValid.gateway.required.message}").addConstraintViolation();
            }
            return false;
         }
      }

      // return success
      return true;
   }
}
