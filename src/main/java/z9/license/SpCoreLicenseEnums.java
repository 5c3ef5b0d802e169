package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 *   <p>Compact-bundle byte mapping for {@link Bundle} values.</p>
 */
@NoObfuscate( reason = NoObfuscateReason.EXTERNAL )
public final class SpCoreLicenseEnums
{
   
   private SpCoreLicenseEnums()
   {
   }
   
   
   /**
    * null maps to 0; any other value maps to (ordinal + 1). NEVER remove or reorder existing
    * {@link Bundle} values.
    */
   @SuppressWarnings( "deprecation" )
   public static int toCompactBundleByte( @CheckForNull final Bundle bundle )
   {
      if( bundle == null )
      {
         return( 0 );
      }
      
      // The result must fit in one unsigned byte, and 0 is reserved for null. The highest allowed
      // ordinal, 254, therefore encodes as 255.
      if( bundle.ordinal() > MAX_COMPACT_BUNDLE_ORDINAL )
      {
         throw( new IllegalArgumentException( "Bundle " + bundle + " (ordinal " + bundle.ordinal() +
                                              ") is server-only and cannot be written into a compact license" +
                                              " (max ordinal " + MAX_COMPACT_BUNDLE_ORDINAL + ")" ) );
      }
      
      
      return( bundle.ordinal() + 1 );
   }
   
   
   // Highest Bundle ordinal that still fits into a compact license byte; bundles above it are server-only.
   public static final int MAX_COMPACT_BUNDLE_ORDINAL = 254;
}
