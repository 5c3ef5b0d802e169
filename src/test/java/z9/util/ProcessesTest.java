package z9.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A command line as Processes logs it.
 */
class ProcessesTest {

    @Test
    void passwordAfterADoubleSpaceIsMasked() {
        // Eight asterisks replace a six-letter secret, so the mask hides its length. The double
        // space is kept.
        assertEquals("db --password  ******** y", Processes.censorCommandLine("db --password  secret y"));
    }
}
