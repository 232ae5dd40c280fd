/*
 * Ends the process with status zero when run.
 */
package com.zenbevio.mu;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
