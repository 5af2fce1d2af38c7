package com.calrevo.start;

import com.calrevo.CalreVo;
import com.calrevo.worldgen.CaveAzaleaTreeFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Делает маленький "стартовый карман" возле спавна: пещерную азалию
 * неподалёку и светящиеся лианы у потолка.
 *
 * Если под потолком нет пола, но есть столб воздуха глубиной 8,
 * строим там мох-полку и сажаем дерево на ней.
 */
public final class StarterPocket {

    private StarterPocket() {}

    /** На сколько блоков ниже потолка строится полка, когда пола нет. */
    private static final int SHELF_DEPTH = 8;

    /**
     * Строит стартовый карман и пишет в лог, где выросло дерево
     * и сколько лиан повешено.
     */
    public static void place(ServerLevel level, BlockPos stand) {
        RandomSource random = level.getRandom();
        // This matches the stand offset in CeilingSpawn, where the ceiling block is two above the
        // stand.
        int ceilingY = stand.getY() + 2;

        BlockPos tree = plantTree(level, stand, ceilingY, random);

        if (tree == null) {
            CalreVo.LOG.warn("стартовый карман: дерево у {} не поместилось", stand.toShortString());
        } else {
            CalreVo.LOG.info("стартовый карман: дерево у {}", tree.toShortString());
        }

        // Лианы у потолка вокруг точки спавна.
        int vines = hangBerries(level, stand, ceilingY, random);

        if (tree != null) {
            // The second batch hangs at the tree's x, z but uses the stand's Y and ceilingY, not
            // the tree's own height.
            vines += hangBerries(level, new BlockPos(tree.getX(), stand.getY(), tree.getZ()), ceilingY, random);
        }

        CalreVo.LOG.info("стартовый карман: светящихся лиан {}", vines);
    }

    /**
     * Сажает пещерную азалию на кольцах радиусом 3..6 вокруг спавна:
     * на полу под потолком или, если не вышло, на мох-полке.
     */
    private static @Nullable BlockPos plantTree(ServerLevel level, BlockPos stand,
                                                int ceilingY,
                                                RandomSource random) {
        // ищем ближайший подходящий столб на расстоянии 3..6
        for (int radius = 3; radius <= 6; radius++) {
            // There are 16 angle steps per ring. At radius 3, neighbouring steps can round to the
            // same column, which is then tried again.
            for (int step = 0; step < 16; step++) {
                double ang = Math.PI * 2 * step / 16.0;
                // Adding 0.5 before floor rounds to the nearest block. For example, cos(π/8)·3 is
                // about 2.77, giving an offset of 3.
                int x = stand.getX() + Mth.floor(Math.cos(ang) * radius + 0.5);
                int z = stand.getZ() + Mth.floor(Math.sin(ang) * radius + 0.5);

                int ceiling = findCeiling(level, x, z, ceilingY);
                if (ceiling == Integer.MIN_VALUE) continue;

                int floor = findFloor(level, x, z, ceiling);
                // If the tree fails to grow on the floor, the same column still gets a shelf
                // attempt when the air column is deep enough.
                if (floor != Integer.MIN_VALUE) {
                    // Чистый проход: пол и потолок — готов сажать.
                    BlockPos stem = new BlockPos(x, floor + 1, z);
                    if (CaveAzaleaTreeFeature.grow(level, stem, random)) return stem;
                }

                if (hasAirColumn(level, x, z, ceiling, SHELF_DEPTH)) {
                    BlockPos shelfCenter = new BlockPos(x, ceiling - SHELF_DEPTH, z);
                    // The shelf is placed before growing and stays in the world even if grow then
                    // fails.
                    buildShelf(level, shelfCenter);
                    if (CaveAzaleaTreeFeature.grow(level, shelfCenter.above(), random)) return shelfCenter.above();
                }
            }
        }

        return null;
    }

    /**
     * Ищет сверху вниз в пределах nearY ± 3 блок с полной нижней гранью,
     * под которым свободно.
     */
    private static int findCeiling(ServerLevel level, int x, int z, int nearY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Scanning top-down returns the highest solid underside within nearY±3 that has free space
        // beneath it.
        for (int y = nearY + 3; y >= nearY - 3; y--) {
            pos.set(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (!Block.isFaceFull(state.getCollisionShape(level, pos), Direction.DOWN)) continue;

            if (CaveAzaleaTreeFeature.isFree(level, pos.below())) return y;
        }

        return Integer.MIN_VALUE;
    }

    /** Ищет твёрдый пол под потолком, т.е. высота прохода не менее 5 блоков. */
    private static int findFloor(ServerLevel level, int x, int z, int ceiling) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = ceiling - 1; y >= ceiling - 9; y--) {
            pos.set(x, y, z);
            // The first non-free block from the top is the floor. It counts only if at least 5
            // free blocks lie between it and the ceiling. With a 9-block scan, no floor within 9
            // means MIN_VALUE.
            if (!CaveAzaleaTreeFeature.isFree(level, pos)) return (ceiling - y - 1) >= 5 ? y : Integer.MIN_VALUE;
        }
        return Integer.MIN_VALUE;
    }

    /** Проверяет, что столб воздуха под потолком глубиной {@code depth}. */
    private static boolean hasAirColumn(ServerLevel level, int x, int z, int ceiling, int depth) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = ceiling - 1; y >= ceiling - depth; y--) {
            pos.set(x, y, z);
            if (!CaveAzaleaTreeFeature.isFree(level, pos)) return false;
        }
        return true;
    }

    /**
     * Полку в {@code center} — мох-блоки в свободных клетках квадрата 3x3.
     * Над центром предполагается сажать дерево.
     */
    private static void buildShelf(ServerLevel level, BlockPos center) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = center.offset(dx, 0, dz);
                if (!CaveAzaleaTreeFeature.isFree(level, p)) continue;
                level.setBlock(p, Blocks.MOSS_BLOCK.defaultBlockState(), 3);
            }
        }
    }

    /**
     * Вешает до 3 лиан с ягодами в квадрате 5x5 вокруг {@code center}
     * у потолка рядом с {@code ceilingY}. Возвращает число повешенных.
     */
    private static int hangBerries(ServerLevel level, BlockPos center,
                                   int ceilingY, RandomSource random) {
        int hung = 0;

        for (int dx = -2; dx <= 2 && hung < 3; dx++) {
            for (int dz = -2; dz <= 2 && hung < 3; dz++) {
                // The centre column is skipped because it is the spawn point itself.
                if (dx == 0 && dz == 0) continue;
                // Примерно треть клеток пропускаем.
                if (random.nextInt(3) == 0) continue;

                int x = center.getX() + dx;
                int z = center.getZ() + dz;

                int ceiling = findCeiling(level, x, z, ceilingY);
                if (ceiling == Integer.MIN_VALUE) continue;

                BlockPos against = new BlockPos(x, ceiling - 1, z);
                // The check requires true air, which is stricter than the isFree test findCeiling
                // applies to the same block.
                if (!level.getBlockState(against).isAir()) continue;

                level.setBlock(against, Blocks.CAVE_VINES.defaultBlockState()
                        .setValue(CaveVines.BERRIES, true), 3);
                hung++;
            }
        }

        return hung;
    }
}
