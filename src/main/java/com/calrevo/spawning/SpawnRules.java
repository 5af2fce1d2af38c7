package com.calrevo.spawning;

import com.calrevo.Layers;
import com.calrevo.config.CalreVoConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.MobCategory;

/**
 * The spawn policy: a hostile spawn at a block position is denied while the
 * start grace runs or inside the exclusion zone, and otherwise passes with
 * the layer's hostile factor.
 */
public final class SpawnRules {

    private SpawnRules() {}

    /** Should a vanilla hostile spawn attempt at {@code pos} be denied? */
    public static boolean deny(ServerLevel level, MobCategory category, BlockPos pos) {
        // Covers the roof-pass spawns too, which take the same path through the position check.
        if (category.isFriendly()) return false; // friendly categories are never filtered

        ServerPlayer nearest = nearestPlayer(level, pos);

        // Start grace: no hostile spawns yet.
        if (graceActive(level, nearest)) return true;

        // Exclusion zone: no hostiles within a vertical distance of the players.
        if (insideExclusionZone(level, pos, nearest)) return true;

        double factor = Layers.hostileCapFactor(pos.getY());
        if (factor <= 0.0) return true;
        // Factors at or above 1 always pass here; the excess above 1 is used only by the extra
        // roof attempt. A factor of 0.25 keeps about one attempt in four.
        return factor < 1.0 && level.getRandom().nextDouble() >= factor;
    }

    /** Are new hostile spawns paused for this candidate right now? */
    public static boolean graceActive(ServerLevel level, ServerPlayer nearest) {
        CalreVoConfig config = CalreVoConfig.get();
        if (config.graceTicks <= 0) return false;
        // Server-wide grace counts game time, so it ends for everyone at once and never restarts
        // for later joiners.
        if (!config.gracePerPlayer) return level.getGameTime() < config.graceTicks;
        // Per player: measured by the nearest player's play time, not the server clock.
        return nearest != null && playTicks(nearest) < config.graceTicks;
    }

    /** Minecraft's own time-played statistic; a player's personal grace clock. */
    public static long playTicks(ServerPlayer player) {
        return player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
    }

    /** Ticks of server grace left (0 when no grace is running). */
    public static long graceTicksLeft(ServerLevel level) {
        CalreVoConfig config = CalreVoConfig.get();
        // Can exceed the remaining time when gracePerPlayer is set, since it always reads the
        // server clock.
        return Math.max(0, config.graceTicks - level.getGameTime());
    }

    /**
     * Is {@code pos} within exclusionRadiusY blocks vertically of a player,
     * decided per {@link CalreVoConfig.MultiplayerMode}?
     */
    public static boolean insideExclusionZone(ServerLevel level, BlockPos pos, ServerPlayer nearest) {
        int radius = CalreVoConfig.get().exclusionRadiusY;
        if (radius <= 0) return false;
        if (CalreVoConfig.get().multiplayerMode == CalreVoConfig.MultiplayerMode.NEAREST) {
            // Only the nearest player's height counts.
            return nearest != null && Math.abs(nearest.getBlockY() - pos.getY()) <= radius;
        }
        for (ServerPlayer player : level.players()) {
            if (Math.abs(player.getBlockY() - pos.getY()) <= radius) return true;
        }
        return false;
    }

    private static ServerPlayer nearestPlayer(ServerLevel level, BlockPos pos) {
        ServerPlayer best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ServerPlayer player : level.players()) {
            // Measured to the block's horizontal center; ties keep the earlier player in list
            // order.
            double distance = player.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }
        return best;
    }
}
