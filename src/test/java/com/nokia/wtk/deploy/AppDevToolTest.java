/*
 * Runs the AppDevTool console in a child JVM and talks to it through standard input and output, as
 * a user would. System properties point its registry pointer at stubs/emulator and its import
 * registry at a fresh temp folder. A reader thread appends every output character to out, and type
 * sends menu choices and waits for the next prompt, so each step sees only the text its own input
 * printed. The sessions cover listing, starting, loading content into, stopping and importing
 * emulators, and check that option 10 or closing stdin ends the process with exit code 0.
 */
package com.nokia.wtk.deploy;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The emulator console driven through its stdin, as a user types, against the
 * stand-in emulator found through stubs/emulator/registryPointer.
 */
public class AppDevToolTest {

    /**
     * Printed before each menu input; type waits for it.
     */
    private static final String PROMPT = "Enter Option:";

    /**
     * StringBuffer is synchronized, and the reader thread appends to it while the test thread
     * searches it.
     */
    private final StringBuffer out = new StringBuffer();
    private PrintWriter in;

    /** Types the lines, then waits for the next menu prompt; returns what was printed. */
    private String type(String... lines) throws InterruptedException {
        // Searching from the length before typing keeps an earlier prompt from matching.
        int from = out.length();
        for (String l : lines) {
            in.println(l);
        }
        in.flush();
        // Each step has up to 60 s; a missing prompt fails with everything printed so far.
        long end = System.currentTimeMillis() + 60000;
        while (out.indexOf(PROMPT, from) < 0) {
            assertTrue("no prompt after " + String.join(",", lines) + ":\n" + out,
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return out.substring(from);
    }

    private static Process start(File imports) throws Exception {
        // Uses the running JVM's java and a classpath taken from where AppDevTool was loaded.
        // Merging stderr into stdout makes errors show up in out.
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dnokia.registry-pointer.dir=stubs/emulator",
                "-Dnokia.import-registry.dir=" + imports,
                "-cp", new File(AppDevTool.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
                AppDevTool.class.getName())
                .redirectErrorStream(true).start();
    }

    @Test
    public void sessionStartsLoadsImportsAndStopsEmulators() throws Exception {
        File theme = File.createTempFile("theme", ".nth");
        theme.deleteOnExit();
        File imports = Files.createTempDirectory("imports").toFile();
        Process p = start(imports);
        Thread reader = new Thread(() -> {
            try (InputStream s = p.getInputStream()) {
                // Each byte is cast straight to a char. The reader ends quietly when the stream
                // closes or fails.
                for (int c; (c = s.read()) >= 0;) {
                    out.append((char) c);
                }
            } catch (Exception x) {
            }
        });
        reader.start();
        in = new PrintWriter(p.getOutputStream());
        try {
            // With no lines, type only waits for the first menu.
            type();
            assertTrue(type("1").contains("1\tNokia Series 40 SDK Emulator (stand-in)"));
            assertTrue(type("8").contains("Type: emulator"));
            type("3", "1");
            // Captures the first instance ID listed after the count, up to its comma.
            Matcher m = Pattern.compile("1 instances found. Instance IDs are:\\s+(\\d+),").matcher(type("2"));
            assertTrue(out.toString(), m.find());
            String id = m.group(1);

            // Option 9 toggles debug: on here, off after the load.
            assertTrue(type("9").contains("Debug on!"));
            // Option 5 with emulator 1, the instance ID and a path loads the file; with debug on,
            // the emulator's reply is echoed.
            assertTrue(type("5", "1", id, theme.getPath()).contains("Emulator: %%-->> load : ok"));
            assertTrue(type("9").contains("Debug off!"));
            assertTrue(type("5", "1", id, theme.getPath() + ".gone").contains("Load failed! Content URI rejected."));

            // After the stop, the instance list is empty and the same ID is invalid.
            type("4", "1", id);
            assertTrue(type("2").contains("0 instances found"));
            assertTrue(type("4", "1", id).contains("Invalid Instance ID!"));

            type("3", "1");
            type("3", "1");
            assertTrue(type("2").contains("2 instances found"));
            // Option 6 stops both running instances at once.
            type("6");
            assertTrue(type("2").contains("0 instances found"));

            // The imported folder appears as emulator 2, and its absolute path is recorded in
            // importRegistry.xml in the imports folder.
            type("7", "stubs/emulator/series40-extra");
            assertTrue(type("1").contains("2\tNokia Series 40 SDK Emulator, extra (stand-in)"));
            assertTrue(new String(Files.readAllBytes(new File(imports, "importRegistry.xml").toPath()))
                    .contains(new File("stubs/emulator/series40-extra").getAbsolutePath()));

            // Option 10 is not sent through type because no prompt follows it; the process must
            // exit within 30 s with code 0.
            in.println("10");
            in.flush();
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
        } finally {
            // Destroyed in finally so the child never outlives a failed test.
            p.destroy();
        }
    }

    @Test
    public void endOfInputEndsTheSession() throws Exception {
        Process p = start(Files.createTempDirectory("imports").toFile());
        try {
            // Closing stdin is end of input, and the console must exit with code 0 by itself.
            p.getOutputStream().close();
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
        } finally {
            p.destroyForcibly();
        }
    }
}
