/*
 * Pairs an input stream with a content length. Both are final and set once in the constructor, and
 * the boxed length may be null.
 */
package z9.httpapi;

import java.io.InputStream;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class InputStream_ContentLength_Tuple {
    private final InputStream inputStream;
    private final Long contentLength;

    public InputStream_ContentLength_Tuple(InputStream pInputStream, Long pContentLength) {
        inputStream = pInputStream;
        contentLength = pContentLength;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public Long getContentLength() {
        return contentLength;
    }

}
