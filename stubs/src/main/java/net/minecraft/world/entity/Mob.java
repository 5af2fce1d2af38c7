// Stand-in for Minecraft's Mob (host not served here): a living entity of the world; it has no AI here, only physics.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Mobs of the stand-in have no AI to turn off; the flag is only kept. */
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
}
