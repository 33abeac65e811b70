/*
 * Holds a thread that starts a process from command, waits for it and keeps its exit code, plus an
 * empty handler interface and implementation; start or wait failures are printed to standard
 * output.
 */
package com.tencent.qvrplay.component.log.impl;

public class QLogUtils {

    private static class ProcessWorker extends Thread {
        private String[] command;
        private Integer exitCode;
        private Process process;

        private ProcessWorker() {
        }

        @Override
        public void run() {
            try {
                this.process = new ProcessBuilder(this.command).start();
                this.exitCode = this.process.waitFor();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    public interface ProcessHandler {
    }

    static final class EmptyProcessHandler implements QLogUtils.ProcessHandler {
        EmptyProcessHandler() {
        }
    }

    private static String cachedValue = null;
}
