/*
 * Lets an HTTP request body be read more than once. The stream and the reader returned by the
 * getters record everything read through them, and resetStream switches them to replaying that
 * record. Each getter builds its caching wrapper on the first call and returns that same instance
 * afterwards. The byte stream writes into the outer cachedBytes buffer, while the reader keeps its
 * own StringBuilder. getCachedBodyContent prefers the reader's text and falls back to the bytes. A
 * replay covers only content read before the reset.
 */
package z9.webapp.servlets.jsonapi;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
class BufferedRequestWrapper extends HttpServletRequestWrapper {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger( BufferedRequestWrapper.class, "z9.webapp.servlets.jsonapi", "BufferedRequestWrapper");

	/**
	 * Filled by the inner CachedServletInputStream, one byte per read().
	 */
	private ByteArrayOutputStream cachedBytes;
	/**
	 * Counts resetStream calls for trace logging only. It is incremented even when neither wrapper
	 * exists.
	 */
	private int resetCount = 0;
	private CachedServletInputStream cachedServletInputStream;
	private CachedBufferedReader cachedBufferedReader;
	
	public BufferedRequestWrapper( HttpServletRequest request) {
		super( request);
		cachedBytes = new ByteArrayOutputStream();
	}
	
	/** Makes the cached input stream and the cached reader replay the body content that has been read so far. */
	public void resetStream() throws IOException {
		// Null means getInputStream was never called, so there is nothing to replay.
		if( cachedServletInputStream != null) {
			if( logger.isTraceEnabled()) {
				logger.trace( "resetStream() called, resetting cachedServletInputStream");
			}
			cachedServletInputStream.resetStream();
		} else if( logger.isTraceEnabled()) {
			logger.trace( "resetStream() called, getInputStream was never called, so there is no cachedServletInputStream to reset");
		}
		if( cachedBufferedReader != null) {
			if( logger.isTraceEnabled()) {
				logger.trace( "resetStream() called, resetting cachedBufferedReader");
			}
			cachedBufferedReader.resetStream();
		} else if( logger.isTraceEnabled()) {
			logger.trace( "resetStream() called, getInputStream was never called, so there is no cachedBufferedReader to reset");
		}
		resetCount++;
		if( logger.isTraceEnabled()) {
			logger.trace( "resetStream() resetCount now is: " + resetCount);
		}
	}
	
	/**
	 * When a reader exists, its text is returned even if it is empty. Otherwise the bytes are
	 * decoded with the platform default charset. Returns null when nothing was read through either
	 * getter.
	 */
	public String getCachedBodyContent() {
		if( cachedBufferedReader != null) {
			return cachedBufferedReader.getCachedContent();
		} else if( cachedBytes.size() > 0) {
			return cachedBytes.toString();
		}
		return null;
    }
	
	@Override
    public ServletInputStream getInputStream() throws IOException {
        // The same instance is always returned, so bytes read by any caller land in one cache and
        // a reset affects every holder.
        if( cachedServletInputStream != null) {
        	if( logger.isTraceEnabled()) {
        		logger.trace( "getInputStream() called twice, returning existing cached stream");
        	}
            return cachedServletInputStream;
        }

        if( logger.isTraceEnabled()) {
    		logger.trace( "getInputStream() called, returning new cached stream");
    	}
        // Still goes through the wrapped request, whose usual rule of reading a body either as a
        // stream or as a reader, not both, applies.
        cachedServletInputStream = new CachedServletInputStream( super.getInputStream());
        return cachedServletInputStream;
    }

	@Override
    public BufferedReader getReader() throws IOException {
        if( cachedBufferedReader != null) {
        	if( logger.isTraceEnabled()) {
        		logger.trace( "getReader() called twice, returning existing cached reader");
        	}
            return cachedBufferedReader;
        }

        if( logger.isTraceEnabled()) {
    		logger.trace( "getReader() called, returning new cached reader");
    	}
        cachedBufferedReader = new CachedBufferedReader( super.getReader());
        return cachedBufferedReader;
    }

