// Stand-in for Minecraft's FlowingFluid (host not served here): plain flowing-fluid rules in the vanilla direction.
// A fluid falls into the block below it; where it can't, it spreads sideways toward the nearest hole within its
// slope distance, losing getDropOff() each block; a flowing block between two sources, above a solid block or a
// source, becomes a source where the fluid allows it.
package net.minecraft.world.level.material;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getFlowing();
    public abstract Fluid getSource();
    protected abstract boolean canConvertToSource(ServerLevel level);
    protected abstract int getDropOff();
    protected abstract int getSlopeFindDistance();
    public abstract int getTickDelay();

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(getFlowing(), amount, falling);
    }

    public FluidState getSource(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    @Override
    public BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return ((LiquidBlock) (this.isSame(Fluids.WATER) ? Blocks.WATER : Blocks.LAVA)).defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    @Override
    public void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        if (!fluidState.isSource()) {
            FluidState next = getNewLiquid(level, pos, blockState);
            if (next.isEmpty()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                return;
            }
            if (!next.equals(fluidState)) {
                fluidState = next;
                blockState = next.createLegacyBlock();
                level.setBlock(pos, blockState, 3);
            }
        }
        spread(level, pos, blockState, fluidState);
    }

    protected void spread(ServerLevel level, BlockPos pos, BlockState state, FluidState fluid) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        if (canMaybePassThrough(level, pos, state, Direction.DOWN, below, belowState)) {
            // Minecraft computes the fluid for the block below with getNewLiquid, which can make
            // it a source; this stub always sends falling flowing fluid of amount 8.
            spreadTo(level, below, belowState, getFlowing(8, true));
            if (sourceNeighborCount(level, pos) >= 3) spreadToSides(level, pos, fluid, state);
        } else if (fluid.isSource() || !isWaterHole(level, pos, state, below, belowState)) {
            spreadToSides(level, pos, fluid, state);
        }
    }

    /** The fluid this block should hold, from its neighbours: sides, the block above, the support below. */
    protected FluidState getNewLiquid(ServerLevel level, BlockPos pos, BlockState state) {
        int most = 0, sources = 0;
        for (Direction d : Direction.HORIZONTALS) {
            BlockPos n = pos.relative(d);
            BlockState ns = level.getBlockState(n);
            FluidState nf = ns.getFluidState();
            if (isSame(nf.getType()) && canPassThroughWall(d, level, pos, state, n, ns)) {
                if (nf.isSource()) sources++;
                most = Math.max(most, nf.getAmount());
            }
        }
        if (sources >= 2 && canConvertToSource(level)) {
            BlockPos below = pos.below();
            BlockState support = level.getBlockState(below);
            FluidState supportFluid = support.getFluidState();
            // Minecraft asks whether the block below is solid; this stub asks only whether its top
            // face is full.
            if (Block.isFaceFull(support.getCollisionShape(level, below), Direction.UP)
                    || (supportFluid.isSource() && isSame(supportFluid.getType()))) {
                return getSource(false);
            }
        }
        BlockPos above = pos.above();
        BlockState aboveState = level.getBlockState(above);
        if (isSame(aboveState.getFluidState().getType()) && canPassThroughWall(Direction.UP, level, pos, state, above, aboveState)) {
            return getFlowing(8, true);
        }
        int amount = most - getDropOff();
        return amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, false);
    }

    protected void spreadToSides(ServerLevel level, BlockPos pos, FluidState fluid, BlockState state) {
        int amount = fluid.isFalling() ? 7 : fluid.getAmount() - getDropOff();
        if (amount <= 0) return;
        for (Map.Entry<Direction, BlockPos> e : getSpread(level, pos, state).entrySet()) {
            spreadTo(level, e.getValue(), level.getBlockState(e.getValue()), getFlowing(amount, false));
        }
    }

    /** The sides leading soonest to a hole (within the slope distance); every open side when none does. */
    protected Map<Direction, BlockPos> getSpread(ServerLevel level, BlockPos pos, BlockState state) {
        Map<Direction, BlockPos> best = new EnumMap<>(Direction.class);
        int bestDistance = Integer.MAX_VALUE;
        for (Direction d : Direction.HORIZONTALS) {
            BlockPos n = pos.relative(d);
            BlockState ns = level.getBlockState(n);
            if (!canMaybePassThrough(level, pos, state, d, n, ns)) continue;
            BlockPos nBelow = n.below();
            int distance = isWaterHole(level, n, ns, nBelow, level.getBlockState(nBelow)) ? 0 : getSlopeDistance(level, n, 1, d.getOpposite());
            if (distance < bestDistance) best.clear();
            if (distance <= bestDistance) {
                bestDistance = distance;
                best.put(d, n);
            }
        }
        return best;
    }

    protected int getSlopeDistance(BlockGetter level, BlockPos pos, int depth, Direction from) {
        int shortest = 1000;
        for (Direction d : Direction.HORIZONTALS) {
            if (d == from) continue;
            BlockPos n = pos.relative(d);
            BlockState ns = level.getBlockState(n);
            if (!canPassThroughWall(d, level, pos, level.getBlockState(pos), n, ns) || !canHoldFluid(ns)) continue;
            BlockPos nBelow = n.below();
            if (isWaterHole(level, n, ns, nBelow, level.getBlockState(nBelow))) return depth;
            if (depth < getSlopeFindDistance()) shortest = Math.min(shortest, getSlopeDistance(level, n, depth + 1, d.getOpposite()));
        }
        return shortest;
    }

    /** Can fluid at {@code pos} run down into {@code belowPos}? */
    private boolean isWaterHole(BlockGetter level, BlockPos pos, BlockState state, BlockPos belowPos, BlockState belowState) {
        if (!canPassThroughWall(Direction.DOWN, level, pos, state, belowPos, belowState)) return false;
        return isSame(belowState.getFluidState().getType()) || canHoldFluid(belowState);
    }

    protected boolean canMaybePassThrough(BlockGetter level, BlockPos pos, BlockState state, Direction direction, BlockPos toPos, BlockState toState) {
        FluidState toFluid = toState.getFluidState();
        return !(toFluid.isSource() && isSame(toFluid.getType()))
                && canPassThroughWall(direction, level, pos, state, toPos, toState) && canHoldFluid(toState);
    }

    private static boolean canPassThroughWall(Direction direction, BlockGetter level, BlockPos pos, BlockState state, BlockPos toPos, BlockState toState) {
        // Minecraft tests whether the two faces together cover the side; this stub blocks only
        // when one face alone is full.
        return !Block.isFaceFull(state.getCollisionShape(level, pos), direction)
                && !Block.isFaceFull(toState.getCollisionShape(level, toPos), direction.getOpposite());
    }

    /** Air, or flowing fluid (not a source) of this kind. */
    private boolean canHoldFluid(BlockState state) {
        FluidState fluid = state.getFluidState();
        // Minecraft also lets fluid into most blocks that don't block motion, such as plants; this
        // stub admits only air and flowing fluid of its own kind.
        return state.isAir() || (!fluid.isSource() && isSame(fluid.getType()) && state.getBlock() instanceof LiquidBlock);
    }

    private int sourceNeighborCount(BlockGetter level, BlockPos pos) {
        int count = 0;
        for (Direction d : Direction.HORIZONTALS) {
            FluidState f = level.getFluidState(pos.relative(d));
            if (f.isSource() && isSame(f.getType())) count++;
        }
        return count;
    }

    private void spreadTo(ServerLevel level, BlockPos pos, BlockState state, FluidState fluid) {
        // In Minecraft, lava flowing down into water turns it to stone; this stub leaves the block
        // of another fluid untouched.
        if (state.getBlock() instanceof LiquidBlock && !isSame(state.getFluidState().getType())) return;
        if (!state.getFluidState().equals(fluid)) level.setBlock(pos, fluid.createLegacyBlock(), 3);
    }
}
