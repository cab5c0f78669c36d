/*
 * Runs one command in a fresh shell process and returns its exit code, standard output and
 * standard error in a CommandResult. The shell is su when isRoot is set and sh otherwise. The
 * command and an exit line go to its standard input. Standard error is drained on a second thread
 * while the calling thread drains standard output, and only then does it wait for the exit code.
 * The streams are closed and the process destroyed whether the run succeeded or failed.
 */
package com.cyvenor.gamesdk.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs a shell command and collects its exit code and output.
 */
public class ShellUtils {

    private ShellUtils() {
    }

    /**
     * result is the exit code, or -1 when the shell could not run.
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        CommandResult commandResult = new CommandResult();
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            // The trailing exit ends the shell after the command, so both output streams reach
            // their end and readAll can return.
            os.writeBytes("\nexit\n");
            os.flush();
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            // Both pipes are read before the wait, standard error on its own thread, so a long
            // output cannot fill a pipe and keep the shell from exiting.
            final BufferedReader errors = errorReader;
            FutureTask<String> errorTask = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws java.io.IOException {
                    return readAll(errors);
                }
            });
            new Thread(errorTask).start();
            commandResult.successMsg = readAll(successReader);
            // Blocks until the error thread has read to the end of its stream; an exception on
            // that thread comes back wrapped and sends control to the catch.
            commandResult.errorMsg = errorTask.get();
            commandResult.result = process.waitFor();
        } catch (Exception e) {
            // Any failure lands here, for instance su not being present; errorMsg becomes the
            // exception message, and successMsg stays null unless standard output had already been
            // read in full.
            commandResult.result = -1;
            commandResult.errorMsg = e.getMessage();
        } finally {
            IOUtils.close(os);
            IOUtils.close(successReader);
            IOUtils.close(errorReader);
            if (process != null) {
                process.destroy();
            }
        }
        return commandResult;
    }

    /**
     * Joins lines with single newlines and adds none at the end: lines "a" and "b" give "a\nb",
     * and an empty stream gives "".
     */
    private static String readAll(BufferedReader reader) throws java.io.IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
        return builder.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;
    }
}
