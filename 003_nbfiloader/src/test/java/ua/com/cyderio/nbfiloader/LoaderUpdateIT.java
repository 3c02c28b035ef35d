/*
 * Runs the loader jar as a separate JVM, the way a user would, from a fresh folder per test,
 * against the publicapi server process. That process is started once for the class and shares one
 * temp folder. @BeforeAll waits for the server to print its JVM flags and keeps them in flags,
 * which runLoader passes to the loader and to every JVM the loader starts. Each test publishes
 * exactly one release zip through release(), runs the loader, then checks its output, the files it
 * left and the program processes it started. programs() finds those processes through their /proc
 * working-directory links.
 */
package ua.com.cyderio.nbfiloader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The loader jar as a user runs it, in a folder with nbfi.dat, against the update server's stand-in
 * (stubs/publicapi, started as a process); the jars come from the build (system properties of failsafe).
 */
class LoaderUpdateIT {

    /**
     * Child processes use the java binary of the JDK running the tests.
     */
    static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    static final Path NBFI = Path.of(System.getProperty("nbfi.jar"));

    /**
     * One folder for the whole class holds the server's work folder, the releases, the server log
     * and every loader log.
     */
    @TempDir
    static Path server;
    static Path releases;
    static Process standIn;
    static String flags;

    @BeforeAll
    static void startStandIn() throws Exception {
        releases = Files.createDirectories(server.resolve("releases"));
        Path log = server.resolve("publicapi.log");
        // Errors are merged into the log, so the flags line and any startup failure can be read
        // from one file.
        standIn = new ProcessBuilder(JAVA, "-jar", System.getProperty("publicapi.jar"), server.resolve("work").toString(), releases.toString())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // it prints the JVM flags the program needs (the hosts file first) once it serves
        for (long end = System.currentTimeMillis() + 60_000; flags == null && standIn.isAlive() && System.currentTimeMillis() < end; Thread.sleep(200)) {
            // The whole log is read again on each 200 ms poll. The loop stops once flags is set,
            // the process has died or 60 seconds have passed.
            List<String> lines = read(log).lines().toList();
            int at = lines.indexOf("JVM flags the program needs:");
            // flags stays null until both the header line and the line after it have been written.
            flags = at >= 0 && lines.size() > at + 1 ? lines.get(at + 1).trim() : null;
        }
        assertNotNull(flags, () -> "the stand-in did not start:\n" + read(log));
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        // standIn is null if starting the process threw. Otherwise the test waits up to 10 seconds
        // for the forced stop.
        if (standIn != null && !standIn.destroyForcibly().waitFor(10, TimeUnit.SECONDS))
            fail("the stand-in did not stop");
    }

