// Stand-in for Minecraft's StatType (host not served here): a family of statistics.
package net.minecraft.stats;

public final class StatType<T> {
    public Stat<T> get(T value) {
        // Gives a new equal Stat each call; Minecraft returns one cached instance.
        return new Stat<>(this, value);
    }
}
