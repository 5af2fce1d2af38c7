// Stand-in for Minecraft's GameTestSequence (host not served here): steps run after given numbers of ticks; a
// failing step fails the test, thenSucceed passes it.
package net.minecraft.gametest.framework;

import java.util.ArrayDeque;
import java.util.Deque;

public class GameTestSequence {
    private record Step(int delay, Runnable action) {}

    private final GameTestHelper helper;
    private final Deque<Step> steps = new ArrayDeque<>();
    private int waited;

    GameTestSequence(GameTestHelper helper) {
        this.helper = helper;
    }

    public GameTestSequence thenExecuteAfter(int ticks, Runnable action) {
        steps.add(new Step(ticks, action));
        return this;
    }

    public GameTestSequence thenExecute(Runnable action) {
        return thenExecuteAfter(0, action);
    }

    public void thenSucceed() {
        steps.add(new Step(0, helper::succeed));
    }

    /** Runs the steps that are due on this tick. */
    void tick() {
        waited++;
        while (!steps.isEmpty() && waited >= steps.peek().delay()) {
            waited = 0;
            steps.poll().action().run();
        }
    }
}
