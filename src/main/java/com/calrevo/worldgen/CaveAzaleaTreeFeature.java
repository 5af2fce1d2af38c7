package com.calrevo.worldgen;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Пещерная азалия: дубовый ствол и азалиевая (местами цветущая) листва у макушки.
 * Растёт на твёрдом блоке и подстраивается под свободное место до потолка.
 */
public class CaveAzaleaTreeFeature extends Feature<NoneFeatureConfiguration> {

    /** Выше этого ствол с кроной не тянется, даже если потолок далеко. */
    private static final int MAX_FREE = 7;

    public CaveAzaleaTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        return grow(context.level(), context.origin(), context.random());
    }

    /**
     * Растит дерево, стоящее на блоке под {@code stem}; false, если опоры нет
     * или места под потолком не хватает.
     */
    public static boolean grow(WorldGenLevel level, BlockPos stem, RandomSource random) {
        BlockPos ground = stem.below();
        // The stem needs a full top face under it. A partial face, such as a slab or leaves, gives
        // no support and nothing is placed.
        if (!Block.isFaceFull(level.getBlockState(ground).getCollisionShape(level, ground), Direction.UP)) return false;

        // Free blocks above the ground, counted up to the ceiling or MAX_FREE.
        int free = 0;
        while (free < MAX_FREE && isFree(level, stem.offset(0, free, 0))) free++;
        // The crown's top layer sits one block above the trunk, so the trunk takes at most free - 1.
        int trunk = Math.min(free - 1, 3 + random.nextInt(2));
        // With free at 2 or less the trunk is under 2 and nothing is set; free 3 gives a trunk of
        // 2. Free 0 gives -1 here.
        if (trunk < 2) return false;

        // Since trunk is at most free - 1, every log lands on a block isFree accepted: air, azalea
        // leaves or cave vines.
        for (int i = 0; i < trunk; i++) {
            level.setBlock(stem.offset(0, i, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        }

        // top is the last log. Layers dy -1 and 0 surround the top two logs, and dy 1 sits one
        // block above the trunk.
        BlockPos top = stem.offset(0, trunk - 1, 0);
        for (int dy = -1; dy <= 1; dy++) {
            // Two wide layers around the top of the trunk, a narrow one above it.
            int radius = dy == 1 ? 1 : 2;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Corners are left out so the crown is rounded.
                    if (Math.abs(dx) == radius && Math.abs(dz) == radius) continue;
                    BlockPos leaf = top.offset(dx, dy, dz);
                    // Leaves stay below stem.Y + free, the first height not counted free. Example:
                    // with free 5 and trunk 4, top is stem+3 and the top layer at stem+4 is kept.
                    // The trunk's own logs fail isFree, so they are skipped here.
                    if (leaf.getY() >= stem.getY() + free || !isFree(level, leaf)) continue;
                    // About one leaf in four flowers. Flag 3 updates neighbours and sends the
                    // change to clients.
                    level.setBlock(leaf, (random.nextInt(4) == 0 ? Blocks.FLOWERING_AZALEA_LEAVES : Blocks.AZALEA_LEAVES)
                            .defaultBlockState(), 3);
                }
            }
        }
        return true;
    }

    /** Может ли растущее дерево занять этот блок: воздух, листва или лианы. */
    public static boolean isFree(LevelReader level, BlockPos pos) {
        // Vines and both kinds of azalea leaves count as free, so a tree may grow through vines
        // and through another tree's crown.
        BlockState state = level.getBlockState(pos);
        return state.isAir()
                || state.is(Blocks.AZALEA_LEAVES)
                || state.is(Blocks.FLOWERING_AZALEA_LEAVES)
                || state.is(Blocks.CAVE_VINES);
    }
}
