// Stand-in for Minecraft's ChunkAccess (host not served here): the blocks of one chunk, in 16-high sections
// stored as block state ids (a missing section is all air).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    public static final int MIN_Y = -64, HEIGHT = 384;
    private final ChunkPos pos;
    private final short[][] sections = new short[HEIGHT / 16][];

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos p) {
        int y = p.getY() - MIN_Y;
        if (y < 0 || y >= HEIGHT) return Blocks.AIR.defaultBlockState();
        short[] section = sections[y >> 4];
        return section == null ? Blocks.AIR.defaultBlockState() : Block.STATES.get(section[index(p.getX(), y, p.getZ())]);
    }

    /** Returns the state that was there before. */
    public BlockState setBlockState(BlockPos p, BlockState state) {
        // This gives the old state even when nothing changes; Minecraft's LevelChunk gives null
        // then.
        BlockState old = getBlockState(p);
        int y = p.getY() - MIN_Y;
        if (y < 0 || y >= HEIGHT) return old;
        if (sections[y >> 4] == null) {
            if (state.isAir()) return old;
            sections[y >> 4] = new short[4096];
            if (Blocks.AIR.defaultBlockState().id != 0) java.util.Arrays.fill(sections[y >> 4], (short) Blocks.AIR.defaultBlockState().id);
        }
        sections[y >> 4][index(p.getX(), y, p.getZ())] = (short) state.id;
        return old;
    }

    private static int index(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }
}
