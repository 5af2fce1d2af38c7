// Stand-in for Minecraft's Player (host not served here): a profile, abilities, poses with their sizes, sneaking
// that holds at the edge of the ground, pose clearance, and a sneak that sinks in water.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Poses follow only the sneak key, moving between standing and crouching when the new box fits;
 * the game's player also takes swimming, sleeping and gliding poses, and here every pose but
 * crouching and swimming gets the standing size.
 */
public abstract class Player extends LivingEntity {
    private static final EntityDimensions CROUCHING = new EntityDimensions(0.6F, 1.5F, 1.27F);
    private static final EntityDimensions SWIMMING = new EntityDimensions(0.6F, 0.6F, 0.4F);

    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Abilities getAbilities() { return abilities; }
    public abstract boolean isCreative();

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> CROUCHING;
            case SWIMMING -> SWIMMING;
            default -> EntityTypes.PLAYER.getDimensions();
        };
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Only the abilities flag counts here; the game also applies the base entity check and the
        // drowning, fall and fire gamerules.
        return abilities.invulnerable && !source.bypassesInvulnerability();
    }

    @Override
    public void tick() {
        super.tick();
        Pose wanted = isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING;
        if (wanted != getPose() && canPlayerFitWithinBlocksAndEntitiesWhen(wanted)) {
            setPose(wanted);
            refreshDimensions();
        }
    }

    @Override
    public void aiStep() {
        if (isInWater() && isShiftKeyDown() && !abilities.flying) goDownInWater();
        super.aiStep();
    }

    protected boolean canPlayerFitWithinBlocksAndEntitiesWhen(Pose pose) {
        return level().noCollision(this, getDimensions(pose).makeBoundingBox(position()).deflate(1.0E-7));
    }

    protected boolean isStayingOnGroundSurface() {
        return isShiftKeyDown();
    }

    /** A sneaking player on the ground doesn't walk off its edge: the move is cut in 0.05 steps until ground stays under it. */
    @Override
    protected Vec3 maybeBackOffFromEdge(Vec3 delta, MoverType moverType) {
        float step = maxUpStep();
        boolean aboveGround = onGround() || (fallDistance < step && !canFallAtLeast(0, 0, step - fallDistance));
        if (abilities.flying || delta.y > 0 || (moverType != MoverType.SELF && moverType != MoverType.PLAYER)
                || !isStayingOnGroundSurface() || !aboveGround) {
            return delta;
        }
        double x = delta.x, z = delta.z, s = 0.05, sx = Math.signum(x) * s, sz = Math.signum(z) * s;
        for (; x != 0 && canFallAtLeast(x, 0, step); x -= sx) {
            if (Math.abs(x) <= s) { x = 0; break; }
        }
        for (; z != 0 && canFallAtLeast(0, z, step); z -= sz) {
            if (Math.abs(z) <= s) { z = 0; break; }
        }
        while (x != 0 && z != 0 && canFallAtLeast(x, z, step)) {
            x = Math.abs(x) <= s ? 0 : x - sx;
            z = Math.abs(z) <= s ? 0 : z - sz;
        }
        return new Vec3(x, delta.y, z);
    }

    private boolean canFallAtLeast(double x, double z, double height) {
        AABB box = getBoundingBox();
        return level().noCollision(this, new AABB(box.minX + 1.0E-7 + x, box.minY - height - 1.0E-7, box.minZ + 1.0E-7 + z,
                box.maxX - 1.0E-7 + x, box.minY, box.maxZ - 1.0E-7 + z));
    }
}
