/*
 * Builds the /calrevo Brigadier tree, where each literal maps to a handler that reads the current
 * config and sends plain chat lines back to the caller through reply, then returns 1 as the
 * success count. The handlers combine Layers for height classification, SpawnRules for grace and
 * spawn-denial checks, SpawnStats for recorded spawn counts and CeilingSpawn for start-point
 * searches. Only spawns reset changes state; every other subcommand just reports. The simulate
 * handler samples random heights in the caller's column and compares the observed allowed rate per
 * layer with the layer's configured cap factor.
 */
package com.calrevo.command;

import com.calrevo.Layers;
import com.calrevo.config.CalreVoConfig;
import com.calrevo.spawning.SpawnRules;
import com.calrevo.spawning.SpawnStats;
import com.calrevo.start.CeilingSpawn;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;

/**
 * Команда /calrevo — диагностика мира.
 * <ul>
 *   <li>{@code gravity} — флаги режима и пороги неба/воды Y</li>
 *   <li>{@code layers} — слои по высоте и множитель спавна</li>
 *   <li>{@code config} — текущий конфиг целиком</li>
 *   <li>{@code grace} / {@code spawnpoint} — грейс и точка старта</li>
 *   <li>{@code spawns} — статистика естественных спавнов (гистограмма), {@code reset} — очистка</li>
 *   <li>{@code simulate [n]} — Монте-Карло запрета спавна монстров по высоте тут,
 *       с учётом грейс-режима</li>
 * </ul>
 */
public final class CalreVoCommand {

    private CalreVoCommand() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        // The permission check sits on the root, so it covers every subcommand, including spawns
        // reset.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("calrevo")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        root.then(Commands.literal("gravity").executes(c -> gravity(c.getSource())));
        root.then(Commands.literal("layers").executes(c -> layers(c.getSource())));
        root.then(Commands.literal("config").executes(c -> config(c.getSource())));
        root.then(Commands.literal("grace").executes(c -> grace(c.getSource())));
        root.then(Commands.literal("spawnpoint").executes(c -> spawnpoint(c.getSource())));

        // spawns has its own executes and a reset child, so the bare literal prints the statistics
        // and the child clears them.
        LiteralArgumentBuilder<CommandSourceStack> spawns = Commands.literal("spawns")
                .executes(c -> spawns(c.getSource()));
        spawns.then(Commands.literal("reset").executes(c -> {
            SpawnStats.reset();
            reply(c.getSource(), "гистограмма спавнов очищена");
            return 1;
        }));
        root.then(spawns);

