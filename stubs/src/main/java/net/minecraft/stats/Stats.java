// Stand-in for Minecraft's Stats (host not served here): the custom statistics, of which play time.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    private Stats() {}

    public static final StatType<Identifier> CUSTOM = new StatType<>();
    public static final Identifier PLAY_TIME = Identifier.withDefaultNamespace("play_time");
}
