// Stand-in for Minecraft's PlayerSpawnFinder (host not served here): the world spawn stands on the surface.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

public final class PlayerSpawnFinder {
    private PlayerSpawnFinder() {}

    /** On top of the highest block in the column with a full top face. */
    public static BlockPos getLevelRespawnPos(ServerLevel level, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = level.getMaxY(); y > level.getMinY(); y--) {
            if (Block.isFaceFull(level.getBlockState(p.set(x, y, z)).getCollisionShape(level, p), Direction.UP)) return new BlockPos(x, y + 1, z);
        }
        return new BlockPos(x, level.getMinY(), z);
    }
}
