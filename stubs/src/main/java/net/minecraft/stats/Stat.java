// Stand-in for Minecraft's Stat (host not served here): one statistic of a type.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {}
