package com.calrevo.spawning;

import com.calrevo.Layers;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;

/**
 * Live count of where natural spawns happen, in vertical buckets, plus
 * hostile totals per layer. Fed from {@code SpawnState.afterSpawn}.
 */
public final class SpawnStats {

    /** Block height of one stats bucket. */
    public static final int BUCKET = 8;
    private static final int MIN_Y = Layers.WORLD_BOTTOM;
    private static final int MAX_Y = 320;
    /**
     * (320 - -64) / 8 + 1 = 49 buckets, the last holding only y 320.
     */
    private static final int BUCKETS = (MAX_Y - MIN_Y) / BUCKET + 1;

    private static final AtomicLong[] HOSTILE = newBuckets();
    private static final AtomicLong[] PEACEFUL = newBuckets();
    // Hostile spawns per layer.
    private static final Map<Layers.Layer, AtomicLong> BY_LAYER = new EnumMap<>(Layers.Layer.class);
    static {
        for (Layers.Layer layer : Layers.Layer.values()) BY_LAYER.put(layer, new AtomicLong());
    }

    private SpawnStats() {}

    private static AtomicLong[] newBuckets() {
        AtomicLong[] buckets = new AtomicLong[BUCKETS];
        for (int i = 0; i < BUCKETS; i++) buckets[i] = new AtomicLong();
        return buckets;
    }

    public static void record(Mob mob) {
        int y = mob.getBlockY();
        boolean hostile = !mob.getType().getCategory().isFriendly();
        // Layer totals are recorded for every height, even outside the bucket range.
        if (hostile) BY_LAYER.get(Layers.at(y)).incrementAndGet();
        int bucket = bucketOf(y);
        // Spawns outside -64..320 are left out of the buckets.
        if (bucket >= 0 && bucket < BUCKETS) {
            (hostile ? HOSTILE : PEACEFUL)[bucket].incrementAndGet();
        }
    }

    public static int bucketOf(int y) {
        // Integer division truncates toward zero, so y from -71 to -65 also gives bucket 0; y -72
        // gives -1 and is dropped by the range check in record.
        return (y - MIN_Y) / BUCKET;
    }

    /** Bottom block Y of a bucket. */
    public static int bucketBottom(int bucket) {
        return MIN_Y + bucket * BUCKET;
    }

    public static long hostileIn(int bucket) {
        // No range check; callers must pass 0 to buckets() - 1.
        return HOSTILE[bucket].get();
    }

    public static long peacefulIn(int bucket) {
        return PEACEFUL[bucket].get();
    }

    public static int buckets() {
        return BUCKETS;
    }

    /** Hostiles spawned in a layer since the last reset. */
    public static long hostileInLayer(Layers.Layer layer) {
        return BY_LAYER.get(layer).get();
    }

    /** Every hostile spawned since the last reset, all layers. */
    public static long hostileTotal() {
        long total = 0;
        for (Layers.Layer layer : Layers.Layer.values()) total += BY_LAYER.get(layer).get();
        return total;
    }

    public static void reset() {
        for (int i = 0; i < BUCKETS; i++) {
            HOSTILE[i].set(0);
            PEACEFUL[i].set(0);
        }
        // Not atomic as a whole; spawns recorded during a reset may survive in some counters.
        BY_LAYER.values().forEach(count -> count.set(0));
    }

    /** True for every category except {@link MobCategory#MISC}. */
    public static boolean counted(MobCategory category) {
        return category != MobCategory.MISC;
    }
}
