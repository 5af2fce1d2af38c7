package com.calrevo.start;

import com.calrevo.CalreVo;
import com.calrevo.config.CalreVoConfig;
import com.mojang.datafixers.util.Pair;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Выбирает точку спавна на потолке.
 *
 * Если в конфиге задан стартовый биом (spawnBiome), ищем ровно там:
 * сначала находим биом, потом лезем к его потолку. Иначе — обычная
 * ceilingStand.
 */
public final class CeilingSpawn {

    private CeilingSpawn() {}

    private static final EntityDimensions PLAYER = EntityTypes.PLAYER.getDimensions();
    /** Радиус поиска стартового биома. */
    private static final int BIOME_SEARCH_RADIUS = 6400;

    /** Смещения столбцов вокруг якоря, проверяемые по очереди. */
    private static final int[][] COLUMN_OFFSETS = {
            {0, 0}, {8, 0}, {-8, 0}, {0, 8}, {0, -8},
            {8, 8}, {-8, -8}, {8, -8}, {-8, 8},
            {16, 0}, {-16, 0}, {0, 16}, {0, -16},
    };

    /**
     * Якорь биома для каждого мира — вычисляем один раз и запоминаем.
     * findClosestBiome3d тяжёлый, ходить в него на каждом спавне — больно.
     */
    private static final Map<ServerLevel, Optional<BlockPos>> BIOME_ANCHORS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Tries the configured biome first, probing the anchor column and then the offset columns in
     * listed order. If the biome is unset, unparsable, not found, or has no fitting ceiling in any
     * offset column, it falls back to ceilingStand at the caller's x, z.
     */
    public static @Nullable BlockPos startStand(ServerLevel level, int x, int z) {
        ResourceKey<Biome> biome = spawnBiome();
        if (biome != null) {
            BlockPos anchor = biomeAnchor(level, biome, x, z);
            if (anchor != null) {
                for (int[] offset : COLUMN_OFFSETS) {
                    BlockPos stand = ceilingStandInBiome(level, biome,
                            anchor.getX() + offset[0], anchor.getZ() + offset[1], anchor.getY());
                    if (stand != null) return stand;
                }
                CalreVo.LOG.warn("в биоме {} у {} не нашлось потолка, спавню по обычным правилам",
                        CalreVoConfig.get().spawnBiome, anchor.toShortString());
            }
        }
        return ceilingStand(level, x, z);
    }

    public static @Nullable BlockPos ceilingStand(ServerLevel level, int x, int z) {
        // The scan stops at spawnMaxY or the world top, whichever is lower. With spawnMaxY below
        // getMinY()+3 the loop never runs and null is returned.
        int top = Math.min(CalreVoConfig.get().spawnMaxY, level.getMaxY());
        BlockPos.MutableBlockPos ceiling = new BlockPos.MutableBlockPos();

        // Scanning upward from the bottom means the lowest fitting ceiling wins, not the one
        // nearest the player.
        for (int y = level.getMinY() + 3; y <= top; y++) {
            ceiling.set(x, y, z);
            BlockState state = level.getBlockState(ceiling);
            if (!Block.isFaceFull(state.getCollisionShape(level, ceiling), Direction.DOWN)) continue;

            // The stand sits two blocks under the ceiling block, leaving a two-block gap for the
            // player's feet and head.
            BlockPos stand = new BlockPos(x, y - 2, z);
            if (fits(level, stand)) return stand;
        }
        return null;
    }

