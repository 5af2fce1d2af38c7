// Stand-in for Minecraft's ServerPlayer (host not served here): a player on the server; it joins at the world
// spawn, its client moves it unless it says otherwise, and its death is announced to everyone.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        Vec3 spawn = Vec3.atBottomCenterOf(level.getRespawnData().pos());
        snapTo(spawn.x, spawn.y, spawn.z, 0, 0);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() { return server; }
    public ServerStatsCounter getStats() { return stats; }

    /** A player's client moves it and sends the result; the server then doesn't simulate it. */
    public boolean isClientAuthoritative() {
        return true;
    }

    @Override
    public boolean isLocalInstanceAuthoritative() {
        return !isClientAuthoritative();
    }

    public void doTick() {
        tick();
    }

    /** Fall distance and damage for a move of (dx, dy, dz) reported by the client. */
    public void doCheckFallDamage(double dx, double dy, double dz, boolean onGround) {
        BlockPos on = getOnPosLegacy();
        checkFallDamage(dy, onGround, level().getBlockState(on), on);
    }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        // Grants no instabuild and never starts flying; Minecraft gives creative players
        // instabuild and sets spectators flying.
        boolean creative = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().invulnerable = creative;
        getAbilities().mayfly = creative;
        if (!creative) getAbilities().flying = false;
    }

    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public void sendSystemMessage(Component message) {
        if (connection != null) connection.send(message);
    }

    @Override
    public void die(DamageSource source) {
        // Only announces the death; Minecraft also drops loot and records death stats.
        server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
    }

    /** The local player is an operator (permission level 4). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level(), 4, server);
    }
}
