package com.cyvenor.fusion.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * Runs one command in sh (su when asked for root) and returns its exit code and first output
     * line.
     */
    public static CommandResult execCmd(String command, boolean root) {
        CommandResult result = new CommandResult();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            DataOutputStream input = new DataOutputStream(process.getOutputStream());
            input.write((command + "\nexit\n").getBytes("UTF-8"));
            input.flush();
            // Both pipes are read to their end, standard error on its own thread and the output
            // after its first line here, so a long one cannot fill a pipe and keep the shell from
            // exiting.
            final InputStream errors = process.getErrorStream();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (errors.read() != -1) {
                        }
                    } catch (IOException ignored) {
                    }
                }
            }).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            result.output = reader.readLine();
            while (reader.readLine() != null) {
            }
            result.exitCode = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    public static class CommandResult {
        public int exitCode = -1;
        public String output;
    }
}
