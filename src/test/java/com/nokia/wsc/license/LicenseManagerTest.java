/*
 * Checks UmcLicenseManager and LicenseRegistry taken from a Spring context built on a licence
 * directory chosen per test. An unsigned file loads nothing and leaves waitForValidLicense
 * blocked. The directory watcher drops a role once its file holds no valid licence.
 * getHumanDuration spells out a millisecond count.
 */
package com.nokia.wsc.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.umc.license.common.UmcLicenseManager;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.Licences;
import com.nokia.wsc.license.util.LicenseFileRetriever;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loading, waiting and watching through the beans of the Spring context.
 */
class LicenseManagerTest {

    /**
     * Sets the licence folder before building a fresh context, so each test's beans start on its
     * own temporary directory.
     */
    private static ApplicationContext contextOn(Path licenseDir) {
        LicenseFileRetriever.setLicenseFolder(licenseDir.toString());
        return new ClassPathXmlApplicationContext("spring-descriptor.xml");
    }

    @Test
    void unsignedFileLoadsNothingAndTheWaitGoesOn(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("wavesuiteLicense.xml"), Licences.UNSIGNED);
        UmcLicenseManager manager = contextOn(dir).getBean(UmcLicenseManager.class);

        manager.loadLicenses();
        assertFalse(manager.isLicensesPresent());
        manager.loadAllLicenses();
        assertFalse(manager.isLicensesPresent());
        assertTrue(manager.getLicenseManager().getValidLicenses().isEmpty());
        assertFalse(manager.isHALicense());

        // The wait runs on a daemon thread and is still alive after two seconds. Being a daemon,
        // it cannot keep the JVM running once the tests end.
        Thread waiting = new Thread(manager::waitForValidLicense);
        waiting.setDaemon(true);
        waiting.start();
        waiting.join(2000);
        assertTrue(waiting.isAlive());
    }

    @Test
    void watcherDropsARoleWhoseFileHoldsNoValidLicence(@TempDir Path dir) throws Exception {
        LicenseRegistry registry = contextOn(dir).getBean(LicenseRegistry.class);
        // the registry as it stood before the file changed
        registry.replace(List.of(Licences.licence("Permanent", null)));
        // replace installs the built permanent licence directly, so WS counts as licensed before
        // any file exists.
        assertTrue(registry.getValidLicenses().containsKey("WS"));
        Thread.sleep(1000); // lets the watcher register the directory

        Files.writeString(dir.resolve("wavesuiteLicense.xml"), Licences.UNSIGNED);
        // Polls every 100 ms for at most 300 rounds, about 30 seconds, until the watcher has read
        // the new unsigned file and removed WS.
        for (int i = 0; i < 300 && registry.getValidLicenses().containsKey("WS"); i++) {
            Thread.sleep(100);
        }
        assertFalse(registry.getValidLicenses().containsKey("WS"));
        assertFalse(registry.hasLicenses());
        assertFalse(registry.getLicensedRoles().contains(Role.WS));
    }

    @Test
    void humanDurationSkipsZeroUnits() {
        LicenseManager manager = new LicenseManager();
        // 3723000 ms is 3723 s, that is 1 h, 2 min and 3 s. Units equal to 1 are singular, zero
        // units are left out ("1 minute", not "0 hours 1 minute 0 seconds"), and 500 ms, under a
        // second, gives "0 seconds".
        assertEquals("1 hour 2 minutes 3 seconds", manager.getHumanDuration(3723000L));
        assertEquals("1 minute", manager.getHumanDuration(60000L));
        assertEquals("0 seconds", manager.getHumanDuration(500L));
    }
}
