/*
 * Captures standard output while each program's main method runs and compares what it prints. The
 * order annotations make the demo test second.
 */
package com.nokia.wsc.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.util.LicenseFileRetriever;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The two programs, started by their main methods; the demo keeps polling on a daemon thread, so it
 * runs last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgramsTest {

    @Test
    @Order(1)
    void mainReportsNoLicenceOnAnEmptyDirectory(@TempDir Path licenseDir) {
        // With an empty folder main prints false, three empty maps and the validity line. lines()
        // drops the line ends, so the list is compared line by line.
        LicenseFileRetriever.setLicenseFolder(licenseDir.toString());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            LicenseManagermain.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals(List.of("false", "{}", "{}", "{}", "Valid??  false"), printed.toString().lines().toList());
    }

    @Test
    @Order(2)
    void demoPrintsTheStatusOfEveryRole() throws InterruptedException {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            // The demo runs on a daemon thread so its loop cannot keep the JVM alive. The test
            // waits up to 300 times 100 ms for the dashes that close its first pass.
            Thread demo = new Thread(() -> LicenseManagerDemo.main(new String[0]));
            demo.setDaemon(true);
            demo.start();
            for (int i = 0; i < 300 && !printed.toString().contains("-----"); i++) {
                Thread.sleep(100);
            }
        } finally {
            // The demo is still running when System.out is restored, so its later output goes to
            // the console, not the buffer.
            System.setOut(out);
        }
        // Only text before the first dashes is checked. Each role must appear with a status
        // starting LICENSE_. Splitting on "Role = " with limit -1 gives one more piece than there
        // are occurrences, so the count proves each role is printed exactly once.
        String firstPass = printed.toString().split("-----")[0];
        assertTrue(firstPass.contains("licenseAttList[]"), firstPass);
        for (Role role : Role.values()) {
            assertTrue(firstPass.contains("Role = " + role.getRole() + "Valid=  LICENSE_"), firstPass);
        }
        assertEquals(Role.values().length, firstPass.split("Role = ", -1).length - 1);
    }
}
