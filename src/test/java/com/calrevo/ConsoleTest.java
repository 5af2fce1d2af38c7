package com.calrevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /calrevo commands, typed on the start command's console. */
class ConsoleTest {

    @Test
    void configWritesDefaultsOnFreshGame(@TempDir Path gameDir) throws Exception {
        LaunchedGame.Result run = LaunchedGame.console(gameDir, "/calrevo config", "stop");
        assertEquals(0, run.exitCode(), run.output());

        JsonObject written = JsonParser.parseString(Files.readString(gameDir.resolve("config/downside_up.json"))).getAsJsonObject();
        assertEquals(800, written.getAsJsonObject("gravity").get("skyDeathY").getAsInt());
        assertEquals("union", written.getAsJsonObject("mobs").get("multiplayerMode").getAsString());
        assertEquals(24000, written.getAsJsonObject("start").get("graceTicks").getAsLong());

        assertTrue(run.output().contains("gravity.invertPlayers=true, gravity.skyDeathY=800, gravity.skyDamage=4.0"), run.output());
        assertTrue(run.output().contains("mobs.exclusionRadiusY=16, mobs.multiplayerMode=union"), run.output());
        assertTrue(run.output().contains("start.graceTicks=24000, start.gracePerPlayer=false"), run.output());
    }
}
