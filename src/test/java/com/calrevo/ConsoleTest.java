package com.calrevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs seen from the start command's console, each with a config file written by the test. */
class ConsoleTest {

    private static String run(Path gameDir, String config, Object... input) throws Exception {
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/downside_up.json"), config);
        }
        LaunchedGame.Result run = LaunchedGame.console(gameDir, input);
        assertEquals(0, run.exitCode(), run.output());
        return run.output();
    }

    private static void assertShows(String output, String expected) {
        assertTrue(output.contains(expected), "expected «" + expected + "» in:\n" + output);
    }

    @Test
    void configWritesDefaultsOnFreshGame(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, null, "/calrevo config", "calrevo simulate 500", "stop");

        JsonObject written = JsonParser.parseString(Files.readString(gameDir.resolve("config/downside_up.json"))).getAsJsonObject();
        assertEquals(800, written.getAsJsonObject("gravity").get("skyDeathY").getAsInt());
        assertEquals("union", written.getAsJsonObject("mobs").get("multiplayerMode").getAsString());
        assertEquals(24000, written.getAsJsonObject("start").get("graceTicks").getAsLong());

        assertShows(out, "gravity.invertPlayers=true, gravity.skyDeathY=800, gravity.skyDamage=4.0");
        assertShows(out, "mobs.exclusionRadiusY=16, mobs.multiplayerMode=union");
        assertShows(out, "start.graceTicks=24000, start.gracePerPlayer=false");
        // Grace runs on a new world, so simulate warns that it hides the gradient.
        assertShows(out, "внимание: активен грейс-период");
    }

    @Test
    void gravityAndLayersShowConfigAtPlayersHeight(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"gravity\": {\"skyDeathY\": 500, \"slowFallY\": 300}, \"mobs\": {\"deepTopY\": -50, \"midTopY\": -10}}",
                "calrevo gravity", "calrevo layers", "stop");
        assertShows(out, "смерть выше Y=500 (4.0 урона раз в 10 тиков), разреженное небо выше Y=300");
        assertShows(out, "здесь Y=-24, до порога неба 524 блоков");
        assertShows(out, "Глубина: до -50 (×0.0), Толща: до -10 (×0.6)");
        assertShows(out, "здесь (Y=-24): Толща, множитель спавна 0.6");
    }

    @Test
    void simulateShowsAllowedSharePerLayer(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"mobs\": {\"exclusionRadiusY\": 0}, \"start\": {\"graceTicks\": 0}}", "calrevo simulate 2000", "stop");
        assertFalse(out.contains("грейс-период"), out);
        assertTrue(Pattern.compile("Глубина: разрешено 0 из \\d+ \\(0\\.0%\\), заявлено 0%").matcher(out).find(), out);
        assertTrue(Pattern.compile("Подповерхность: разрешено (\\d+) из \\1 \\(100\\.0%\\), заявлено 100%").matcher(out).find(), out);
    }

    @Test
    void graceOverIsAnnouncedOnce(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"start\": {\"graceTicks\": 40}}", "calrevo grace", 4000L, "calrevo grace", "stop");
        assertTrue(Pattern.compile("время мира: \\d+, грейс до 40 тиков, осталось \\d+ — враждебного спавна нет").matcher(out).find(), out);
        assertShows(out, "осталось 0 — спавн включён");
        assertEquals(1, out.split("Грейс-период окончен", -1).length - 1, out);
    }

    @Test
    void perPlayerGraceCountsPlayTime(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"start\": {\"graceTicks\": 40, \"gracePerPlayer\": true}}", 3000L, "calrevo grace", "stop");
        assertShows(out, "грейс считается на каждого игрока по его наигранному времени");
        Matcher played = Pattern.compile("Player: наиграно (\\d+) тиков, грейс истёк").matcher(out);
        assertTrue(played.find() && Integer.parseInt(played.group(1)) >= 40, out);
        assertFalse(out.contains("Грейс-период окончен"), out);
    }

    @Test
    void spawnIsOnLushCaveCeilingWithStarterPocket(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, null, "calrevo spawnpoint", "stop");
        assertShows(out, "мировой спавн: 0, -24, 0, ярус Толща");
        assertShows(out, "потолок в этой колонке: 0, -24, 0");
        assertShows(out, "стартовая точка (с учётом биома minecraft:lush_caves): 0, -24, 0, биом minecraft:lush_caves");
        assertShows(out, "стартовый карман: дерево у");
        assertTrue(Pattern.compile("стартовый карман: светящихся лиан [1-9]").matcher(out).find(), out);
    }

    @Test
    void spawnStaysOnSurfaceWithoutUndergroundStart(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"start\": {\"spawnUnderground\": false}}", "calrevo spawnpoint", "stop");
        assertShows(out, "мировой спавн: 0, 65, 0, ярус Поверхность");
        assertFalse(out.contains("стартовый карман"), out);
    }

    @Test
    void naturalSpawnsAreCountedAndReset(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"mobs\": {\"exclusionRadiusY\": 0}, \"start\": {\"graceTicks\": 0}}",
                3000L, "calrevo spawns", "calrevo spawns reset", "calrevo spawns", "stop");
        Matcher total = Pattern.compile("враждебных естественных спавнов всего: (\\d+)").matcher(out);
        assertTrue(total.find() && Long.parseLong(total.group(1)) > 0, out);
        assertTrue(Pattern.compile("  Y 64…71: [1-9]\\d*/\\d+").matcher(out).find(), out);
        assertShows(out, "гистограмма спавнов очищена");
        assertTrue(total.find() && total.group(1).equals("0"), out);
    }

    @Test
    void skyAboveSkyDeathYKills(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"gravity\": {\"skyDeathY\": -100, \"skyDamage\": 5.0, \"skyDamageIntervalTicks\": 5}}", 2000L, "stop");
        assertShows(out, "Player died (out of the world)");
    }

    @Test
    void badConfigValuesFallBack(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"mobs\": {\"multiplayerMode\": \"chaos\"}, \"start\": {\"spawnBiome\": \"Not A Biome\"}}",
                "calrevo config", "calrevo spawnpoint", "stop");
        assertShows(out, "mobs.multiplayerMode = 'chaos' — не знаю такого, беру union");
        assertShows(out, "mobs.exclusionRadiusY=16, mobs.multiplayerMode=union");
        assertShows(out, "start.spawnBiome = 'Not A Biome' — не похоже на id биома");
        assertShows(out, "мировой спавн: 0, -24, 0");

        Path unreadable = gameDir.resolve("unreadable");
        Files.createDirectories(unreadable);
        out = run(unreadable, "{ not json", "calrevo config", "stop");
        assertShows(out, "не читается, беру значения по умолчанию");
        assertShows(out, "gravity.invertPlayers=true, gravity.skyDeathY=800");
        assertEquals("{ not json", Files.readString(unreadable.resolve("config/downside_up.json")));
    }
}
