package com.nokia.wsc.license;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Named thread that monitors the license directory for incoming/
 * removed license files. It validates the licenses against 
 * the configuration (HAOption and GEOOption) 
 * and decides whether to load them or not.
 * </p>
 * To be used in connection with a watcher thread
 * which provides the file names of the detected files.
 *
 */
public class ProcessDetectedFilesWorker extends Thread {

    private static final Logger processDetectedFilesWorkerLogger = LoggerFactory.getLogger(ProcessDetectedFilesWorker.class.getName());
    /**
     * Soft limit checked in changed; the queue itself is unbounded.
     */
    static final int MAXQUEUE_SIZE = 40;
    LinkedBlockingQueue<String> fileQueue = new LinkedBlockingQueue<String>();
    LicenseRetriever licenseRetriever;
    NSPConfigSettings nspConfigSettings;

    public ProcessDetectedFilesWorker(LicenseRetriever licenseRetriever, NSPConfigSettings nspConfigSettings) {
        this.licenseRetriever = licenseRetriever;
        this.nspConfigSettings = nspConfigSettings;
    }

    /**
     * Waits for license file names to be available in the queue. Takes a file
     * name out of the queue, reloads the licenses from the license directory
     * and checks them against the NSP configuration (HA and GEO options).
     */
    public void run() {
        processDetectedFilesWorkerLogger.info("ProcessDetectedFilesWorker thread has started.");
        List<LicenseInfoInterface> licenses;
        boolean replaceLicenses;
        while (true) {
            replaceLicenses = false;
            try {
                // Blocks until a file name arrives; the name is used only when no licenses are
                // found, to pick which role to remove.
                String fname = fileQueue.take();
                // Waits ten seconds before rescanning, so several quick file changes are seen by a
                // single scan.
                Thread.sleep(10000);

                // Rescans the whole directory instead of parsing only the changed file.
                licenses = licenseRetriever.getValidLicenses().collect(Collectors.toList());
                if (!licenses.isEmpty()) {
                    int i = 0;
                    boolean satisfyConfig = false;
                    satisfyConfig = (this.nspConfigSettings.getHAOption()
                            || this.nspConfigSettings.getGEOOption());

                    // With HA or GEO configured, at least one license must allow the matching
                    // option; HA is checked first, and GEO is consulted only when HA is off.
                    if (satisfyConfig) {
                        for (; i < licenses.size(); i++) {
                            LicenseInfoInterface license = licenses.get(i);
                            if (this.nspConfigSettings.getHAOption()) {
                                replaceLicenses = replaceLicenses || license.isHAAllowed();
                            } else if (this.nspConfigSettings.getGEOOption()) {
                                replaceLicenses = replaceLicenses || license.isGEOAllowed();
                            }

                        }

                        if (replaceLicenses == false) // no license has been found to
                        // satisfy config
                        {
                            processDetectedFilesWorkerLogger.info("New license files do not satisfy HA or GEO option");
                        }

                    } else {
                        // Standalone configuration accepts any non-empty license set.
                        replaceLicenses = true;
                    }
                } else {
                    // No license files found in license directory so remove
                    // appropriate licenses from the license registry.
                    processDetectedFilesWorkerLogger.info("No license files have been found in the license directory.");
                    // replaceLicenses stays false, so the registry keeps its other licenses and
                    // loses only the role taken from the file name.
                    this.licenseRetriever.removeLicenses(fname);
                }

                if (replaceLicenses) {
                    this.licenseRetriever.replaceLicenses(licenses);
                    processDetectedFilesWorkerLogger.info("Existing licenses have been replaced");
                } else {
                    processDetectedFilesWorkerLogger.info("Existing licenses have NOT been replaced");
                }
            } catch (InterruptedException ie) {
                // The interrupt is logged and the loop continues, so interrupting does not stop
                // this thread.
                processDetectedFilesWorkerLogger.warn("InterruptedExceptionException: {}", this.toString());
            } catch (Exception ex) {
                processDetectedFilesWorkerLogger.error("Error while ProcessDetectedFilesWorker: {}", ex);
            }
        }
    }

    /**
     * Queues a detected license file name for processing, unless the queue is full.
     *
     * @param fname the detected file name
     */
    public void changed(String fname) {
        try {
            // Size check and put are separate steps, so concurrent callers can push the queue a
            // little past the limit; extra names are logged and dropped.
            if (fileQueue.size() < MAXQUEUE_SIZE) {
                fileQueue.put(fname);
            } else {
                processDetectedFilesWorkerLogger.info("number of license files in the queue has exceeded max allowed number: " + MAXQUEUE_SIZE);

            }
        } catch (Exception e) {
            processDetectedFilesWorkerLogger.info("Exception: " + e.toString());
        }
    }
}