        // /calrevo simulate [samples] — случайные высоты в колонке источника,
        // на каждой проверяется запрет спавна монстров; итог по слоям в чат
        LiteralArgumentBuilder<CommandSourceStack> sim = Commands.literal("simulate")
                .executes(c -> simulate(c.getSource(), 2000));
        // The optional sample count is limited by Brigadier to 100 through 100000; without it,
        // 2000 samples are used.
        sim.then(Commands.argument("samples", IntegerArgumentType.integer(100, 100000))
                .executes(c -> simulate(c.getSource(), IntegerArgumentType.getInteger(c, "samples"))));
        root.then(sim);
        return root;
    }

    /**
     * The false flag keeps the message from being broadcast to other operators, so only the caller
     * sees it.
     */
    private static void reply(CommandSourceStack src, String text) {
        src.sendSuccess(() -> Component.literal(text), false);
    }

    /**
     * BlockPos.containing floors the caller's position; the remaining distance is skyDeathY minus
     * Y, e.g. skyDeathY 320 at Y 300 gives 20, and it turns negative above the threshold.
     */
    private static int gravity(CommandSourceStack src) {
        CalreVoConfig c = CalreVoConfig.get();
        BlockPos pos = BlockPos.containing(src.getPosition());
        reply(src, "инверсия игрока: " + (c.invertPlayers ? "включена" : "выключена")
                + ", камера: " + (c.flipCamera ? "перевёрнута" : "обычная")
                + ", взгляд: " + (c.invertLook ? "инвертирован" : "обычный"));
        reply(src, "смерть выше Y=" + c.skyDeathY
                + " (" + c.skyDamage + " урона раз в " + c.skyDamageInterval + " тиков)"
                + ", разреженное небо выше Y=" + c.slowFallY
                + ", предел подъёма воды Y=" + c.waterRiseLimit);
        reply(src, "здесь Y=" + pos.getY()
                + ", до порога неба " + (c.skyDeathY - pos.getY()) + " блоков");
        return 1;
    }

    private static int layers(CommandSourceStack src) {
        int y = BlockPos.containing(src.getPosition()).getY();
        CalreVoConfig c = CalreVoConfig.get();
        reply(src, "Глубина: до " + c.deepTopY + " (×" + c.deepFactor
                + "), Толща: до " + c.midTopY + " (×" + c.midFactor
                + "), Подповерхность: до " + c.highTopY + " (×" + c.highFactor
                + "), Поверхность: выше (×" + c.surfaceFactor + ")");
        reply(src, "здесь (Y=" + y + "): " + Layers.name(Layers.at(y))
                + ", множитель спавна " + Layers.hostileCapFactor(y));
        return 1;
    }

    private static int config(CommandSourceStack src) {
        CalreVoConfig c = CalreVoConfig.get();
        reply(src, "gravity.invertPlayers=" + c.invertPlayers
                + ", gravity.skyDeathY=" + c.skyDeathY + ", gravity.skyDamage=" + c.skyDamage
                + ", gravity.skyDamageIntervalTicks=" + c.skyDamageInterval);
        reply(src, "render.flipCamera=" + c.flipCamera + ", render.invertLook=" + c.invertLook);
        reply(src, "fluid.waterRiseLimit=" + c.waterRiseLimit);
        reply(src, "mobs.exclusionRadiusY=" + c.exclusionRadiusY
                + ", mobs.multiplayerMode=" + c.multiplayerMode.name().toLowerCase());
        reply(src, "start.spawnUnderground=" + c.spawnUnderground + ", start.spawnMaxY=" + c.spawnMaxY
                + ", start.graceTicks=" + c.graceTicks + ", start.gracePerPlayer=" + c.gracePerPlayer);
        return 1;
    }

    private static int grace(CommandSourceStack src) {
        ServerLevel level = src.getLevel();
        CalreVoConfig c = CalreVoConfig.get();
        // In per-player mode, only players in the caller's level are listed, and grace counts as
        // active while play ticks are strictly below graceTicks, e.g. with graceTicks 6000, 5999
        // is active and 6000 has expired.
        if (c.gracePerPlayer) {
            reply(src, "грейс считается на каждого игрока по его наигранному времени");
            for (ServerPlayer p : level.players()) {
                long t = SpawnRules.playTicks(p);
                boolean active = t < c.graceTicks;
                reply(src, "  " + p.getGameProfile().name() + ": наиграно " + t
                        + " тиков, грейс " + (active ? "активен" : "истёк"));
            }
        } else {
            // In world mode, any positive remainder is reported as no hostile spawning; zero means
            // spawning is on.
            long left = SpawnRules.graceTicksLeft(level);
            reply(src, "время мира: " + level.getGameTime()
                    + ", грейс до " + c.graceTicks + " тиков, осталось " + left
                    + (left > 0 ? " — враждебного спавна нет" : " — спавн включён"));
        }
        return 1;
    }

    private static int spawnpoint(CommandSourceStack src) {
        ServerLevel level = src.getLevel();
        BlockPos spawn = level.getRespawnData().pos();
        reply(src, "мировой спавн: " + spawn.toShortString()
                + ", ярус " + Layers.name(Layers.at(spawn.getY())));

        BlockPos here = BlockPos.containing(src.getPosition());
        // ceilingStand may return null, which is shown as not found rather than dereferenced.
        BlockPos col = CeilingSpawn.ceilingStand(level, here.getX(), here.getZ());
        reply(src, "потолок в этой колонке: " + (col == null ? "не найден" : col.toShortString()));

        // стартовая точка для этой колонки с учётом биома из конфига
        BlockPos start = CeilingSpawn.startStand(level, here.getX(), here.getZ());
        // The biome lookup sits inside the non-null branch, so it runs only when a start point was
        // found.
        reply(src, "стартовая точка (с учётом биома " + (CalreVoConfig.get().spawnBiome.isEmpty()
                ? "— любого" : CalreVoConfig.get().spawnBiome) + "): "
                + (start == null ? "не найдена" : start.toShortString()
                + ", биом " + level.getBiome(start).getRegisteredName()));
        return 1;
    }

    /**
     * Shares are percentages of the hostile total, e.g. 25 of 200 gives 12.5%; with a total of
     * zero the share is omitted to avoid dividing by zero.
     */
    private static int spawns(CommandSourceStack src) {
        long total = SpawnStats.hostileTotal();
        reply(src, "враждебных естественных спавнов всего: " + total);
        for (Layers.Layer lay : Layers.Layer.values()) {
            long n = SpawnStats.hostileInLayer(lay);
            String share = total > 0 ? String.format(" (%.1f%%)", 100.0 * n / total) : "";
            reply(src, "  " + Layers.name(lay) + ": " + n + share);
        }
        reply(src, "по высоте (корзина 8 блоков, враждебные/мирные):");
        // Buckets are walked from the highest to the lowest so the list reads top-down, and empty
        // buckets are skipped. For example, a bucket bottom of -64 is shown as "Y -64…-57".
        for (int b = SpawnStats.buckets() - 1; b >= 0; b--) {
            long h = SpawnStats.hostileIn(b), p = SpawnStats.peacefulIn(b);
            if (h == 0 && p == 0) continue;
            int bot = SpawnStats.bucketBottom(b);
            // The range shown is inclusive, so its upper end is the bucket bottom plus BUCKET
            // minus one.
            reply(src, "  Y " + bot + "…" + (bot + SpawnStats.BUCKET - 1) + ": " + h + "/" + p);
        }
        return 1;
    }

    /** Монте-Карло: {@code samples} случайных высот в колонке источника, на каждой —
     *  проверка запрета спавна монстров. Итог сгруппирован по слоям. */
    private static int simulate(CommandSourceStack src, int samples) {
        // Each sample keeps the caller's X and Z and varies only Y, so the result describes this
        // single column.
        ServerLevel level = src.getLevel();
        BlockPos origin = BlockPos.containing(src.getPosition());
        CalreVoConfig c = CalreVoConfig.get();

        Map<Layers.Layer, long[]> byLayer = new LinkedHashMap<>(); // {попыток, разрешено}
        for (Layers.Layer lay : Layers.Layer.values()) byLayer.put(lay, new long[] {0, 0});

        int minY = Layers.WORLD_BOTTOM;
        // Heights are drawn from WORLD_BOTTOM inclusive to maxY exclusive, e.g. highTopY 0 gives
        // maxY 64 and Y from -64 to 63; nextInt needs a positive bound, so highTopY must be above
        // -128.
        int maxY = c.highTopY + 64; // на 64 блока выше верхней границы подповерхности
        for (int i = 0; i < samples; i++) {
            int y = minY + level.getRandom().nextInt(maxY - minY);
            BlockPos pos = new BlockPos(origin.getX(), y, origin.getZ());
            Layers.Layer lay = Layers.at(y);
            // The attempt is counted before the deny check, so every sample is tallied in exactly
            // one layer.
            byLayer.get(lay)[0]++;
            // A sample counts as allowed only when deny returns false for the MONSTER category at
            // that position.
            if (!SpawnRules.deny(level, MobCategory.MONSTER, pos)) {
                byLayer.get(lay)[1]++;
            }
        }

        reply(src, "проб: " + samples + " по колонке " + origin.getX() + "/" + origin.getZ()
                + ", высоты " + minY + "…" + (maxY - 1));
        // Called with null instead of a player; this only adds a warning, since the samples are
        // already counted and a grace period makes every layer read 0%.
        if (SpawnRules.graceActive(level, null)) {
            reply(src, "  внимание: активен грейс-период — запрещено всё, градиент не виден");
        }
        for (var e : byLayer.entrySet()) {
            long tried = e.getValue()[0], allowed = e.getValue()[1];
            // A layer that received no samples shows 0% rather than dividing by zero.
            double rate = tried > 0 ? 100.0 * allowed / tried : 0;
            // The declared figure is the layer's cap factor at its probe height, clamped to 1,
            // e.g. 0.25 shows 25% and 1.5 shows 100%.
            reply(src, String.format("  %s: разрешено %d из %d (%.1f%%), заявлено %.0f%%",
                    Layers.name(e.getKey()), allowed, tried, rate,
                    100.0 * Math.min(1.0, Layers.hostileCapFactor(probeY(e.getKey())))));
        }
        return 1;
    }

    /** Высота пробы для слоя: на блок выше его нижней границы. */
    private static int probeY(Layers.Layer lay) {
        // Each probe is one block above the layer's lower bound; it stays inside the layer only
        // while the configured tops rise by at least two blocks per layer, otherwise Layers.at
        // puts it in a higher layer.
        CalreVoConfig c = CalreVoConfig.get();
        return switch (lay) {
            case DEEP -> Layers.WORLD_BOTTOM + 1;
            case MID -> c.deepTopY + 1;
            case HIGH -> c.midTopY + 1;
            case SURFACE -> c.highTopY + 1;
        };
    }
}
