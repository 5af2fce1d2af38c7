package com.calrevo.gametest;

import com.calrevo.config.CalreVoConfig;
import com.calrevo.spawning.SpawnRules;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;

/**
 * Проверяет распределение спавна по высоте.
 *
 * Тест вызывает {@link SpawnRules} ПРЯМО, а не проводит мобов через весь MobSpawner.
 * Доля разрешённых попыток служит мерой вероятности спавна.
 */
public final class SpawnGameTests {

    /** Число попыток на каждую высоту. */
    private static final int SAMPLES = 3_000;

    /** Высота, где вероятность по всем слоям должна быть нулевой. */
    private static final int DEEP = -60;

    /**
     * В грейсе спавн не разрешится НИГДЕ — ни на глубине, ни на верхотуре.
     */
    @GameTest
    public void graceBlocksEveryLayer(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The global config is saved because every test swaps it; the finally block must restore
        // it even when an assertion throws.
        CalreVoConfig before = CalreVoConfig.get();

        try {
            // The grace end is the current game time plus 100000 ticks, so the whole test runs
            // inside grace.
            CalreVoConfig.use(config(0, CalreVoConfig.MultiplayerMode.UNION,
                    level.getGameTime() + 100_000));

            // Here deny returning true is the expected result; every listed layer must refuse
            // spawning.
            for (int y : new int[] {-60, -20, 0, 40}) {
                if (!SpawnRules.deny(level, MobCategory.MONSTER, new BlockPos(0, y, 0))) {
                    throw helper.assertionException(Component.literal("в грейс разрешён спавн на Y=" + y));
                }
            }
        } finally {
            CalreVoConfig.use(before);
        }

        helper.succeed();
    }

    /**
     * В зоне ±R вокруг игрока не спавнится. Это проверяется на ВЕРХОТУРЕ, где
     * плотность сама по себе спавн не режет, — значит, отказ держится именно
     * на зоне отчуждения.
     */
    @GameTest
    public void exclusionZoneIsQuiet(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        CalreVoConfig before = CalreVoConfig.get();
        ServerPlayer player = helper.makeMockServerPlayerInLevel();

        try {
            CalreVoConfig.use(config(16, CalreVoConfig.MultiplayerMode.NEAREST, 0L));

            // This is 40 blocks above highTopY, so the ±16 probe range stays above every layer and
            // density cannot be what causes a denial.
            int topY = CalreVoConfig.get().highTopY + 40; // выше всех слоёв — плотность не режет спавн
            // The player is placed at x, z 0.5 so it sits over the probed column; dy is then a
            // pure vertical offset.
            player.snapTo(0.5, topY, 0.5, 0.0f, 0.0f);

            // The range -16..16 inclusive matches exclusion radius 16 passed to config above.
            for (int dy = -16; dy <= 16; dy++) {
                BlockPos pos = new BlockPos(0, topY + dy, 0);
                if (!SpawnRules.deny(level, MobCategory.MONSTER, pos)) {
                    throw helper.assertionException(Component.literal(
                            "спавн разрешён внутри зоны отчуждения, dy=" + dy));
                }
            }

            // за радиусом зоны спавн снова разрешён
            BlockPos outside = new BlockPos(0, topY + 17, 0);
            if (SpawnRules.deny(level, MobCategory.MONSTER, outside)) {
                throw helper.assertionException(Component.literal("спавн запрещён вне зоны отчуждения, dy=17"));
            }
        } finally {
            CalreVoConfig.use(before);
            // The mock player is discarded so it does not affect later tests on the level.
            player.discard();
        }

        helper.succeed();
    }

    /**
     * Плотность растёт с высотой: глубоко — ноль, в средней толще — плато,
     * на верхотуре — единица.
     */
    @GameTest
    public void densityGrowsWithHeight(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        CalreVoConfig before = CalreVoConfig.get();

        try {
            // грейса нет, чтобы ноль в глубине был ЗАКОНОМ, а не отсечкой
            CalreVoConfig.use(config(0, CalreVoConfig.MultiplayerMode.UNION, 0L));

            CalreVoConfig cfg = CalreVoConfig.get();

            // Each share comes from 3000 deny calls, so middle is a sampled value; for example
            // 1800 allowed gives 0.6.
            double deep = allowedShare(level, DEEP);
            double middle = allowedShare(level, cfg.deepTopY + 4);
            double top = allowedShare(level, cfg.midTopY + 4);
            double surface = allowedShare(level, cfg.highTopY + 4);

            require(helper, deep == 0.0, "в глубине разрешён спавн: " + deep);

            // A 0.06 margin leaves room for sampling noise at 3000 samples around a midFactor of
            // about 0.6.
            double tolerance = 0.06;
            require(helper, Math.abs(middle - cfg.midFactor) < tolerance,
                    "в толще доля не 60%: " + middle);

            // выше средней толщи спавн не разрежается
            require(helper, top == 1.0, "у подповерхности спавн разрежен: " + top);
            require(helper, surface == 1.0, "на поверхности спавн разрежен: " + surface);

            require(helper, deep < middle && middle < top, "плотность не растёт с высотой");
        } finally {
            CalreVoConfig.use(before);
        }

        helper.succeed();
    }

    /** Мирные категории ограничения спавна не затрагивают. */
    @GameTest
    public void peacefulSpawnsUntouched(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        CalreVoConfig before = CalreVoConfig.get();

        try {
            // грейс запрещает спавн на всех слоях — но только для ВРАЖДЕБНЫХ категорий
            CalreVoConfig.use(config(16, CalreVoConfig.MultiplayerMode.UNION,
                    level.getGameTime() + 100_000));

            // Grace and exclusion are both active here, so any denial at this depth would show
            // they were applied to peaceful categories.
            BlockPos deep = new BlockPos(0, DEEP, 0);

            require(helper, !SpawnRules.deny(level, MobCategory.CREATURE, deep),
                    "мирный спавн запрещён в глубине");
            require(helper, !SpawnRules.deny(level, MobCategory.WATER_AMBIENT, deep),
                    "водная живность запрещена в глубине");
        } finally {
            CalreVoConfig.use(before);
        }

        helper.succeed();
    }

    // ─── служебное ───

    private static CalreVoConfig config(int exclusion,
            CalreVoConfig.MultiplayerMode mode, long grace) {
        // Fields not set here keep the Builder defaults, and the layer heights read from get()
        // come from those defaults.
        CalreVoConfig.Builder b = new CalreVoConfig.Builder();
        b.exclusionRadiusY = exclusion;
        b.multiplayerMode = mode;
        b.graceTicks = grace;
        return b.build();
    }

    private static double allowedShare(ServerLevel level, int y) {
        int allowed = 0;
        for (int i = 0; i < SAMPLES; i++) {
            if (!SpawnRules.deny(level, MobCategory.MONSTER, new BlockPos(0, y, 0))) {
                allowed++;
            }
        }
        // The division is done in double; integer division would give 0 for any share below 1.
        return allowed / (double) SAMPLES;
    }

    private static void require(GameTestHelper helper, boolean condition, String message) {
        if (!condition) {
            throw helper.assertionException(Component.literal(message));
        }
    }
}
