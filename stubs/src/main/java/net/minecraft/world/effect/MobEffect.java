// Stand-in for Minecraft's MobEffect (host not served here): an effect, and what it does on the ticks it acts.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    /** Whether the effect acts on this tick of its remaining duration. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    public void applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {}
}