	/**
	 * Non-static so that it can write into the enclosing request's cachedBytes.
	 */
	public class CachedServletInputStream extends ServletInputStream {
        private final ServletInputStream sourceStream;
        /**
         * Null until resetStream is called. After that, every read is served from it and the
         * source is not read again.
         */
        private ByteArrayInputStream cachedStream;

        public CachedServletInputStream(ServletInputStream sourceStream) {
            this.sourceStream = sourceStream;
        }

        /**
         * Only this single-byte read is overridden. InputStream's inherited bulk read calls read()
         * repeatedly, so bulk reads are cached as well.
         */
        @Override
        public int read() throws IOException {
            if( cachedStream != null) {
                return cachedStream.read(); // Serve from cached stream if available
            }

            int data = sourceStream.read(); // Read first time
            // The end marker -1 is not recorded. Values 0 to 255 are stored as one byte each.
            if( data != -1) {
                cachedBytes.write(data);
            }
            return data;
        }

        /** switches from reading the source stream to reading from the cachedBytes byte array. See usage of resetStream() above */
        public void resetStream() throws IOException {
        	if( logger.isTraceEnabled()) {
        		logger.trace( "resetStream: setting cachedStream to ByteArrayInputStream using cachedBytes, size=" + cachedBytes.size() + " bytes");
        	}
            cachedBytes.flush();
            // toByteArray takes a copy of the bytes cached so far. Each call therefore restarts
            // the replay from the first byte.
            this.cachedStream = new ByteArrayInputStream( cachedBytes.toByteArray());
            if( logger.isTraceEnabled()) {
        		logger.trace( "resetStream: complete.");
        	}
        }

        @Override
        public int available() throws IOException {
            return cachedStream != null ? cachedStream.available() : sourceStream.available();
        }

        @Override
        public boolean isFinished() {
            // An IOException from available() is reported as finished.
            try {
                return available() == 0;
            } catch (IOException e) {
                return true;
            }
        }

        @Override
        public boolean isReady() {
            // Reads here are blocking, so the stream always claims to be ready.
            return true;
        }

        @Override
        public void setReadListener(ReadListener listener) {
            // Not needed for this use case
            throw new UnsupportedOperationException();
        }
    }
	
	/**
     * Custom BufferedReader that caches request body content.
     */
    public static class CachedBufferedReader extends BufferedReader {
        private final BufferedReader sourceReader;
        private StringBuilder cachedContent = new StringBuilder();
        private BufferedReader cachedReader;

        public CachedBufferedReader(Reader sourceReader) {
            super(sourceReader);
            // The cast makes construction fail with ClassCastException if the reader passed in is
            // not a BufferedReader.
            this.sourceReader = (BufferedReader) sourceReader;
        }

        @Override
        public int read() throws IOException {
            if( cachedReader != null) {
            	return cachedReader.read(); // Read from cache if available
            }

        	// Reads through the BufferedReader superclass, which wraps the same source reader.
        	int charVal = super.read();
        	if( charVal != -1) {
        		cachedContent.append( (char) charVal);
        	}
        	return charVal;
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            if( cachedReader != null) {
            	return cachedReader.read( cbuf, off, len); // Read from cache if available
            }

        	int count = super.read( cbuf, off, len);
        	// A count of -1 at end of stream, or 0, adds nothing to the cache.
        	if( count > 0) {
        		cachedContent.append( cbuf, off, count);
        	}
        	return count;
        }

        @Override
        public String readLine() throws IOException {
            if( cachedReader != null) {
            	return cachedReader.readLine(); // Read from cache if available
            }

        	String line = super.readLine();
        	if( line != null) {
        		// readLine strips line terminators, so each line is cached with "\n" appended. For
        		// example, reading "a\r\nb" line by line caches "a\nb\n", and that is what a
        		// replay returns.
        		cachedContent.append( line).append( "\n");
            }
        	return line;
        }

        /**
         * Reset the reader to start reading from cached content.
         */
        public void resetStream() {
            // Each call starts a fresh replay from the first cached character. Replayed reads are
            // not added to the cache again.
            cachedReader = new BufferedReader(new StringReader(cachedContent.toString()));
        }
        
        public String getCachedContent() {
        	return cachedContent.toString();
        }
    }
}
