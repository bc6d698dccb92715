/*
 * Tests that LicensingModuleRuntime runs a Python script found under modules/scripts in the
 * directory it is given. The words after the script name reach the script as arguments, the
 * printed output is captured, and the run counts as valid only when the script exits with status
 * 0. A second test checks that Log writes to standard error only while EnableLog is on.
 */
package com.nokia.ept.utils.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs a module that the test writes, with the python of ept.linuxpython (set by the build).
 */
class LicensingModuleRuntimeTest {

    /**
     * Starts the command and spins until isModuleFinished turns true, so a module that never
     * finishes hangs the test.
     */
    private static LicensingModuleRuntime run(Path dir, String cmd) throws Exception {
        LicensingModuleRuntime runtime = new LicensingModuleRuntime(dir.toString());
        runtime.exec(cmd);
        while (!runtime.isModuleFinished()) {
            // reads the module's output line by line
        }
        return runtime;
    }

    @Test
    void runsTheModuleWithItsArguments(@TempDir Path dir) throws Exception {
        Path scripts = Files.createDirectories(dir.resolve("modules").resolve("scripts"));
        Files.writeString(scripts.resolve("check.py"),
                "import sys\nprint('args:' + ','.join(sys.argv[1:]))\nsys.exit(int(sys.argv[2]))\n");

        // check.py exits with its second argument, so "0" gives a valid run and "1" below an
        // invalid one. The captured output equals the printed line without its newline.
        LicensingModuleRuntime passed = run(dir, "check key-1 0");
        assertEquals("args:key-1,0", passed.getOutput().toString());
        assertTrue(passed.isValid());

        assertFalse(run(dir, "check key-1 1").isValid());

        // a module whose output ends a moment before it exits
        Files.writeString(scripts.resolve("late.py"),
                "import os, time\nprint('done', flush=True)\nos.dup2(os.open(os.devnull, os.O_WRONLY), 1)\nos.dup2(1, 2)\ntime.sleep(1)\n");
        // late.py flushes its line, points stdout and stderr at the null device, then sleeps, so
        // its output ends about a second before it exits; the run must still count as valid.
        assertTrue(run(dir, "late").isValid());
    }

    @Test
    void logPrintsToStderrOnlyWhenSwitchedOn() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // System.err is swapped for a buffer, and both it and EnableLog are restored in finally,
        // so a failing call cannot change these globals for later tests.
        System.setErr(new PrintStream(printed, true));
        try {
            Log.error("Module", "hidden");
            Log.EnableLog = true;
            Log.error("Module", "shown");
        } finally {
            Log.EnableLog = false;
            System.setErr(err);
        }
        assertFalse(printed.toString().contains("hidden"));
        assertTrue(printed.toString().contains("Module:shown"));
    }
}
