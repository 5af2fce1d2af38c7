/*
 * Runs three game-test classes in the launcher's game-test mode and passes only when no output
 * line starts with FAIL, a summary line reports zero failures and the process exits with 0.
 */
package com.calrevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the mod's game tests (and the project's own, in src/test) on the stand-in, through the launcher. */
class GameTestRunTest {

    @Test
    void everyGameTestPasses(@TempDir Path gameDir) throws Exception {
        LaunchedGame.Result run = LaunchedGame.gameTests(gameDir, "com.calrevo.gametest.FluidRuleTests", "com.calrevo.gametest.WorldJobTests",
                "com.calrevo.gametest.ClientViewTests");
        // The FAIL lines are gathered first so the failure message names them before the full log.
        List<String> failed = run.output().lines().filter(line -> line.startsWith("FAIL ")).toList();
        assertTrue(failed.isEmpty(), "failed game tests:\n" + String.join("\n", failed) + "\n\n" + run.output());
        // The summary pattern must match a whole line, so any nonzero failure count fails the
        // test.
        assertTrue(run.output().lines().anyMatch(line -> line.matches("\\d+ passed, 0 failed")), run.output());
        assertEquals(0, run.exitCode(), run.output());
    }
}
