package com.calrevo.gametest;

import com.calrevo.config.CalreVoConfig;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;

/** Fluid rules the mod's own game tests leave out: the rise limit, and lava that still flows down. */
public final class FluidRuleTests {

    /** An open shaft: stone floor at Y=1, air above; water put on the floor rises until waterRiseLimit. */
    @GameTest(maxTicks = 200)
    public void waterStopsAtRiseLimit(GameTestHelper h) {
        CalreVoConfig before = CalreVoConfig.get();
        CalreVoConfig.Builder b = new CalreVoConfig.Builder();
        // The limit is the absolute Y of relative Y 5, so water may fill Y 5 but not Y 6.
        b.waterRiseLimit = h.absolutePos(new BlockPos(3, 5, 3)).getY();
        CalreVoConfig.use(b.build());
        h.setBlock(3, 1, 3, Blocks.STONE);
        h.setBlock(3, 2, 3, Blocks.WATER);
        // 100 ticks give the flow time to settle, well inside maxTicks 200.
        h.startSequence().thenExecuteAfter(100, () -> {
            try {
                h.assertBlockPresent(Blocks.WATER, 3, 5, 3);
                h.assertBlockNotPresent(Blocks.WATER, 3, 6, 3);
            } finally {
                // The config is restored inside the task, because it must stay changed while the
                // water flows.
                CalreVoConfig.use(before);
            }
        }).thenSucceed();
    }

    /** Lava under a ceiling flows down from it, never up. */
    @GameTest(maxTicks = 200)
    public void lavaStillFlowsDown(GameTestHelper h) {
        // Stone above the lava acts as the ceiling. Lava must reach Y 3 below it and must not
        // appear above the stone.
        h.setBlock(3, 6, 3, Blocks.STONE);
        h.setBlock(3, 5, 3, Blocks.LAVA);
        h.startSequence().thenExecuteAfter(100, () -> {
            h.assertBlockPresent(Blocks.LAVA, 3, 3, 3);
            h.assertBlockPresent(Blocks.STONE, 3, 6, 3);
            h.assertBlockNotPresent(Blocks.LAVA, 3, 7, 3);
        }).thenSucceed();
    }
}
