/*
 * Launches an external licensing module as a child process and gathers its combined output. exec
 * takes the module from the first word of the command: with no ept.python property on Windows or
 * macOS it runs a native binary, otherwise it runs a Python interpreter on a script named after
 * the module. The caller then polls isModuleFinished, which appends each output line to a shared
 * buffer until the stream ends. It then calls isValid to learn whether the process exited with
 * status zero. exec must run first, since the other calls use the process and reader it stores.
 */
package com.nokia.ept.utils.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class LicensingModuleRuntime {

    /**
     * Working directory for every module process, built once from the license directory given to
     * the constructor.
     */
    private final String module_Dir;

    /**
     * Read once when the class loads; when it is null on Windows or macOS, exec runs native
     * binaries instead of scripts.
     */
    private static String python = System.getProperty("ept.python");

    private static String linuxpython = System.getProperty("ept.linuxpython");

    /**
     * Static and shared by all instances: the first script launch replaces a null value with
     * "scripts", so later instances keep that default.
     */
    private static String script_Dir = System.getProperty("ept.scriptdir");

    /**
     * Set by exec and read by isModuleFinished and isValid; each call to exec replaces them.
     */
    private Process proc;

    private BufferedReader stdout;

    private String module;

    /**
     * Lines are appended without separators, and the buffer is never cleared, so output from
     * successive exec calls on one instance accumulates.
     */
    private StringBuilder output = new StringBuilder();

    public static final int SUCCESS = 1;

    public LicensingModuleRuntime(String opsysLicenseDir)
    {
        // For "/opt/lic" on a Unix-like system this gives "/opt/lic/modules".
        module_Dir = opsysLicenseDir + File.separator + "modules";
    }

    /**
     * Starts the licensing module named by the first word of the command, either as a native
     * executable or as a python script, with the module directory as working directory.
     */
    public Process exec(String cmd) throws IOException
    {
        // Splits on single whitespace characters, so two spaces in a row yield an empty argument.
        // For example, "check -v" gives module "check" and the arguments [check, -v].
        String[] args = cmd.split("\\s");
        module = args[0];
        ArrayList<String> argList = new ArrayList<String>();
        Collections.addAll(argList, args);
        String os = System.getProperty("os.name");
        boolean isWindowsOS = os.toLowerCase().startsWith("win");
        boolean isMac = os.toLowerCase().startsWith("mac");
        // Native launch: for module "check" the first argument becomes module_Dir\check.exe on
        // Windows, or ./check.app/Contents/MacOS/check on macOS, resolved against the working
        // directory set below.
        if (python == null && (isWindowsOS || isMac)) {
            if (isMac) {
                argList.set(0, ("." + File.separator + module + ".app/Contents/MacOS/" + module));
            } else if (isWindowsOS) {
                argList.set(0, module_Dir + File.separator + module + ".exe");
            } else {
                argList.set(0, module_Dir + File.separator + module);
            }

        } else {
            // Script launch: the interpreter is inserted at index 0, which shifts the module name
            // to index 1, and that slot is then replaced by the script path. With no properties
            // set, a non-Windows host runs python2 scripts/check.py. Windows reaches this branch
            // only when ept.python is set.
            if (isWindowsOS) {
                argList.add(0, python);
            } else {
                if (linuxpython == null) {
                    argList.add(0, "python2");
                } else {
                    argList.add(0, linuxpython);
                }
            }
            if (script_Dir == null) {
                script_Dir = "scripts";
            }
            argList.set(1, script_Dir + File.separator + module + ".py");
        }
        ProcessBuilder pb = new ProcessBuilder(argList.toArray(new String[] {}));
        // The native launch points the library path four directory levels up, and the script
        // launch points it one level up.
        if (isMac) {
            Map<String, String> env = pb.environment();
            if (python == null) {
                env.put("LD_LIBRARY_PATH", "../../../../lib/dlls");
            } else {
                env.put("LD_LIBRARY_PATH", "../lib/dlls");
            }
        }
        pb.directory(new File(module_Dir));
        // Merging stderr into stdout lets one reader drain both streams, so isModuleFinished also
        // sees error text.
        pb.redirectErrorStream(true);
        proc = pb.start();
        stdout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        return proc;

    }

    /**
     * Reads one more line of the module's output.
     *
     * @return true once the module's output has ended
     */
    public boolean isModuleFinished() throws IOException
    {
        // Each call blocks until a line or the end of the stream arrives, so callers loop until it
        // returns true; the line is stored without its terminator.
        String line;
        try {
            line = stdout.readLine();
            if (line == null) {
                return true;
            }

            output.append(line);
        } catch (IllegalThreadStateException stateEx) {
            stateEx.printStackTrace();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException intEx) {
                intEx.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Requires exec to have run, and blocks until the process exits; it is true only for exit
     * status 0.
     */
    public boolean isValid() {
        // The output can end a moment before the module exits, so this waits for the exit.
        return (proc.onExit().join().exitValue() == 0);
    }

    public StringBuilder getOutput() {
        return output;
    }

}
