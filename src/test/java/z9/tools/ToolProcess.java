package z9.tools;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command-line tool's main in a child JVM on the test class path, as its README command does,
 * so the tools' System.exit calls end only the child. The working directory is the given one, since
 * the tools write log/ and their files there.
 */
final class ToolProcess {

    final int exitCode;
    /** stdout and stderr together */
    final String output;

    private ToolProcess(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    static ToolProcess run(Path dir, String stdin, Class<?> mainClass, String... args) throws Exception {
        return run(dir, List.of(), stdin, mainClass, args);
    }

    /** As above, with options for the child JVM (such as -Dname=value) put before the main class. */
    static ToolProcess run(Path dir, List<String> jvmOptions, String stdin, Class<?> mainClass, String... args) throws Exception {
        // The child uses the test JVM's own java and class path, so it sees the tool classes and
        // the test's resources.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(jvmOptions);
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), mainClass.getName()));
        command.addAll(Arrays.asList(args));
        // Output goes to a file, so a child that hangs with its output open still meets the time limit.
        Path outFile = Files.createTempFile(dir, "tool", ".out");
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(outFile.toFile()).start();
        // stdin is closed even when there is nothing to write. A tool that reads it then sees end
        // of input instead of blocking until the time limit.
        try (OutputStream in = process.getOutputStream()) {
            if (stdin != null) {
                in.write(stdin.getBytes(StandardCharsets.UTF_8));
            }
        }
        // After 300 s the child is killed, and whatever it wrote so far goes into the failure
        // message.
        if (!process.waitFor(300, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError(mainClass.getSimpleName() + " did not end:\n" + Files.readString(outFile));
        }
        // exitValue is read only after waitFor has returned true, so the child has ended.
        return new ToolProcess(process.exitValue(), Files.readString(outFile));
    }

    @Override
    public String toString() {
        return "exit " + exitCode + ":\n" + output;
    }
}
