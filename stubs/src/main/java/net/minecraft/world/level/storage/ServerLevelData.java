// Stand-in for Minecraft's ServerLevelData (host not served here): the saved data of a level, here only its spawn.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public class ServerLevelData {
    private RespawnData respawnData = new RespawnData(new BlockPos(0, 64, 0));

    public RespawnData getRespawnData() {
        return respawnData;
    }

    public void setSpawn(RespawnData data) {
        respawnData = data;
    }

    public record RespawnData(BlockPos pos) {}
}
