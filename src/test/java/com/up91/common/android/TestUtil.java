package com.up91.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.security.Permission;
import java.util.concurrent.Callable;

/**
 * Waits for background work and keeps System.exit from ending the test JVM.
 */
public class TestUtil {

    /** Idles the main looper until done says so, for at most 20 seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 20 seconds from now.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling each round lets results posted by background work reach the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads time to run.
            Thread.sleep(10);
        }
    }

    /** Runs r and tells whether it called System.exit, which is stopped there. */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable r) {
        SecurityManager old = System.getSecurityManager();
        // Every permission is allowed except exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message tells this exit apart from other SecurityExceptions thrown by r.
                throw new SecurityException("exit");
            }
        });
        try {
            r.run();
            return false;
        } catch (SecurityException e) {
            return "exit".equals(e.getMessage());
        } finally {
            // Puts the earlier manager back even when r throws something else.
            System.setSecurityManager(old);
        }
    }
}
