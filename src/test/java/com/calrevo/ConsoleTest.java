/*
 * Drives the game's console as a separate process through LaunchedGame and checks what it prints.
 * Each test writes a config file (or none), types commands and reads the output. The order is
 * always start, then type, await or retype, then finish. finish closes the input and asserts exit
 * code 0. Waits read forward through the output, so each line is matched at most once and a later
 * wait never sees a line that an earlier wait already took.
 */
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

    /**
     * The file is written before the process is launched, so it is there when the game starts. A
     * null config writes nothing, which lets the defaults test watch the game create the file
     * itself.
     */
    private static LaunchedGame start(Path gameDir, String config) throws Exception {
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/downside_up.json"), config);
        }
        return LaunchedGame.console(gameDir);
    }

    /**
     * All input is typed at once, and it ends with stop so that the game exits before finish's
     * deadline.
     */
    private static String run(Path gameDir, String config, String... input) throws Exception {
        return finish(start(gameDir, config).type(input));
    }

    /**
     * The whole output is the failure message, so a nonzero exit shows the full log.
     */
    private static String finish(LaunchedGame game) throws Exception {
        LaunchedGame.Result run = game.finish();
        assertEquals(0, run.exitCode(), run.output());
        return run.output();
    }

    private static void assertShows(String output, String expected) {
        assertTrue(output.contains(expected), "expected «" + expected + "» in:\n" + output);
    }

    @Test
    void configWritesDefaultsOnFreshGame(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, null, "/calrevo config", "calrevo simulate 500", "stop");

        // No file existed before this run, so this reads what the game wrote. Three defaults are
        // checked by their JSON path.
        JsonObject written = JsonParser.parseString(Files.readString(gameDir.resolve("config/downside_up.json"))).getAsJsonObject();
        assertEquals(800, written.getAsJsonObject("gravity").get("skyDeathY").getAsInt());
        assertEquals("union", written.getAsJsonObject("mobs").get("multiplayerMode").getAsString());
        assertEquals(24000, written.getAsJsonObject("start").get("graceTicks").getAsLong());

        // The console prints the same settings flattened as section.key=value.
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
        // The player is at the world spawn, whose height depends on the seed (see spawnIsOnLushCaveCeiling...).
        Matcher here = Pattern.compile("здесь Y=(-\\d+), до порога неба (\\d+) блоков").matcher(out);
        // The distance must equal 500 minus the current Y. For example, Y=-30 is captured with its
        // minus sign, and 500 - (-30) gives 530. Because && short-circuits, group() is only called
        // after find() has succeeded.
        assertTrue(here.find() && Integer.parseInt(here.group(2)) == 500 - Integer.parseInt(here.group(1)), out);
        assertShows(out, "Глубина: до -50 (×0.0), Толща: до -10 (×0.6)");
        // The Y captured from the gravity reply is reused, so the layer line must describe the
        // same height and land in the layer with factor 0.6.
        assertShows(out, "здесь (Y=" + here.group(1) + "): Толща, множитель спавна 0.6");
    }

    @Test
    void simulateShowsAllowedSharePerLayer(@TempDir Path gameDir) throws Exception {
        // Grace and the exclusion radius are both set to 0, so no grace warning may appear.
        String out = run(gameDir, "{\"mobs\": {\"exclusionRadiusY\": 0}, \"start\": {\"graceTicks\": 0}}", "calrevo simulate 2000", "stop");
        assertFalse(out.contains("грейс-период"), out);
        assertTrue(Pattern.compile("Глубина: разрешено 0 из \\d+ \\(0\\.0%\\), заявлено 0%").matcher(out).find(), out);
        // The \1 backreference forces the allowed count to equal the total, which gives 100
        // percent for the subsurface layer.
        assertTrue(Pattern.compile("Подповерхность: разрешено (\\d+) из \\1 \\(100\\.0%\\), заявлено 100%").matcher(out).find(), out);
    }

    @Test
    void graceOverIsAnnouncedOnce(@TempDir Path gameDir) throws Exception {
        // Grace lasts 40 ticks. The first grace reply comes before it ends, and await blocks until
        // the end is announced.
        LaunchedGame game = start(gameDir, "{\"start\": {\"graceTicks\": 40}}").type("calrevo grace");
        game.await("Грейс-период окончен");
        // 40 ticks later it still has been announced only once.
        game.retype("calrevo grace", "время мира: (\\d+)", m -> Long.parseLong(m.group(1)) >= 80);
        String out = finish(game);
        assertTrue(Pattern.compile("время мира: \\d+, грейс до 40 тиков, осталось \\d+ — враждебного спавна нет").matcher(out).find(), out);
        assertShows(out, "осталось 0 — спавн включён");
        // A limit of -1 keeps trailing empty pieces, so the number of pieces minus one counts
        // every occurrence, even one at the very end of the output.
        assertEquals(1, out.split("Грейс-период окончен", -1).length - 1, out);
    }

    @Test
    void perPlayerGraceCountsPlayTime(@TempDir Path gameDir) throws Exception {
        LaunchedGame game = start(gameDir, "{\"start\": {\"graceTicks\": 40, \"gracePerPlayer\": true}}");
        // In per-player mode the command is polled until the player's own grace reads as expired.
        Matcher played = game.retype("calrevo grace", "Player: наиграно (\\d+) тиков, грейс (\\S+)", m -> m.group(2).equals("истёк"));
        String out = finish(game);
        assertShows(out, "грейс считается на каждого игрока по его наигранному времени");
        // Expiry must not come before 40 played ticks.
        assertTrue(Integer.parseInt(played.group(1)) >= 40, out);
        // Per-player grace never prints the world-wide announcement.
        assertFalse(out.contains("Грейс-период окончен"), out);
    }

    /**
     * Heights depend on the world's random seed: a cave azalea (the world's, or the pocket's own) may overhang the
     * spawn column, under the cavern's ceiling. The pocket's glow berries are checked on the game tests' fixed world.
     */
    @Test
    void spawnIsOnLushCaveCeilingWithStarterPocket(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, null, "calrevo spawnpoint", "stop");
        // With default settings the spawn is at x=0, z=0, below Y=0, in the layer named Толща.
        assertTrue(Pattern.compile("мировой спавн: 0, -\\d+, 0, ярус Толща").matcher(out).find(), out);
        // The backreference makes the starting point's Y equal to the ceiling Y of the same
        // column.
        assertTrue(Pattern.compile("потолок в этой колонке: 0, (-\\d+), 0\n"
                + "стартовая точка \\(с учётом биома minecraft:lush_caves\\): 0, \\1, 0, биом minecraft:lush_caves").matcher(out).find(), out);
        assertShows(out, "стартовый карман: дерево у");
    }

    @Test
    void spawnStaysOnSurfaceWithoutUndergroundStart(@TempDir Path gameDir) throws Exception {
        String out = run(gameDir, "{\"start\": {\"spawnUnderground\": false}}", "calrevo spawnpoint", "stop");
        // With underground start turned off, the spawn stays at Y 65 on the surface and no pocket
        // is reported.
        assertShows(out, "мировой спавн: 0, 65, 0, ярус Поверхность");
        assertFalse(out.contains("стартовый карман"), out);
    }

    @Test
    void naturalSpawnsAreCountedAndReset(@TempDir Path gameDir) throws Exception {
        // Grace and exclusion are zeroed so hostile spawns may begin at once.
        LaunchedGame game = start(gameDir, "{\"mobs\": {\"exclusionRadiusY\": 0}, \"start\": {\"graceTicks\": 0}}");
        // Waits for a spawn on the plain's grass (Y 65); some may come in the cavern before it.
        game.retype("calrevo spawns", "  Поверхность: (\\d+)", m -> Long.parseLong(m.group(1)) > 0);
        // A spawn may come between the two commands; reset is typed again until the count shows 0.
        game.retype("calrevo spawns reset\ncalrevo spawns", "всего: (\\d+)", m -> m.group(1).equals("0"));
        String out = finish(game);
        assertTrue(Pattern.compile("враждебных естественных спавнов всего: [1-9]").matcher(out).find(), out);
        // The histogram bucket for Y 64…71 must hold at least one spawn.
        assertTrue(Pattern.compile("  Y 64…71: [1-9]\\d*/\\d+").matcher(out).find(), out);
        assertShows(out, "гистограмма спавнов очищена");
    }

    @Test
    void skyAboveSkyDeathYKills(@TempDir Path gameDir) throws Exception {
        // skyDeathY lies below the spawn height, so the player is above the threshold from the
        // start and takes 5 damage every 5 ticks until the death line appears.
        LaunchedGame game = start(gameDir, "{\"gravity\": {\"skyDeathY\": -100, \"skyDamage\": 5.0, \"skyDamageIntervalTicks\": 5}}");
        game.await("Player died \\(out of the world\\)");
        finish(game);
    }

    @Test
    void badConfigValuesFallBack(@TempDir Path gameDir) throws Exception {
        // The mode and the biome id are both invalid; each is reported and replaced rather than
        // stopping the game.
        String out = run(gameDir, "{\"mobs\": {\"multiplayerMode\": \"chaos\"}, \"start\": {\"spawnBiome\": \"Not A Biome\"}}",
                "calrevo config", "calrevo spawnpoint", "stop");
        assertShows(out, "mobs.multiplayerMode = 'chaos' — не знаю такого, беру union");
        assertShows(out, "mobs.exclusionRadiusY=16, mobs.multiplayerMode=union");
        assertShows(out, "start.spawnBiome = 'Not A Biome' — не похоже на id биома");
        // Even with the bad biome id, the spawn is still placed underground.
        assertTrue(Pattern.compile("мировой спавн: 0, -\\d+, 0, ярус Толща").matcher(out).find(), out);

        Path unreadable = gameDir.resolve("unreadable");
        Files.createDirectories(unreadable);
        // A fresh directory with malformed JSON: the game falls back to defaults and leaves the
        // file exactly as written, as the last assertion checks.
        out = run(unreadable, "{ not json", "calrevo config", "stop");
        assertShows(out, "не читается, беру значения по умолчанию");
        assertShows(out, "gravity.invertPlayers=true, gravity.skyDeathY=800");
        assertEquals("{ not json", Files.readString(unreadable.resolve("config/downside_up.json")));
    }
}
