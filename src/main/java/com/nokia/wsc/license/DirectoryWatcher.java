/*
 * Runs on its own thread, watching one directory for files being created, modified or deleted, and
 * passes the name of each change that matches a fixed set of file names to a
 * ProcessDetectedFilesWorker. createProcessDetectedFilesWorker must be called before start,
 * because run hands every matching event to that worker, which is started on its own thread there.
 * The loop ends when the watch key can no longer be reset, or on an I/O error or an interruption.
 */
package com.nokia.wsc.license;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryWatcher extends Thread {

	private final static Logger directoryWatcherLogger = LoggerFactory.getLogger(DirectoryWatcher.class.getName());
	/**
	 * Stays null until createProcessDetectedFilesWorker runs, and run reads it for every matching
	 * event.
	 */
	ProcessDetectedFilesWorker processDetectedFilesWorker;

	Set<String> filenames;
	Path directoryPath;

	public DirectoryWatcher() {

	}

	public DirectoryWatcher(Set<String> filenames, Path path) {
		this.filenames = filenames;
		directoryPath = path;
	}

	public void createProcessDetectedFilesWorker(LicenseRetriever licenseRetriever, NSPConfigSettings nspConfigSettings) {
		processDetectedFilesWorker = new ProcessDetectedFilesWorker(licenseRetriever, nspConfigSettings);
		processDetectedFilesWorker.start();
	}
	/**
	 * Watch event contexts are paths relative to the watched directory, so filenames must hold
	 * bare file names for a match.
	 */
	private boolean isValidLicenseFileName(Path path) {
		return filenames.contains(path.toString());
	}

	@Override
	public void run() {
		monitorDirectoryPath(directoryPath);
	}

	private void monitorDirectoryPath(Path  path) {
		directoryWatcherLogger.info("Monitoring License directory : {}", path);
		FileSystem fs = path.getFileSystem();

		try (WatchService service = fs.newWatchService()) {

			path.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY,
					StandardWatchEventKinds.ENTRY_DELETE);
			WatchKey key = null;

			while (true) {
				key = service.take();
				WatchEvent.Kind<?> kind = null;

				for (WatchEvent<?> watchEvent : key.pollEvents()) {
					kind = watchEvent.kind();
					// OVERFLOW means events were dropped and carries no file name, so it is
					// skipped.
					if (StandardWatchEventKinds.OVERFLOW == kind) {
						continue;
					} else if (StandardWatchEventKinds.ENTRY_CREATE == kind) {
						Path newPath = ((WatchEvent<Path>) watchEvent).context();
						directoryWatcherLogger.info("License file added: {}", newPath);
						if (isValidLicenseFileName(newPath)) {
							processDetectedFilesWorker.changed(newPath.toString());
						}
					} else if (StandardWatchEventKinds.ENTRY_MODIFY == kind) {
						Path newPath = ((WatchEvent<Path>)watchEvent).context();
						directoryWatcherLogger.info("License file modified: {}", newPath);
						if (isValidLicenseFileName(newPath)) {
							processDetectedFilesWorker.changed(newPath.toString());
						}
					} else if (StandardWatchEventKinds.ENTRY_DELETE == kind) {
						Path newPath = ((WatchEvent<Path>)watchEvent).context();
						directoryWatcherLogger.info("License file removed: {}", newPath);
						System.out.println("License file removed: " + newPath);
						if (isValidLicenseFileName(newPath)) {
							processDetectedFilesWorker.changed(newPath.toString());
						}
					}
				}
				// reset re-arms the key for further events; false means the key is no longer
				// valid, for example when the directory becomes inaccessible, so the thread ends.
				if (!key.reset()) {
					break;
				}
			}
		} catch (IOException ioe) {
			directoryWatcherLogger.info(ioe.toString());
		} catch (InterruptedException ie) {
			directoryWatcherLogger.info(ie.toString());
			Thread.currentThread().interrupt();
		}
	}
}
