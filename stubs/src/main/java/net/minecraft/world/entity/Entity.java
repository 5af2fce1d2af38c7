// Stand-in for Minecraft's Entity (host not served here): position, box, velocity, plain axis-by-axis box
// collision with a step up onto low ledges, ground contact, fall distance, water contact, poses and eye height.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public abstract class Entity {
    private Level level;
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private float yRot, xRot;
    private boolean onGround, shiftKeyDown, removed;
    public boolean horizontalCollision, verticalCollision, verticalCollisionBelow, needsSync;
    public double fallDistance;
    private double waterHeight;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        setPos(0, 0, 0);
    }

    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public int getBlockY() { return Mth.floor(position.y); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public AABB getBoundingBox() { return bb; }
    public float getBbHeight() { return dimensions.height(); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isRemoved() { return removed; }
    public boolean isSpectator() { return false; }
    public float maxUpStep() { return 0.0F; }
    /** On the server, the server moves the entity. */
    public boolean isLocalInstanceAuthoritative() { return !level.isClientSide(); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(position);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Mouse look: degrees are 0.15 of the turn, pitch held within straight up and down. */
    public void turn(double yaw, double pitch) {
        yRot += (float) yaw * 0.15F;
        xRot = (float) Mth.clamp(xRot + (float) pitch * 0.15F, -90, 90);
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        bb = dimensions.makeBoundingBox(position);
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public float getEyeHeight(Pose pose) {
        return getDimensions(pose).eyeHeight();
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public void tick() {
        baseTick();
    }

    /**
     * Only the water depth is refreshed here; Minecraft's baseTick also pushes entities along
     * water currents, clears the fall distance in water, and handles fire, lava and portals.
     */
    public void baseTick() {
        updateInWaterState();
    }

    /** How deep the box stands in water: the highest water surface above its bottom. */
    protected void updateInWaterState() {
        double height = 0;
        AABB box = getBoundingBox().deflate(0.001);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            FluidState fluid = level.getFluidState(p);
            if (fluid.is(FluidTags.WATER)) height = Math.max(height, p.getY() + fluid.getHeight() - box.minY);
        }
        waterHeight = height;
    }

    public boolean isInWater() { return waterHeight > 0; }

    public double getFluidHeight(TagKey<Fluid> fluid) {
        return fluid == FluidTags.WATER ? waterHeight : 0;
    }

    public double getFluidJumpThreshold() {
        return getEyeHeight() < 0.4 ? 0.0 : 0.4;
    }

    public BlockState getInBlockState() {
        return level.getBlockState(blockPosition());
    }

    /** Input turned by the entity's yaw and scaled to {@code speed}, added to its velocity. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(yRot * Math.PI / 180), cos = Math.cos(yRot * Math.PI / 180);
        setDeltaMovement(deltaMovement.add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    public void move(MoverType moverType, Vec3 movement) {
        if (moverType == MoverType.SELF || moverType == MoverType.PLAYER) movement = maybeBackOffFromEdge(movement, moverType);
        Vec3 moved = collide(movement);
        setPos(getX() + moved.x, getY() + moved.y, getZ() + moved.z);
        // The comparison is exact here; Minecraft counts a horizontal block only when an axis
        // changes by more than a tiny tolerance.
        boolean xBlocked = movement.x != moved.x, zBlocked = movement.z != moved.z, yBlocked = movement.y != moved.y;
        horizontalCollision = xBlocked || zBlocked;
        // Ground contact is measured again on a move with a vertical part, or where this side simulates the entity.
        if (movement.y != 0 || isLocalInstanceAuthoritative()) {
            verticalCollision = yBlocked;
            verticalCollisionBelow = yBlocked && movement.y < 0;
            setOnGroundWithMovement(verticalCollisionBelow, horizontalCollision, moved);
        }
        // Where a client moves the entity, the server counts the fall from the moves it reports (doCheckFallDamage).
        if (isLocalInstanceAuthoritative()) {
            BlockPos on = getOnPosLegacy();
            checkFallDamage(moved.y, onGround(), level.getBlockState(on), on);
        }
        // Every blocked axis drops to zero here; in Minecraft the block landed on sets the
        // vertical part, so slime and beds bounce.
        setDeltaMovement(xBlocked ? 0 : deltaMovement.x, yBlocked ? 0 : deltaMovement.y, zBlocked ? 0 : deltaMovement.z);
    }

    public void setOnGroundWithMovement(boolean onGround, boolean horizontalCollision, Vec3 movement) {
        this.onGround = onGround;
    }

    protected Vec3 maybeBackOffFromEdge(Vec3 movement, MoverType moverType) {
        return movement;
    }

    /** The box's move, blocked by shapes; when blocked sideways on the ground, tries stepping up maxUpStep. */
    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<VoxelShape> entityColliders = level.getEntityCollisions(this, box.expandTowards(movement));
        Vec3 moved = movement.lengthSqr() == 0 ? movement : collideBoundingBox(this, movement, box, level, entityColliders);
        boolean landing = movement.y != moved.y && movement.y < 0;
        float step = maxUpStep();
        // Only one step at full maxUpStep is tried here, while Minecraft tries each candidate
        // height the nearby shapes offer.
        if (step > 0 && (onGround() || landing) && (movement.x != moved.x || movement.z != moved.z)) {
            AABB from = landing ? box.move(0, moved.y, 0) : box;
            Vec3 rise = collideBoundingBox(this, new Vec3(movement.x, step, movement.z), from, level, entityColliders);
            Vec3 settle = collideBoundingBox(this, new Vec3(0, -rise.y, 0), from.move(rise), level, entityColliders);
            Vec3 stepped = rise.add(settle).add(0, from.minY - box.minY, 0);
            if (stepped.horizontalDistanceSqr() > moved.horizontalDistanceSqr()) return stepped;
        }
        return moved;
    }

    public static Vec3 collideBoundingBox(@Nullable Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> entityColliders) {
        return collideWithShapes(movement, box, collectCollidersIgnoringWorldBorder(entity, level, entityColliders, box.expandTowards(movement)));
    }

    /**
     * No world border shape is added here, unlike Minecraft, which adds the border when the entity
     * is close to it.
     */
    private static List<VoxelShape> collectCollidersIgnoringWorldBorder(@Nullable Entity entity, Level level, List<VoxelShape> colliders, AABB box) {
        List<VoxelShape> all = new ArrayList<>(colliders);
        all.addAll(level.getBlockCollisions(entity, box));
        return all;
    }

    /** Y first, then the larger of X and Z, each clipped against every shape. */
    private static Vec3 collideWithShapes(Vec3 movement, AABB box, List<VoxelShape> shapes) {
        double x = movement.x, y = movement.y, z = movement.z;
        if (y != 0) {
            for (VoxelShape s : shapes) y = s.collide(Direction.Axis.Y, box, y);
            box = box.move(0, y, 0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0) {
            for (VoxelShape s : shapes) z = s.collide(Direction.Axis.Z, box, z);
            box = box.move(0, 0, z);
        }
        if (x != 0) {
            for (VoxelShape s : shapes) x = s.collide(Direction.Axis.X, box, x);
            box = box.move(x, 0, 0);
        }
        if (!zFirst && z != 0) {
            for (VoxelShape s : shapes) z = s.collide(Direction.Axis.Z, box, z);
        }
        return new Vec3(x, y, z);
    }

    /** The block under the feet, {@code distance} below the bottom of the box. */
    protected BlockPos getOnPos(float distance) {
        return BlockPos.containing(getX(), getBoundingBox().minY - distance, getZ());
    }

    public BlockPos getOnPosLegacy() {
        return getOnPos(0.2F);
    }

    /** Falling adds to fallDistance; landing turns it into fall damage and clears it. */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, level.damageSources().fall());
            resetFallDistance();
        } else if (y < 0) {
            fallDistance -= y;
        }
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }
}
