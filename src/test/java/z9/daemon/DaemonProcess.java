package z9.daemon;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Z9Daemon's main in a child JVM on the test class path, as the README starts it, working in a directory
 * that holds config/jetty.realm.properties. Its stdout and stderr go to a file (Process.destroy() closes the
 * parent's pipe ends, which would lose what the shutdown hook logs).
 */
public final class DaemonProcess {
    public final Process process;
    final Path out;

    private DaemonProcess(Process process, Path out) {
        this.process = process;
        this.out = out;
    }

    /**
     * Runs on this JVM's own class path, so the child sees the same classes and resources as the
     * test.
     */
    public static DaemonProcess start(Path dir, String... args) throws IOException {
        return startOnClassPath(dir, System.getProperty("java.class.path"), args);
    }

    /** As above, on the given class path (a folder of resources put before the test class path, say). */
    public static DaemonProcess startOnClassPath(Path dir, String classPath, String... args) throws IOException {
        Path realm = Path.of(System.getProperty("user.dir"), "config", "jetty.realm.properties");
        Files.createDirectories(dir.resolve("config"));
        // Files.copy without REPLACE_EXISTING throws if the file is already there, so each start
        // needs a directory that has not held a daemon before.
        Files.copy(realm, dir.resolve("config/jetty.realm.properties"));
        List<String> command = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, Z9Daemon.class.getName()));
        command.addAll(Arrays.asList(args));
        Path out = dir.resolve("daemon.out");
        // stderr is merged into the same file, and Redirect.to truncates it, so output() shows
        // only this child's run.
        return new DaemonProcess(new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(out.toFile()).start(), out);
    }

    public String output() throws IOException {
        return new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
    }

    /** Waits until the output contains text, or the child has ended, or the seconds pass. */
    public boolean await(String text, int seconds) throws IOException, InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        // Stops early once the child has died, so a daemon that failed at startup does not cost
        // the whole wait.
        while (!output().contains(text) && process.isAlive() && System.nanoTime() < end) {
            Thread.sleep(200);
        }
        // Reads again after the loop because the text may have been written during the last sleep
        // or just before the child ended.
        return output().contains(text);
    }

    public static int freePort() throws IOException {
        // The port is released when the socket closes, so another process may take it before the
        // daemon binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Override
    public String toString() {
        try {
            String s = output();
            // Keeps only the tail: for 10000 chars the substring starts at 2000; under 8000 chars
            // the whole output is kept.
            return "daemon output (last 8000 chars):\n" + s.substring(Math.max(0, s.length() - 8000));
        } catch (IOException e) {
            return e.toString();
        }
    }
}
