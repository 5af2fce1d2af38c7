// Stand-in for Minecraft's entity type list (host not served here): the player and the two mobs of the plain world.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    private EntityTypes() {}

    /** Players join through the player list, never through this type's factory. */
    public static final EntityType<Player> PLAYER = new EntityType<>(level -> {
        // Minecraft's player type creates null instead of throwing.
        throw new UnsupportedOperationException("players are not created from their type");
    }, MobCategory.MISC, new EntityDimensions(0.6F, 1.8F, 1.62F));
    public static final EntityType<Pig> PIG = new EntityType<>(Pig::new, MobCategory.CREATURE, new EntityDimensions(0.9F, 0.9F, 0.765F));
    public static final EntityType<Monster> ZOMBIE = new EntityType<>(Monster::new, MobCategory.MONSTER, new EntityDimensions(0.6F, 1.95F, 1.74F));
}