    @Test
    void olderVersionIsUpdatedVerifiedCopiedAndStarted(@TempDir Path app) throws Exception {
        // Version 0.9 is older than the 1.1 release published below, so the loader has an update
        // to fetch.
        withVersion(NBFI, app.resolve("nbfi.dat"), "0.9");
        // Files.walk yields the lib folder before its contents, so copying it first creates the
        // empty folder that the files then go into; relativizing against the jar's folder keeps
        // the lib/ prefix.
        try (Stream<Path> lib = Files.walk(NBFI.resolveSibling("lib"))) { // the jar's Class-Path, once beside it
            for (Path f : (Iterable<Path>) lib::iterator)
                Files.copy(f, app.resolve(NBFI.getParent().relativize(f).toString()));
        }
        Files.copy(Path.of(System.getProperty("nbfi.config")), app.resolve("config.xml")); // so the started GUI stays up
        release("1.1");
        try {
            String out = runLoader(app);
            assertTrue(out.contains("Запускаю програму."), out);
            // The downloaded zip must be byte for byte the one the server published.
            assertArrayEquals(Files.readAllBytes(releases.resolve("nbfi-1.1.zip")), Files.readAllBytes(app.resolve("updates/nbfi-1.1.zip")));
            assertTrue(Files.isRegularFile(app.resolve("updates/nbfi-1.1/nbfi.dat")), out); // unpacked only after its MD5 matched
            assertEquals("1.1", version(app.resolve("nbfi.dat")));
            assertFalse(programs(app).isEmpty(), "java -jar nbfi.dat is running");
        } finally {
            // Started programs outlive the loader, so they are killed together with their children
            // and awaited for up to 10 seconds each. Otherwise they would keep running and hold
            // the temp folder.
            for (ProcessHandle p : programs(app)) {
                p.descendants().forEach(ProcessHandle::destroyForcibly);
                p.destroyForcibly();
                p.onExit().get(10, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    void wrongChecksumStopsTheLoader(@TempDir Path app) throws Exception {
        Files.copy(NBFI, app.resolve("nbfi.dat"));
        release(version(NBFI)); // the same version with other bytes: its jarmd5 cannot match
        String out = runLoader(app);
        assertTrue(out.contains("Запускний файл відрізняється від еталонного."), out);
        assertFalse(out.contains("Запускаю програму."), out);
        // No updates folder means nothing was downloaded or unpacked.
        assertFalse(Files.exists(app.resolve("updates")), out);
        assertTrue(programs(app).isEmpty(), "nothing started");
    }

    /** Runs the loader in the folder; JAVA_TOOL_OPTIONS gives the stand-in's flags to the program it starts too. */
    static String runLoader(Path app) throws Exception {
        Path log = Files.createTempFile(server, "loader", ".log");
        // Only the first flag, the hosts file, goes on the loader's own command line; all flags
        // also reach it through JAVA_TOOL_OPTIONS.
        String hostsFile = flags.split(" ")[0];
        // The stdout encoding properties make the Ukrainian messages come out as UTF-8, which
        // read() decodes.
        ProcessBuilder loader = new ProcessBuilder(JAVA, "-Dsun.stdout.encoding=UTF-8", "-Dstdout.encoding=UTF-8", hostsFile,
                "-jar", System.getProperty("loader.jar")).directory(app.toFile()).redirectErrorStream(true).redirectOutput(log.toFile());
        loader.environment().put("JAVA_TOOL_OPTIONS", flags);
        // Puts the JDK's bin folder in front of PATH, or sets PATH to it when PATH is absent, so a
        // plain "java" started by the loader is this same JDK.
        loader.environment().merge("PATH", Path.of(JAVA).getParent().toString(), (path, bin) -> bin + File.pathSeparator + path);
        Process p = loader.start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail("the loader did not end:\n" + read(log));
        }
        return read(log);
    }

    /** The release zip of the stand-in (the only one): nbfi.dat with the given version. */
    static void release(String version) throws IOException {
        // Earlier release zips are deleted so the new one is the only one the server can offer.
        try (Stream<Path> old = Files.list(releases)) {
            for (Path f : (Iterable<Path>) old::iterator)
                Files.delete(f);
        }
        // The jar is written to the server folder and overwritten on each call before being zipped
        // as the single entry nbfi.dat.
        Path dat = withVersion(NBFI, server.resolve("nbfi.dat"), version);
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(releases.resolve("nbfi-" + version + ".zip")))) {
            zip.putNextEntry(new ZipEntry("nbfi.dat"));
            Files.copy(dat, zip);
        }
    }

    /** A copy of the jar whose manifest has another Implementation-Version (the other attributes the loader and program need kept). */
    static Path withVersion(Path jar, Path copy, String version) throws IOException {
        try (JarInputStream in = new JarInputStream(Files.newInputStream(jar))) {
            Attributes was = in.getManifest().getMainAttributes();
            // The new manifest holds only Manifest-Version, the four copied attributes and the new
            // version. Any other attributes of the original are dropped.
            Manifest manifest = new Manifest();
            Attributes now = manifest.getMainAttributes();
            now.put(Attributes.Name.MANIFEST_VERSION, "1.0");
            for (Attributes.Name name : List.of(Attributes.Name.MAIN_CLASS, Attributes.Name.CLASS_PATH,
                    Attributes.Name.IMPLEMENTATION_TITLE, Attributes.Name.IMPLEMENTATION_VENDOR))
                now.put(name, was.getValue(name));
            now.put(Attributes.Name.IMPLEMENTATION_VERSION, version);
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(copy), manifest)) {
                // JarInputStream has already read the manifest, so the loop copies only the other
                // entries, and JarOutputStream writes the new manifest.
                for (JarEntry e; (e = in.getNextJarEntry()) != null; ) {
                    // Each entry is copied by name only, so sizes and times are written again,
                    // which changes the copy's bytes even when the version is the same.
                    out.putNextEntry(new JarEntry(e.getName()));
                    in.transferTo(out);
                }
            }
        }
        return copy;
    }

    static String version(Path jar) throws IOException {
        try (JarInputStream in = new JarInputStream(Files.newInputStream(jar))) {
            // Null when the manifest has no Implementation-Version.
            return in.getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        }
    }

    /** The programs started in the folder: the loader does not wait for them, so once it has ended they are no longer its descendants. */
    static List<ProcessHandle> programs(Path dir) throws IOException {
        // The real path resolves links in the temp path so it can equal the target of the /proc
        // cwd link.
        Path folder = dir.toRealPath();
        return ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").contains("nbfi.dat"))
                .filter(p -> {
                    try {
                        // /proc/<pid>/cwd links to the process's working directory, which for the
                        // program is the app folder.
                        return Files.readSymbolicLink(Path.of("/proc", String.valueOf(p.pid()), "cwd")).equals(folder);
                    } catch (IOException | UnsupportedOperationException e) {
                        // A process that has ended, an unreadable link or a system without /proc
                        // counts as not running here.
                        return false;
                    }
                }).toList();
    }

    static String read(Path log) {
        try {
            return new String(Files.readAllBytes(log), UTF_8);
        } catch (IOException e) {
            // Returns the exception text instead of throwing, so it can go straight into failure
            // messages.
            return e.toString();
        }
    }
}
