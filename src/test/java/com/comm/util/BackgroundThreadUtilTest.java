/*
 * Checks that a WhileThread made with a max of 2 keeps only the newest two of three tasks queued
 * while paused, then runs those two in the order they were added once it is unpaused.
 */
package com.comm.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BackgroundThreadUtilTest {

    @Test
    public void whileThreadKeepsTheNewestTasksUpToItsMaxAndRunsThemInOrder() throws Exception {
        BackgroundThreadUtil.WhileThread thread = BackgroundThreadUtil.getThread(2, "test");
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        thread.setPause(true);
        for (int i = 1; i <= 3; i++) {
            int n = i;
            thread.addRun(() -> ran.add(n));
        }
        thread.setPause(false);
        // Polls up to 50 times at 50 ms, about 2.5 s in all, and stops as soon as two tasks have
        // run.
        for (int i = 0; i < 50 && ran.size() < 2; i++) {
            Thread.sleep(50);
        }
        thread.exit();
        assertEquals(List.of(2, 3), ran);
    }
}
