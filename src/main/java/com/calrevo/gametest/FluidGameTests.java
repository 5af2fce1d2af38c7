package com.calrevo.gametest;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LiquidBlock;

/**
 * Игровые (game) тесты механики жидкостей.
 *
 * Они исполняются внутри настоящего поля блоков и проверяют поведение
 * жидкостей по тикам игрового уровня.
 *
 * Каждый тест собирает собственную камеру из камня.
 *
 * Расположение в локальных координатах теста:
 *   Y=1  пол камеры
 *   Y=2..5  воздух камеры — здесь растёт столб
 *   Y=6  ПОТОЛОК, к которому он должен прийти
 */
public final class FluidGameTests {

    /** Локальная отметка пола камеры. */
    private static final int FLOOR = 1;

    /** Локальная отметка потолка камеры. */
    private static final int CEILING = 6;

    // ─── построение камеры ───

    /**
     * Собирает каменную комнату 5×5 с воздухом 3×3 внутри, 4 блока в высоту.
     */
    private static void chamber(GameTestHelper h) {
        // The loops cover x and z from 1 to 5 only, so the room has a single-block shell around a
        // 3x3 interior at x, z 2..4.
        for (int x = 1; x <= 5; x++) {
            for (int z = 1; z <= 5; z++) {
                h.setBlock(x, FLOOR, z, Blocks.STONE);
                h.setBlock(x, CEILING, z, Blocks.STONE);

                boolean wall = x == 1 || x == 5 || z == 1 || z == 5;

                // This fills Y=2..5 exclusive of CEILING, giving four air layers; tests that
                // refill these cells depend on them starting as air.
                for (int y = FLOOR + 1; y < CEILING; y++) {
                    // стены из камня, внутри воздух
                    h.setBlock(x, y, z, wall ? Blocks.STONE : Blocks.AIR);
                }
            }
        }
    }

    // ─── основные сценарии механики ───

    /** Источник, положенный на дно, должен подняться вплоть до потолка. */
    @GameTest(maxTicks = 400)
    public void sourceClimbsToCeiling(GameTestHelper h) {
        chamber(h);
        // A source is placed directly on the floor, so reaching CEILING-1 can only come from
        // upward flow.
        h.setBlock(3, FLOOR + 1, 3, Blocks.WATER);

        h.succeedWhen(() -> {
            // столб дошёл до крышки
            h.assertBlockPresent(Blocks.WATER, 3, CEILING - 1, 3);
            // Cell x=2 is beside the column under the ceiling, so this checks sideways spread
            // along the ceiling, as ordinary water would spread along a floor.
            h.assertBlockPresent(Blocks.WATER, 2, CEILING - 1, 3); // и растёкся под ней

            // а под полом воды нет
            h.assertBlockNotPresent(Blocks.WATER, 3, 0, 3);
        });
    }

