// Stand-in for Minecraft's Pig (host not served here): a creature.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
    public Pig(Level level) {
        super(EntityTypes.PIG, level);
    }
}
