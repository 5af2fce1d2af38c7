// Stand-in for Minecraft's DamageSources (host not served here): the kinds of damage of the plain world.
package net.minecraft.world.damagesource;

public final class DamageSources {
    public DamageSource fellOutOfWorld() { return new DamageSource("outOfWorld", true); }
    public DamageSource fall() { return new DamageSource("fall", false); }
    public DamageSource magic() { return new DamageSource("magic", false); }
    public DamageSource generic() { return new DamageSource("generic", false); }
}
