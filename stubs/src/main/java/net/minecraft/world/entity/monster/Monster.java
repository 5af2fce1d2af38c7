// Stand-in for Minecraft's hostile mobs (host not served here): the zombie of the plain world's spawn lists.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Monster extends Mob {
    public Monster(Level level) {
        super(EntityTypes.ZOMBIE, level);
    }
}
