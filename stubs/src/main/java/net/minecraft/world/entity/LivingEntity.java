// Stand-in for Minecraft's LivingEntity (host not served here): health and damage, effects that tick, the jump,
// swimming strokes, ladders, knockback and travel through air and water under gravity, in the vanilla direction.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    protected boolean jumping;
    private float health = getMaxHealth();
    private int noJumpDelay;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Max health is fixed at 20 here; Minecraft reads the max health attribute.
     */
    public float getMaxHealth() { return 20.0F; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = (float) Mth.clamp(health, 0, getMaxHealth()); }
    public boolean isDeadOrDying() { return health <= 0; }
    public boolean isJumping() { return jumping; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    @Override public float maxUpStep() { return 0.6F; }

    /** Attributes stay at their default values: nothing here modifies them. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        return attribute.value().defaultValue();
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    /**
     * Any instance of the same effect is replaced outright here; Minecraft merges them, keeping
     * the higher amplifier or the longer duration.
     */
    public boolean addEffect(MobEffectInstance instance) {
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /** Takes the damage off health; at zero the entity dies. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || isInvulnerableTo(source)) return false;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {}

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0) * multiplier);
        return damage > 0 && level() instanceof ServerLevel server && hurtServer(server, source, damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isDeadOrDying()) aiStep();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        for (MobEffectInstance effect : new ArrayList<>(effects.values())) {
            if (!effect.tick(this)) effects.remove(effect.getEffect());
        }
    }

    /** Jumping (a stroke in water, a jump from the ground), then travel where this side moves the entity. */
    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (jumping) {
            double water = getFluidHeight(FluidTags.WATER);
            if (isInWater() && water > 0 && (!onGround() || water > getFluidJumpThreshold())) {
                jumpInLiquid(FluidTags.WATER);
            } else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        // Travel always gets zero input here; Minecraft passes the entity's strafe, vertical and
        // forward input.
        if (isLocalInstanceAuthoritative()) travel(Vec3.ZERO);
    }

    public void travel(Vec3 input) {
        if (isInWater()) travelInWater(input);
        else travelInAir(input);
    }

    private void travelInAir(Vec3 input) {
        // Ground friction is fixed at 0.6 here; Minecraft reads it from the block below, so ice
        // slides.
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        Vec3 v = handleRelativeFrictionAndCalculateMovement(input, friction);
        setDeltaMovement(v.x * friction, (v.y - getEffectiveGravity()) * 0.98, v.z * friction);
    }

    protected void travelInWater(Vec3 input) {
        moveRelative(0.02F, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        if (horizontalCollision && onClimbable()) v = new Vec3(v.x, 0.2, v.z);
        setDeltaMovement(v.x * 0.8, v.y * 0.8 - getEffectiveGravity() / 16.0, v.z * 0.8);
    }

    public Vec3 handleRelativeFrictionAndCalculateMovement(Vec3 input, float friction) {
        moveRelative(onGround() ? 0.1F * 0.216F / (friction * friction * friction) : 0.02F, input);
        setDeltaMovement(handleOnClimbable(getDeltaMovement()));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        if ((horizontalCollision || jumping) && onClimbable()) v = new Vec3(v.x, 0.2, v.z);
        return v;
    }

    /** On a ladder: slow sideways, no fast slide down, and a sneaking player holds still. */
    private Vec3 handleOnClimbable(Vec3 delta) {
        if (!onClimbable()) return delta;
        resetFallDistance();
        double y = Math.max(delta.y, -0.15);
        if (y < 0 && isSuppressingSlidingDownLadder() && this instanceof Player) y = 0;
        return new Vec3(Mth.clamp(delta.x, -0.15, 0.15), y, Mth.clamp(delta.z, -0.15, 0.15));
    }

    public boolean onClimbable() {
        return !isSpectator() && getInBlockState().getBlock().isClimbable();
    }

    public boolean isSuppressingSlidingDownLadder() {
        return isShiftKeyDown();
    }

    protected double getGravity() {
        return 0.08;
    }

    /** Gravity this tick; slow falling weakens it while falling. */
    protected double getEffectiveGravity() {
        double gravity = getGravity();
        return getDeltaMovement().y <= 0 && hasEffect(MobEffects.SLOW_FALLING) ? Math.min(gravity, 0.01) : gravity;
    }

    /**
     * Jump power is fixed here; Minecraft scales jump strength by the block, such as honey, and
     * adds jump boost.
     */
    protected float getJumpPower() {
        return 0.42F;
    }

    /**
     * Only the vertical part is set here; Minecraft also pushes a sprinting entity forward.
     */
    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, Math.max(getJumpPower(), v.y), v.z);
        needsSync = true;
    }

    protected void jumpInLiquid(TagKey<Fluid> fluid) {
        setDeltaMovement(getDeltaMovement().add(0, 0.04F, 0));
    }

    protected void goDownInWater() {
        setDeltaMovement(getDeltaMovement().add(0, -0.04F, 0));
    }

    public void knockback(double power, double xd, double zd, DamageSource source, float damage) {
        knockback(power, xd, zd, source, damage, false);
    }

    /** Pushed away from (xd, zd), and up off the ground. */
    public void knockback(double power, double xd, double zd, DamageSource source, float damage, boolean comesFromEffect) {
        power *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (power <= 0) return;
        needsSync = true;
        while (xd * xd + zd * zd < 1.0E-5) {
            xd = (random.nextDouble() - random.nextDouble()) * 0.01;
            zd = (random.nextDouble() - random.nextDouble()) * 0.01;
        }
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(xd, 0, zd).normalize().scale(power);
        setDeltaMovement(v.x / 2 - push.x, onGround() ? Math.min(0.4, v.y / 2 + power) : v.y, v.z / 2 - push.z);
    }
}
