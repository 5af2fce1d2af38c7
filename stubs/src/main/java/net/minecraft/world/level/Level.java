// Stand-in for Minecraft's Level (host not served here): a world of blocks held in memory, chunk by chunk, with
// block updates, scheduled block and fluid ticks, entities and plain box collision against block shapes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelReader {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final PriorityQueue<ScheduledTick> scheduled = new PriorityQueue<>();
    private final DamageSources damageSources = new DamageSources();
    protected final List<Entity> entities = new ArrayList<>();
    protected final RandomSource random = RandomSource.create();
    protected long gameTime;

    /** A tick of a block or of a fluid (exactly one of them set), due at a game time. */
    private record ScheduledTick(BlockPos pos, Block block, Fluid fluid, long due, long order) implements Comparable<ScheduledTick> {
        public int compareTo(ScheduledTick o) {
            return due != o.due ? Long.compare(due, o.due) : Long.compare(order, o.order);
        }
    }

    private long tickOrder;

    /** Fills a chunk when it is first touched. */
    protected abstract void generate(LevelChunk chunk);

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(new ChunkPos(chunkX, chunkZ));
            chunks.put(key, chunk);
            generate(chunk);
        }
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    /** Flag 1 tells the neighbours; the new block's onPlace always runs when the state changes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getChunkAt(pos).setBlockState(pos, state);
        if (old == state) return false;
        state.getBlock().onPlace(state, this, pos, old);
        if ((flags & 1) != 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                ns.getBlock().neighborChanged(ns, this, n, pos);
            }
        }
        return true;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduled.add(new ScheduledTick(pos.immutable(), block, null, gameTime + delay, tickOrder++));
    }

    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduled.add(new ScheduledTick(pos.immutable(), null, fluid, gameTime + delay, tickOrder++));
    }

    /** Runs the block and fluid ticks that are due, each once even if scheduled twice. */
    protected void runScheduledTicks(net.minecraft.server.level.ServerLevel self) {
        java.util.Set<ScheduledTick> done = new java.util.HashSet<>();
        while (!scheduled.isEmpty() && scheduled.peek().due <= gameTime) {
            ScheduledTick t = scheduled.poll();
            if (!done.add(new ScheduledTick(t.pos, t.block, t.fluid, 0, 0))) continue;
            BlockState state = getBlockState(t.pos);
            if (t.block != null && state.is(t.block)) t.block.tick(state, self, t.pos, random);
            if (t.fluid != null && t.fluid.isSame(state.getFluidState().getType())) state.getFluidState().tick(self, t.pos, state);
        }
    }

    public int getMinY() { return ChunkAccess.MIN_Y; }
    public int getMaxY() { return ChunkAccess.MIN_Y + ChunkAccess.HEIGHT - 1; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public DamageSources damageSources() { return damageSources; }
    public boolean isClientSide() { return false; }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** No entity of the plain world is solid, so entities add no collision shapes. */
    public List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        return new ArrayList<>();
    }

    /** The block shapes, placed in the world, that reach into {@code box}. */
    public List<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX - 1.0E-7); x <= Mth.floor(box.maxX + 1.0E-7); x++)
            for (int y = Mth.floor(box.minY - 1.0E-7); y <= Mth.floor(box.maxY + 1.0E-7); y++)
                for (int z = Mth.floor(box.minZ - 1.0E-7); z <= Mth.floor(box.maxZ + 1.0E-7); z++) {
                    VoxelShape shape = getBlockState(p.set(x, y, z)).getCollisionShape(this, p);
                    if (!shape.isEmpty()) shapes.add(shape.move(x, y, z));
                }
        return shapes;
    }

    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(entity, box, false);
    }

    /** No block shape overlaps the box; with {@code checkLiquid}, no fluid inside it either. */
    public boolean noCollision(Entity entity, AABB box, boolean checkLiquid) {
        for (VoxelShape shape : getBlockCollisions(entity, box)) {
            for (AABB b : shape.toAabbs()) if (b.intersects(box)) return false;
        }
        if (checkLiquid) {
            for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                    BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
                if (!getFluidState(p).isEmpty()) return false;
            }
        }
        return true;
    }
}
