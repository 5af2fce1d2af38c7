/*
 * Holds the mod's settings as an immutable snapshot that the rest of the code reads through get().
 * load() resolves downside_up.json in the Fabric config directory. When the file is absent, it
 * writes the Builder defaults there. Otherwise it parses five JSON sections, starts each key from
 * its Builder default and overrides only the keys that are present. Every snapshot, DEFAULTS
 * included, passes through the private constructor, which clamps the ranges documented on the
 * fields. load() and use() only swap the volatile reference, so a thread always sees one whole
 * snapshot, either the old one or the new one.
 */
package com.calrevo.config;

import com.calrevo.CalreVo;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Конфиг мода. Читается из {@code downside_up.json} в папке конфигов; если файла нет,
 * он создаётся со значениями по умолчанию.
 */
public final class CalreVoConfig {
    /** Режим условий при нескольких игроках. */
    public enum MultiplayerMode {
        UNION,
        NEAREST;

        /** Без учёта регистра; неизвестное значение — {@link #UNION} с предупреждением в лог. */
        static MultiplayerMode parse(String raw) {
            // Matching ignores case, so "nearest", "Nearest" and "NEAREST" all give NEAREST;
            // write() stores the lowercase name.
            for (MultiplayerMode mode : values()) {
                if (mode.name().equalsIgnoreCase(raw)) return mode;
            }
            CalreVo.LOG.warn("mobs.multiplayerMode = '{}' — не знаю такого, беру union", raw);
            return UNION;
        }
    }

    // gravity
    public final boolean invertPlayers;
    public final int skyDeathY;
    public final int slowFallY;
    public final float skyDamage;
    /** Не меньше 1 тика. */
    public final int skyDamageInterval;

    // render
    public final boolean flipCamera;
    public final boolean invertLook;

    // fluid
    public final int waterRiseLimit;

    // mobs
    /** Не отрицательный. */
    public final int exclusionRadiusY;
    public final MultiplayerMode multiplayerMode;
    public final int deepTopY;
    /** Не ниже {@link #deepTopY}. */
    public final int midTopY;
    /** Не ниже {@link #midTopY}. */
    public final int highTopY;
    /** Множители не отрицательные. */
    public final double deepFactor;
    public final double midFactor;
    public final double highFactor;
    public final double surfaceFactor;

    // start
    public final boolean spawnUnderground;
    /** ID биома; пусто, если не задан. */
    public final String spawnBiome;
    public final int spawnMaxY;
    /** Не отрицательный. */
    public final long graceTicks;
    public final boolean gracePerPlayer;

    /**
     * Built from the Builder field initializers, so it goes through the same constructor clamps as
     * loaded configs; load() restores it whenever reading fails.
     */
    private static final CalreVoConfig DEFAULTS = new Builder().build();

    /**
     * Starts as DEFAULTS so get() returns a usable config before load() runs; because every field
     * is final, publishing through this volatile hands readers a fully built object.
     */
    private static volatile CalreVoConfig active = DEFAULTS;

    public static CalreVoConfig get() {
        return active;
    }

    /** Применить произвольный конфиг напрямую. */
    public static void use(CalreVoConfig config) {
        // Replaces the snapshot returned by get() without touching the file; a later load()
        // overwrites it again.
        active = config;
    }

