// Stand-in for Minecraft's DamageSource (host not served here): a kind of damage; its death message key is
// death.attack.<msgId>.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public record DamageSource(String msgId, boolean bypassesInvulnerability) {
    public Component getLocalizedDeathMessage(Player victim) {
        // Uses the plain profile name; Minecraft uses the display name and names any attacker.
        return Component.translatable("death.attack." + msgId, victim.getGameProfile().name());
    }
}
