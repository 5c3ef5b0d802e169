package z9.util

import java.io.OutputStream
import java.io.PrintWriter

/** Convert magically to newlines only no matter what platform the JVM is running on. */
class LfPrintWriter( out: OutputStream ) : PrintWriter( out ) {
	/**
	 * Writes a bare LF, not the platform line separator, so output is the same on every OS.
	 */
	override fun println() = write("\n")		// doesn't throw IOException
	override fun println( x: Boolean ) = println( java.lang.String.valueOf( x ) )	// doesn't throw IOException
	override fun println( x: Char ) = println( java.lang.String.valueOf( x ) )	// doesn't throw IOException
	override fun println( x: Int ) = println( java.lang.String.valueOf( x ) )	// doesn't throw IOException
	override fun println( x: Long ) = println( java.lang.String.valueOf( x ) )	// doesn't throw IOException
	override fun println( x: Float ) = println( java.lang.String.valueOf( x ) )	// doesn't throw IOException
	override fun println( x: Double ) = println( java.lang.String.valueOf( x ) )	// doesn't throw IOException
	/**
	 * Every other overload funnels into println(String?), so only that and println() decide the
	 * line ending.
	 */
	override fun println( x: CharArray ) = println( String( x ) )	// doesn't throw IOException
	override fun println( x: String? ) {
		// Prints "null" for a null string, as PrintWriter does.
		val s: String = x ?: "null"
		write(s)	// no exceptions
		write("\n")	// no exceptions
	}
	override fun println( x: Any? ) = println( x?.toString() ?: "null" )	// doesn't throw IOException
}
