// Stand-in for Minecraft's MobEffects (host not served here): slow falling (read by gravity) and poison, which
// takes 1 health every 25 ticks (halved per amplifier level) but never the last one.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect());
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect() {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int interval = 25 >> amplifier;
            return interval == 0 || duration % interval == 0;
        }

        @Override
        public void applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            if (entity.getHealth() > 1.0F) entity.hurtServer(level, level.damageSources().magic(), 1.0F);
        }
    });

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return new Holder<>(ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("mob_effect")),
                Identifier.withDefaultNamespace(name)), effect);
    }
}
