package z9.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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
        List<String> command = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            if (stdin != null) {
                in.write(stdin.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = process.getInputStream()) {
            is.transferTo(out);
        }
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError(mainClass.getSimpleName() + " did not end");
        }
        return new ToolProcess(process.exitValue(), out.toString(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "exit " + exitCode + ":\n" + output;
    }
}
