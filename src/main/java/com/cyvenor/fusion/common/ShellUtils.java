package com.cyvenor.fusion.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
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
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            result.output = reader.readLine();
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