    /** Считать файл и применить; если файла нет — записать значения по умолчанию. */
    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("downside_up.json");
        // A missing file makes the defaults both active and written out, so the user gets a
        // template listing every key.
        if (!Files.exists(path)) {
            active = DEFAULTS;
            write(path, DEFAULTS);
        } else {
            try {
                // getAsJsonObject throws when the root is not an object, for example an array, and
                // the catch below then falls back.
                JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                // A missing or non-object section becomes an empty object, so every key in it
                // keeps its default.
                JsonObject gravity = section(root, "gravity");
                JsonObject render = section(root, "render");
                JsonObject fluid = section(root, "fluid");
                JsonObject mobs = section(root, "mobs");
                JsonObject start = section(root, "start");

                // The fresh Builder holds the defaults, and each xxxOr call passes the current
                // field as its fallback, so an absent key leaves the default untouched.
                Builder b = new Builder();
                b.invertPlayers = boolOr(gravity, "invertPlayers", b.invertPlayers);
                b.skyDeathY = intOr(gravity, "skyDeathY", b.skyDeathY);
                b.slowFallY = intOr(gravity, "slowFallY", b.slowFallY);
                // The JSON number is read as a double and narrowed to float to fit the field.
                b.skyDamage = (float) doubleOr(gravity, "skyDamage", b.skyDamage);
                // The JSON key carries a Ticks suffix that the field lacks; write() uses the same
                // key, so the two stay in step.
                b.skyDamageInterval = intOr(gravity, "skyDamageIntervalTicks", b.skyDamageInterval);

                b.flipCamera = boolOr(render, "flipCamera", b.flipCamera);
                b.invertLook = boolOr(render, "invertLook", b.invertLook);

                b.waterRiseLimit = intOr(fluid, "waterRiseLimit", b.waterRiseLimit);

                b.exclusionRadiusY = intOr(mobs, "exclusionRadiusY", b.exclusionRadiusY);
                // The default is passed as its lowercase name and parsed back, so a missing key
                // yields UNION; unknown text also yields UNION, with a warning, instead of failing
                // the load.
                b.multiplayerMode = MultiplayerMode.parse(
                        stringOr(mobs, "multiplayerMode", b.multiplayerMode.name().toLowerCase()));
                b.deepTopY = intOr(mobs, "deepTopY", b.deepTopY);
                b.midTopY = intOr(mobs, "midTopY", b.midTopY);
                b.highTopY = intOr(mobs, "highTopY", b.highTopY);
                b.deepFactor = doubleOr(mobs, "deepFactor", b.deepFactor);
                b.midFactor = doubleOr(mobs, "midFactor", b.midFactor);
                b.highFactor = doubleOr(mobs, "highFactor", b.highFactor);
                b.surfaceFactor = doubleOr(mobs, "surfaceFactor", b.surfaceFactor);

                b.spawnUnderground = boolOr(start, "spawnUnderground", b.spawnUnderground);
                b.spawnBiome = stringOr(start, "spawnBiome", b.spawnBiome);
                b.spawnMaxY = intOr(start, "spawnMaxY", b.spawnMaxY);
                b.graceTicks = longOr(start, "graceTicks", b.graceTicks);
                b.gracePerPlayer = boolOr(start, "gracePerPlayer", b.gracePerPlayer);

                // Range checks happen inside build(), so an out-of-range file value such as
                // exclusionRadiusY = -5 becomes 0 instead of an error.
                active = b.build();
            } catch (Exception e) {
                // Any failure (unreadable file, malformed JSON, a value of the wrong type)
                // discards every value from the file, not just the bad key; the file is left as it
                // is.
                CalreVo.LOG.error("конфиг {} не читается, беру значения по умолчанию", path, e);
                active = DEFAULTS;
            }
        }
        // Runs after both branches, so it reports whichever snapshot ended up active.
        CalreVo.LOG.info("конфиг: инверсия игрока {}, смерть выше Y={}, камера {}, предел подъёма воды Y={}, "
                        + "зона отчуждения ±{}, грейс {} тиков",
                active.invertPlayers ? "включена" : "выключена",
                active.skyDeathY,
                active.flipCamera ? "перевёрнута" : "обычная",
                active.waterRiseLimit,
                active.exclusionRadiusY,
                active.graceTicks);
    }

    /**
     * Uses the same section and key names that load() reads, so a written file loads back to the
     * same values.
     */
    private static void write(Path path, CalreVoConfig c) {
        JsonObject gravity = new JsonObject();
        gravity.addProperty("invertPlayers", c.invertPlayers);
        gravity.addProperty("skyDeathY", c.skyDeathY);
        gravity.addProperty("slowFallY", c.slowFallY);
        gravity.addProperty("skyDamage", c.skyDamage);
        gravity.addProperty("skyDamageIntervalTicks", c.skyDamageInterval);

        JsonObject render = new JsonObject();
        render.addProperty("flipCamera", c.flipCamera);
        render.addProperty("invertLook", c.invertLook);

        JsonObject fluid = new JsonObject();
        fluid.addProperty("waterRiseLimit", c.waterRiseLimit);

        JsonObject mobs = new JsonObject();
        mobs.addProperty("exclusionRadiusY", c.exclusionRadiusY);
        mobs.addProperty("multiplayerMode", c.multiplayerMode.name().toLowerCase());
        mobs.addProperty("deepTopY", c.deepTopY);
        mobs.addProperty("midTopY", c.midTopY);
        mobs.addProperty("highTopY", c.highTopY);
        mobs.addProperty("deepFactor", c.deepFactor);
        mobs.addProperty("midFactor", c.midFactor);
        mobs.addProperty("highFactor", c.highFactor);
        mobs.addProperty("surfaceFactor", c.surfaceFactor);

        JsonObject start = new JsonObject();
        start.addProperty("spawnUnderground", c.spawnUnderground);
        start.addProperty("spawnBiome", c.spawnBiome);
        start.addProperty("spawnMaxY", c.spawnMaxY);
        start.addProperty("graceTicks", c.graceTicks);
        start.addProperty("gracePerPlayer", c.gracePerPlayer);

        JsonObject root = new JsonObject();
        root.add("gravity", gravity);
        root.add("render", render);
        root.add("fluid", fluid);
        root.add("mobs", mobs);
        root.add("start", start);

        try {
            // Creates a missing config folder first; an I/O failure is only logged, and active
            // stays DEFAULTS because load() assigned it before calling.
            Files.createDirectories(path.getParent());
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(root) + "\n",
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            CalreVo.LOG.error("не удалось записать конфиг {}", path, e);
        }
    }

    /**
     * Each field is copied from the Builder, and the clamps below are what make the limits
     * documented on the fields hold.
     */
    private CalreVoConfig(Builder b) {
        this.invertPlayers = b.invertPlayers;
        this.skyDeathY = b.skyDeathY;
        this.slowFallY = b.slowFallY;
        this.skyDamage = b.skyDamage;
        // A zero or negative interval becomes 1 tick.
        this.skyDamageInterval = Math.max(1, b.skyDamageInterval);
        this.flipCamera = b.flipCamera;
        this.invertLook = b.invertLook;
        this.waterRiseLimit = b.waterRiseLimit;
        this.exclusionRadiusY = Math.max(0, b.exclusionRadiusY);
        this.multiplayerMode = b.multiplayerMode;
        this.deepTopY = b.deepTopY;
        // Order matters: midTopY is clamped first, then highTopY is compared with the clamped
        // value. For deep 10, mid 0, high 5 the result is mid 10 and high 10.
        this.midTopY = Math.max(b.deepTopY, b.midTopY);
        this.highTopY = Math.max(this.midTopY, b.highTopY);
        this.deepFactor = Math.max(0.0, b.deepFactor);
        this.midFactor = Math.max(0.0, b.midFactor);
        this.highFactor = Math.max(0.0, b.highFactor);
        this.surfaceFactor = Math.max(0.0, b.surfaceFactor);
        this.spawnUnderground = b.spawnUnderground;
        // Null becomes "" and whitespace is trimmed, so " minecraft:lush_caves " is stored without
        // spaces.
        this.spawnBiome = b.spawnBiome == null ? "" : b.spawnBiome.trim();
        this.spawnMaxY = b.spawnMaxY;
        this.graceTicks = Math.max(0, b.graceTicks);
        this.gracePerPlayer = b.gracePerPlayer;
    }

    /** Изменяемая заготовка конфига; здесь же значения по умолчанию. */
    public static final class Builder {
        /**
         * Public mutable fields whose initializers are the defaults used by DEFAULTS and as the
         * starting point of every load.
         */
        public boolean invertPlayers = true;
        public int skyDeathY = 800;
        public int slowFallY = 320;
        public float skyDamage = 4.0F;
        public int skyDamageInterval = 10;

        public boolean flipCamera = true;
        public boolean invertLook = true;

        public int waterRiseLimit = 750;

        public int exclusionRadiusY = 16;
        public MultiplayerMode multiplayerMode = MultiplayerMode.UNION;
        public int deepTopY = -40;
        public int midTopY = 0;
        public int highTopY = 64;
        public double deepFactor = 0.0;
        public double midFactor = 0.6;
        public double highFactor = 1.3;
        public double surfaceFactor = 1.0;

        public boolean spawnUnderground = true;
        public String spawnBiome = "minecraft:lush_caves";
        public int spawnMaxY = 0;
        /** 24000 тиков = 20 минут. */
        public long graceTicks = 24000L;
        public boolean gracePerPlayer = false;

        /**
         * Each call builds a new clamped snapshot; the Builder's own fields stay as set.
         */
        public CalreVoConfig build() {
            return new CalreVoConfig(this);
        }
    }

    private static JsonObject section(JsonObject root, String name) {
        // A non-object value, such as "render": true, is treated the same as an absent section.
        return root.has(name) && root.get(name).isJsonObject() ? root.getAsJsonObject(name) : new JsonObject();
    }

    private static int intOr(JsonObject s, String key, int fallback) {
        // has() is also true for an explicit JSON null, whose getter then throws; load() catches
        // that and falls back to all defaults.
        return s.has(key) ? s.get(key).getAsInt() : fallback;
    }

    private static long longOr(JsonObject s, String key, long fallback) {
        return s.has(key) ? s.get(key).getAsLong() : fallback;
    }

    private static double doubleOr(JsonObject s, String key, double fallback) {
        return s.has(key) ? s.get(key).getAsDouble() : fallback;
    }

    private static boolean boolOr(JsonObject s, String key, boolean fallback) {
        // A string primitive is parsed as text, so "true" in quotes works, and any other text
        // gives false instead of an error.
        return s.has(key) ? s.get(key).getAsBoolean() : fallback;
    }

    private static String stringOr(JsonObject s, String key, String fallback) {
        return s.has(key) ? s.get(key).getAsString() : fallback;
    }
}