    /**
     * Ищет в столбце место под полным потолочным блоком *внутри* заданного
     * биома и берёт ближайшее по высоте к anchorY.
     * Тяжёлый: делает getBiome для каждого кандидата в столбце.
     * Возвращает null, если подходящего места нет.
     */
    private static @Nullable BlockPos ceilingStandInBiome(ServerLevel level,
                                                          ResourceKey<Biome> target,
                                                          int x, int z, int anchorY) {
        // The ceiling is raised to at least anchorY+24 so a biome found above spawnMaxY can still
        // be reached. It is still capped by the world top.
        int top = Math.min(level.getMaxY(),
                Math.max(CalreVoConfig.get().spawnMaxY, anchorY + 24));
        BlockPos.MutableBlockPos ceiling = new BlockPos.MutableBlockPos();
        BlockPos best = null;

        for (int y = level.getMinY() + 3; y <= top; y++) {
            ceiling.set(x, y, z);
            BlockState state = level.getBlockState(ceiling);
            if (!Block.isFaceFull(state.getCollisionShape(level, ceiling), Direction.DOWN)) continue;

            BlockPos stand = new BlockPos(x, y - 2, z);
            if (!fits(level, stand)) continue;
            // The biome is checked at the stand position, not at the ceiling block, so the player
            // actually stands inside the target biome.
            if (!level.getBiome(stand).is(target)) continue;

            // A strict less-than keeps the lower stand when two are equally far from anchorY.
            if (best == null || Math.abs(stand.getY() - anchorY) < Math.abs(best.getY() - anchorY)) {
                best = stand;
            }
        }

        return best;
    }

    /**
     * Ближайшая к (x, z) точка стартового биома — anchor.
     * Кэшируется per-level через BIOME_ANCHORS, чтобы не лезть
     * в findClosestBiome3d каждый спавн.
     */
    private static @Nullable BlockPos biomeAnchor(ServerLevel level, ResourceKey<Biome> target,
                                                  int x, int z) {
        // The cache key is only the level. The x, z and target of the first call decide the anchor
        // for all later calls, and so does a failed search, stored as an empty Optional. Changing
        // spawnBiome or the spawn point has no effect until the level is collected.
        return BIOME_ANCHORS.computeIfAbsent(level, l -> {
            // The search starts midway between the world bottom and the capped top, where the
            // ceiling scan also looks.
            int originY = (l.getMinY() + Math.min(CalreVoConfig.get().spawnMaxY, l.getMaxY())) / 2;
            Pair<BlockPos, Holder<Biome>> found = l.findClosestBiome3d(
                    holder -> holder.is(target),
                    new BlockPos(x, originY, z),
                    BIOME_SEARCH_RADIUS, 32, 64);

            if (found == null) {
                CalreVo.LOG.warn("биом {} в радиусе {} от спавна не нашёлся",
                        CalreVoConfig.get().spawnBiome, BIOME_SEARCH_RADIUS);
                return Optional.empty();
            }

            CalreVo.LOG.info("стартовый биом {} найден у {}",
                    CalreVoConfig.get().spawnBiome, found.getFirst().toShortString());
            return Optional.of(found.getFirst());
        }).orElse(null);
    }

    /**
     * Распарсить spawnBiome из конфига в ResourceKey<Biome>.
     * Возвращает null, если поле пустое или значение — не валидный Identifier;
     * в последнем случае спавн идёт через обычный ceilingStand, но в логе
     * остаётся предупреждение, чтобы оператор понял, что опечатался.
     */
    private static @Nullable ResourceKey<Biome> spawnBiome() {
        String raw = CalreVoConfig.get().spawnBiome;
        // An empty string means no start biome and causes no warning.
        if (raw.isEmpty()) return null;

        Identifier id = Identifier.tryParse(raw);
        if (id == null) {
            CalreVo.LOG.warn("start.spawnBiome = '{}' — не похоже на id биома, ищу потолок где угодно", raw);
            return null;
        }

        return ResourceKey.create(Registries.BIOME, id);
    }

    /** Место для стояния игрока: сухо и хитбокс игрока ни во что не упирается. */
    private static boolean fits(ServerLevel level, BlockPos pos) {
        // Both the feet block and the head block must hold no fluid, because the collision check
        // alone does not detect water.
        if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.above()).isEmpty()) return false;
        return level.noCollision(null, PLAYER.makeBoundingBox(Vec3.atBottomCenterOf(pos)), true);
    }
}
