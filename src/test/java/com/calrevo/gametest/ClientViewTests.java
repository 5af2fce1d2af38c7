/*
 * Checks the camera and look mixins on a mock server player under render settings the tests swap
 * in. Each test saves the current config and puts it back in finally, then discards the player, so
 * later tests run with the original config.
 */
package com.calrevo.gametest;

import com.calrevo.config.CalreVoConfig;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.client.Camera;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Клиент: перевёрнутая камера и инвертированный взгляд перевёрнутого игрока. */
public final class ClientViewTests {

    /**
     * Only the two render flags are set; every other value comes from the Builder's defaults.
     */
    private static CalreVoConfig render(boolean flipCamera, boolean invertLook) {
        CalreVoConfig.Builder b = new CalreVoConfig.Builder();
        b.flipCamera = flipCamera;
        b.invertLook = invertLook;
        return b.build();
    }

    /** Игрок смотрит прямо: с flipCamera верх камеры смотрит вниз, без него — вверх. */
    @GameTest
    public void cameraRolledOver(GameTestHelper helper) {
        CalreVoConfig before = CalreVoConfig.get();
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        try {
            Camera camera = new Camera();
            for (boolean flip : new boolean[] {true, false}) {
                CalreVoConfig.use(render(flip, false));
                // The same camera is set up once for each flag value, so the second run must undo
                // the roll the first one applied.
                camera.setup(helper.getLevel(), player, false, false, 1.0F);
                float upY = camera.getUpVector().y();
                // Looking straight ahead, the up vector's Y is near ±1. The 0.99 bound allows for
                // float error: flipped needs at most -0.99, unflipped at least 0.99.
                if (flip ? upY > -0.99F : upY < 0.99F) {
                    throw helper.assertionException(Component.literal(
                            "flipCamera=" + flip + ": верх камеры по Y " + upY));
                }
            }
        } finally {
            CalreVoConfig.use(before);
            player.discard();
        }
        helper.succeed();
    }

    /** turn(10, 10): с invertLook рыскание и тангаж уменьшаются, без него растут. */
    @GameTest
    public void lookReversed(GameTestHelper helper) {
        CalreVoConfig before = CalreVoConfig.get();
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        try {
            for (boolean invert : new boolean[] {true, false}) {
                // flipCamera stays true in both runs, so only invertLook changes between them.
                CalreVoConfig.use(render(true, invert));
                float yRot = player.getYRot(), xRot = player.getXRot();
                player.turn(10, 10);
                float dy = player.getYRot() - yRot, dx = player.getXRot() - xRot;
                // With invertLook both deltas must be negative, and without it both must be
                // positive. Zero fails either case.
                if (invert ? dy >= 0 || dx >= 0 : dy <= 0 || dx <= 0) {
                    throw helper.assertionException(Component.literal(
                            "invertLook=" + invert + ": поворот по рысканию " + dy + ", по тангажу " + dx));
                }
            }
        } finally {
            CalreVoConfig.use(before);
            player.discard();
        }
        helper.succeed();
    }
}