    /**
     * Вода, вылитая из ведра, должна подняться к потолку.
     */
    @GameTest(maxTicks = 400)
    public void bucketEmptiesUpward(GameTestHelper h) {
        chamber(h);

        BucketItem bucket = (BucketItem) Items.WATER_BUCKET;

        // выливаем на блок над полом камеры
        BlockPos shoulders = h.absolutePos(new BlockPos(3, FLOOR + 1, 3));

        // The null player and hit result lean on emptyContents accepting them; the position must
        // be absolute, hence absolutePos above.
        bucket.emptyContents(null, h.getLevel(), shoulders, null);

        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.WATER, 3, CEILING - 1, 3);
            h.assertBlockNotPresent(Blocks.WATER, 3, 0, 3);
        });
    }

    /**
     * Два источника под потолком через блок друг от друга образуют между собой
     * новый источник.
     */
    @GameTest(maxTicks = 400)
    public void infiniteSourceUnderCeiling(GameTestHelper h) {
        chamber(h);

        // два источника кладём непосредственно под потолком
        int y = CEILING - 1;
        // With a ceiling at Y=6 these sources have support on their inverted "down" side, which
        // the new source between them needs.
        h.setBlock(2, y, 3, Blocks.WATER);
        h.setBlock(4, y, 3, Blocks.WATER);

        // в центре между ними должен появиться источник
        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.WATER, 3, y, 3);
            // Level 0 marks a source block; flowing water alone would pass the presence check
            // above.
            h.assertBlockProperty(new BlockPos(3, y, 3), LiquidBlock.LEVEL, 0);
        });
    }

    /** Без потолка те же источники нового источника между собой не образуют. */
    @GameTest(maxTicks = 400)
    public void noInfiniteSourceWithoutCeiling(GameTestHelper h) {
        chamber(h);

        int y = CEILING - 1;

        // срезаем потолок камеры целиком
        for (int x = 1; x <= 5; x++) {
            for (int z = 1; z <= 5; z++) {
                // Without the ceiling the cells above the sources are air, so there is no support
                // on the inverted side.
                h.setBlock(x, CEILING, z, Blocks.AIR);
            }
        }

        h.setBlock(2, y, 3, Blocks.WATER);
        h.setBlock(4, y, 3, Blocks.WATER);

        // исходника в центре возникнуть не должно
        h.startSequence()
            .thenExecuteAfter(120, () -> {
                BlockPos center = new BlockPos(3, y, 3);
                // The check runs once after 120 ticks, so a source that forms and then vanishes
                // before that is not caught.
                if (h.getBlockState(center).is(Blocks.WATER)
                        && h.getBlockState(center).getValue(LiquidBlock.LEVEL) == 0) {
                    throw h.assertionException(center, Component.literal("источник появился без опоры сверху"));
                }
            })
            .thenSucceed();
    }

    // ─── взаимодействие со столбом ───

    /**
     * Песок душ в потолке превращает столб воды под ним в пузырьковую колонну,
     * свисающую от потолка.
     */
    @GameTest(maxTicks = 400)
    public void bubbleColumnHangsFromCeiling(GameTestHelper h) {
        chamber(h);

        // песок душ в потолке, под ним столб воды на всю высоту камеры
        h.setBlock(3, CEILING, 3, Blocks.SOUL_SAND);
        // The column fills every air layer from the floor to under the soul sand, so the bubble
        // column must start at the ceiling and extend downward.
        for (int y = FLOOR + 1; y < CEILING; y++) {
            h.setBlock(3, y, 3, Blocks.WATER);
        }

        h.succeedWhen(() -> {
            h.assertBlockPresent(Blocks.BUBBLE_COLUMN, 3, CEILING - 1, 3);
            h.assertBlockPresent(Blocks.BUBBLE_COLUMN, 3, CEILING - 2, 3);
        });
    }

    /**
     * Грядка над водой увлажняется от воды, находящейся прямо под ней.
     */
    @GameTest(maxTicks = 400)
    public void farmlandHydratesFromBelow(GameTestHelper h) {
        chamber(h);

        // This replaces the floor stone, putting water below the farmland, on the side inverted
        // water treats as "up".
        h.setBlock(3, FLOOR, 3, Blocks.WATER); // источник в полу под грядкой
        h.setBlock(3, FLOOR + 1, 3, Blocks.FARMLAND);

        BlockPos soil = new BlockPos(3, FLOOR + 1, 3);

        h.startSequence()
            .thenExecuteAfter(10, () -> {
                ServerLevel level = h.getLevel();
                BlockPos abs = h.absolutePos(soil);
                // One random tick is forced here because waiting for a natural one would make the
                // test nondeterministic.
                level.getBlockState(abs).randomTick(level, abs, level.getRandom());
            })
            .thenExecute(() -> h.assertBlockProperty(soil, FarmlandBlock.MOISTURE, FarmlandBlock.MAX_MOISTURE))
            .thenSucceed();
    }
}
