// Stand-in for Minecraft's integrated server (host not served here): creates the overworld, picks the initial
// spawn, registers commands, fires the Fabric server events, and runs game ticks.
package net.minecraft.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.ServerLevelData;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerLevel overworld;
    private int tickCount;

    public MinecraftServer(long seed, boolean spawnMobs) {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            // Listeners get null as the command build context, unlike Fabric on Minecraft, which
            // passes a real one.
            callback.register(commands.getDispatcher(), null, Commands.CommandSelection.INTEGRATED);
        }
        ServerLevelData levelData = new ServerLevelData();
        overworld = new ServerLevel(this, levelData, new ChunkGenerator(seed), spawnMobs);
        setInitialSpawn(overworld, levelData, false, false, new LevelLoadListener() {});
        for (ServerLifecycleEvents.ServerStarted listener : ServerLifecycleEvents.SERVER_STARTED.listeners()) {
            listener.onServerStarted(this);
        }
    }

    /** The spawn column is the world's origin; its height comes from the spawn finder (surface when it finds none). */
    private static void setInitialSpawn(ServerLevel level, ServerLevelData levelData, boolean spawnBonusChest, boolean isDebug, LevelLoadListener levelLoadListener) {
        // The bonus-chest, debug and load-listener arguments are ignored, and only the column at
        // the origin is tried. Minecraft uses the flags to place a bonus chest or fix the debug
        // world's spawn, and it searches around the origin for a spawn position.
        BlockPos pos = PlayerSpawnFinder.getLevelRespawnPos(level, 0, 0);
        if (pos == null) pos = new BlockPos(0, ChunkGenerator.SURFACE + 1, 0);
        levelData.setSpawn(new ServerLevelData.RespawnData(pos));
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    public void tickServer() {
        tickCount++;
        overworld.tick();
        for (ServerPlayer player : playerList.getPlayers()) player.getStats().increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) listener.onEndTick(this);
    }
}
