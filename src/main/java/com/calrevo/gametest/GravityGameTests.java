/*
 * Game tests that check players' gravity is flipped and that other entities are not. Players fall
 * and jump toward the ceiling, land and walk on it, count upward travel as fall distance, and get
 * slow falling and poison above a height limit. Each test builds a stone enclosure in
 * test-relative coordinates and places a player through helpers that clear motion, fall distance
 * and flight. It then drives physics directly (travel, move, doTick, jumpFromGround,
 * SkyLimit.onEndTick) and checks velocity, position, pose or effects. Tests that swap the global
 * CalreVoConfig save the previous one and restore it in finally, and every player they create is
 * discarded in finally.
 */
package com.calrevo.gametest;

import com.calrevo.config.CalreVoConfig;
import com.calrevo.gravity.SkyLimit;
import com.calrevo.start.StarterPocket;
import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec3;

/**
 * Поведенческие тесты инверсии гравитации игрока.
 */
public final class GravityGameTests {

    /**
     * Relative Y of the stone floor in every enclosure here.
     */
    private static final int FLOOR = 1;
    /**
     * With the floor at 1, a ceiling at 7 leaves five air layers, y 2 to 6.
     */
    private static final int CEILING = 7;
    /**
     * Tall ceiling for long runs: air spans y 2 to 25, so a fall lasts about twenty blocks.
     */
    private static final int TALL_CEILING = 26;

    /** Строит шахту 3×3: каменный пол, каменный потолок и воздух между ними. */
    private static void shaft(GameTestHelper helper, int ceiling) {
        // Only x and z 2..4 are set, so column x=3, z=3 is the centre, where the tests place
        // players; blocks outside this square are left as they are.
        for (int x = 2; x <= 4; x++) {
            for (int z = 2; z <= 4; z++) {
                helper.setBlock(x, FLOOR, z, Blocks.STONE);
                helper.setBlock(x, ceiling, z, Blocks.STONE);
                // Clears every layer strictly between floor and ceiling; with ceiling 7 that is y
                // 2 to 6.
                for (int y = FLOOR + 1; y < ceiling; y++) {
                    helper.setBlock(x, y, z, Blocks.AIR);
                }
            }
        }
    }

    /**
     * Lightweight player from the test helper, for tests that call travel, move or jumpFromGround
     * themselves and need no player-list membership.
     */
    private static ServerPlayer playerAt(GameTestHelper helper, int x, int y, int z) {
        return snapTo(helper, helper.makeMockServerPlayerInLevel(), x, y, z);
    }

    /**
     * Builds a real ServerPlayer joined through the player list, in survival mode, for tests that
     * run doTick or SkyLimit.onEndTick or need damage to apply; callers must also remove it from
     * the player list.
     */
    private static ServerPlayer survivalPlayerAt(GameTestHelper helper, int x, int y, int z) {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "test-mock-player"), false);
        ServerPlayer player = new ServerPlayer(
                helper.getLevel().getServer(),
                helper.getLevel(),
                cookie.gameProfile(),
                cookie.clientInformation()) {
            // Returning false keeps this player from being treated as client-authoritative, so the
            // server side computes its movement.
            @Override
            public boolean isClientAuthoritative() {
                return false;
            }
        };

        // A serverbound Connection with an EmbeddedChannel wrapped around it gives placeNewPlayer
        // a pipeline to write packets into, with no real socket.
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        helper.getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie);

        player.setGameMode(GameType.SURVIVAL);
        // Ticks the client-load timeout until it runs out, since no client will ever report having
        // loaded through the embedded channel.
        for (int tick = 0; tick < 12000; tick++) {
            player.connection.tickClientLoadTimeout();
        }

        return snapTo(helper, player, x, y, z);
    }

    /**
     * Converts the relative block to absolute coordinates and centres the player on it: x and z
     * plus 0.5, feet on the block's bottom face, yaw and pitch zero.
     */
    private static ServerPlayer snapTo(GameTestHelper helper, ServerPlayer player, int x, int y, int z) {
        BlockPos pos = helper.absolutePos(new BlockPos(x, y, z));
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0f, 0.0f);
        // Zeroed velocity and fall distance keep spawn-time state out of the first physics tick
        // the test measures.
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0;
        // Без полёта и неуязвимости игрок падает и получает урон как обычный.
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.getAbilities().invulnerable = false;
        return player;
    }

    /** Падает, пока не встанет (не дольше 120 тиков); отдаёт максимальный {@code fallDistance}. */
    private static double fallRun(ServerPlayer player) {
        // Stays 0 if the player already stands on something, because the loop then never runs.
        double peak = 0.0;
        // Stops on landing or after 120 ticks, so a player that never lands ends the loop still
        // airborne; callers check onGround afterwards.
        for (int tick = 0; tick < 120 && !player.onGround(); tick++) {
            double y = player.getY();
            player.travel(Vec3.ZERO);
            // The peak is sampled before doCheckFallDamage, because handling a landing can reset
            // fallDistance, and the landing tick's value would be lost.
            peak = Math.max(peak, player.fallDistance);
            // Passes the real vertical displacement of this tick, positive when the player moved
            // up, together with the fresh ground flag.
            player.doCheckFallDamage(0.0, player.getY() - y, 0.0, player.onGround());
        }
        return peak;
    }

    @GameTest
    public void playerFallsUpwards(GameTestHelper helper) {
        shaft(helper, CEILING);
        ServerPlayer player = playerAt(helper, 3, 3, 3);
        try {
            // One tick from rest in mid-shaft; inverted gravity alone should give upward velocity.
            player.travel(Vec3.ZERO);
            double vy = player.getDeltaMovement().y;
            // Zero also fails, so a player with no gravity at all is caught.
            if (vy <= 0) {
                throw helper.assertionException(Component.literal(
                        "игрок не падает вверх: скорость по Y " + vy));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /** Прыжок направлен вниз. */
    @GameTest
    public void jumpGoesDown(GameTestHelper helper) {
        shaft(helper, CEILING);
        ServerPlayer player = playerAt(helper, 3, 3, 3);
        try {
            // Only the velocity set by the jump is read, so it does not matter that the player is
            // in mid-air here.
            player.jumpFromGround();
            double vy = player.getDeltaMovement().y;
            if (vy >= 0) {
                throw helper.assertionException(Component.literal(
                        "прыжок не вниз: скорость по Y " + vy));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /** Игрок встаёт на потолок, и опорой считается сам потолок. */
    @GameTest(maxTicks = 200)
    public void landsOnCeiling(GameTestHelper helper) {
        shaft(helper, CEILING);
        // Starts just above the floor, so the player has to rise through the whole shaft to reach
        // the ceiling.
        ServerPlayer player = playerAt(helper, 3, 2, 3);
        try {
            fallRun(player);
            if (!player.onGround()) {
                throw helper.assertionException(Component.literal(
                        "игрок не встал на потолок, Y=" + player.getY()));
            }
            // Head height is feet Y plus box height; the ceiling block's absolute Y is its bottom
            // face, and up to half a block of gap is allowed.
            double headY = player.getY() + player.getBbHeight();
            double ceilingY = helper.absolutePos(new BlockPos(3, CEILING, 3)).getY();
            if (ceilingY - headY > 0.5) {
                throw helper.assertionException(Component.literal(
                        "игрок стоит не у потолка: голова " + headY + ", потолок " + ceilingY));
            }
            // The supporting block must be the stone ceiling; a lookup below the feet of a player
            // near the ceiling would find air instead.
            if (!player.level().getBlockState(player.getOnPosLegacy())
                    .is(Blocks.STONE)) {
                throw helper.assertionException(Component.literal(
                        "опорой считается не потолок, а "
                                + player.level().getBlockState(player.getOnPosLegacy())));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /** Подъём засчитывается в {@code fallDistance} так же, как ванильное падение. */
    @GameTest(maxTicks = 300)
    public void upwardFallCountsLikeVanillaFall(GameTestHelper helper) {
        shaft(helper, TALL_CEILING);
        // Captured before anything changes so finally can restore the shared config even if an
        // assertion throws.
        CalreVoConfig previous = CalreVoConfig.get();

        ServerPlayer inverted = playerAt(helper, 3, 2, 3);
        ServerPlayer vanilla = null;
        try {
            // The inverted run uses the config that was active when the test began.
            double invertedFall = fallRun(inverted);
            if (!inverted.onGround()) {
                throw helper.assertionException(Component.literal(
                        "перевёрнутый игрок не долетел до потолка, Y=" + inverted.getY()));
            }

            // A fresh Builder, so every setting other than invertPlayers takes the builder's
            // defaults, not the previous config's values.
            CalreVoConfig.Builder vanillaSide = new CalreVoConfig.Builder();
            vanillaSide.invertPlayers = false;
            CalreVoConfig.use(vanillaSide.build());
            // Created after the switch and started at y 23, so its drop to the floor top at y 2 is
            // close in length to the inverted climb from y 2 to the ceiling at 26.
            vanilla = playerAt(helper, 3, 23, 3);
            double vanillaFall = fallRun(vanilla);
            if (!vanilla.onGround()) {
                throw helper.assertionException(Component.literal(
                        "ванильный игрок не упал на пол, Y=" + vanilla.getY()));
            }

            // A climb of about twenty blocks that records under 15 means upward motion is mostly
            // not being counted.
            if (invertedFall < 15.0) {
                throw helper.assertionException(Component.literal(
                        "подъём почти не засчитан как падение: " + invertedFall));
            }
            // Both runs span similar heights, so their peak fall distances must agree within 3
            // blocks.
            if (Math.abs(invertedFall - vanillaFall) > 3.0) {
                throw helper.assertionException(Component.literal(
                        "подъём и падение считаются по-разному: вверх "
                                + invertedFall + ", вниз " + vanillaFall));
            }
        } finally {
            CalreVoConfig.use(previous);
            inverted.discard();
            if (vanilla != null) {
                vanilla.discard();
            }
        }

        helper.succeed();
    }

    /**
     * Верхняя полуплита, свисающая с потолка, — ступенька, которую игрок,
     * стоящий на потолке, переступает при ходьбе.
     */
    @GameTest(maxTicks = 300)
    public void stepsOverCeilingLedge(GameTestHelper helper) {
        // Corridor along x 0..7 at z=3, with stone walls at z=2 and z=4 and air at y 2 to 5 under
        // a ceiling at 6.
        int ceiling = 6;
        int ledgeX = 4;
        for (int x = 0; x <= 7; x++) {
            for (int z = 2; z <= 4; z++) {
                helper.setBlock(x, FLOOR, z, Blocks.STONE);
                helper.setBlock(x, ceiling, z, Blocks.STONE);
                boolean wall = z != 3;
                for (int y = FLOOR + 1; y < ceiling; y++) {
                    helper.setBlock(x, y, z, wall ? Blocks.STONE : Blocks.AIR);
                }
            }
        }
        // A top-half slab at y 5 hangs half a block down from the ceiling, making a step in the
        // ceiling the player walks on.
        helper.setBlock(ledgeX, ceiling - 1, 3,
                Blocks.STONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));

        ServerPlayer player = playerAt(helper, 1, FLOOR + 1, 3);
        try {
            fallRun(player);
            if (!player.onGround()) {
                throw helper.assertionException(Component.literal(
                        "игрок не встал на потолок перед проходом, Y=" + player.getY()));
            }

            double startX = player.getX();
            for (int tick = 0; tick < 60; tick++) {
                // Sixty pushes of 0.2 east could carry the player up to 12 blocks, far more than
                // the few blocks from x=1 past the ledge.
                player.move(MoverType.SELF, new Vec3(0.2, 0.0, 0.0));
            }
            // The far east face of the slab block; the player's centre has to be beyond it, so the
            // step must actually be crossed.
            double edgeX = helper.absolutePos(new BlockPos(ledgeX, ceiling - 1, 3)).getX() + 1.0;
            if (player.getX() < edgeX) {
                throw helper.assertionException(Component.literal(
                        "выступ не переступается: дошёл до X=" + player.getX()
                                + ", препятствие на " + edgeX + ", начинал с " + startX));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Стоя на потолке, игрок не отрывается от него; глаза у нижней грани
     * коробки, а присед не сдвигает её верх.
     */
    @GameTest(maxTicks = 200)
    public void staysGroundedOnCeiling(GameTestHelper helper) {
        shaft(helper, CEILING);
        ServerPlayer player = survivalPlayerAt(helper, 3, 2, 3);
        try {
            fallRun(player);
            if (!player.onGround()) {
                throw helper.assertionException(Component.literal(
                        "игрок не встал на потолок, Y=" + player.getY()));
            }

            // Ten idle ticks on the ceiling; the ground flag must stay set on each one, not only
            // right after landing.
            for (int tick = 0; tick < 10; tick++) {
                player.travel(Vec3.ZERO);
                if (!player.onGround()) {
                    throw helper.assertionException(Component.literal(
                            "«на земле» погасло через " + (tick + 1)
                                    + " тик(а) после приземления"));
                }
            }

            // Expected eye height is mirrored inside the box: with a standing box 1.8 tall and
            // pose eye height 1.62 it is 0.18 above the feet, near the bottom face.
            float mirrored = player.getBbHeight() - player.getDimensions(player.getPose()).eyeHeight();
            if (Math.abs(player.getEyeHeight() - mirrored) > 0.0001f) {
                throw helper.assertionException(Component.literal(
                        "глаза не у нижней грани: getEyeHeight()=" + player.getEyeHeight()
                                + ", ожидалось " + mirrored));
            }

            // The top of the box is the side touching the ceiling, so it is the reference that
            // must not move.
            double top = player.getBoundingBox().maxY;
            // Crouching shrinks the box; it has to shrink from the bottom so the top stays on the
            // ceiling.
            player.setPose(Pose.CROUCHING);
            player.refreshDimensions();
            if (Math.abs(player.getBoundingBox().maxY - top) > 0.0001) {
                throw helper.assertionException(Component.literal(
                        "присед оторвал от потолка: верх коробки " + player.getBoundingBox().maxY
                                + " вместо " + top));
            }

            player.setPose(Pose.STANDING);
            player.refreshDimensions();
            // After standing up, the top must still match and the height must be back near full
            // size (at least 1.7), so a box stuck at crouch height fails.
            if (Math.abs(player.getBoundingBox().maxY - top) > 0.0001 || player.getBbHeight() < 1.7f) {
                throw helper.assertionException(Component.literal(
                        "после приседа не встал: верх " + player.getBoundingBox().maxY
                                + ", высота " + player.getBbHeight()));
            }
        } finally {
            player.discard();
            // This player was added through placeNewPlayer, so it is also taken off the player
            // list.
            helper.getLevel().getServer().getPlayerList().remove(player);
        }
        helper.succeed();
    }

    /**
     * Выше порога высоты игрок получает плавное падение и яд; ниже порога
     * оба эффекта снимаются.
     */
    @GameTest(maxTicks = 200)
    public void thinAirRescuesAndPoisons(GameTestHelper helper) {
        shaft(helper, CEILING);
        CalreVoConfig previous = CalreVoConfig.get();
        // Relative y 4 is one block above the threshold set below.
        ServerPlayer player = survivalPlayerAt(helper, 3, 4, 3);
        try {
            CalreVoConfig.Builder builder = new CalreVoConfig.Builder();
            // The threshold is stored in absolute coordinates, so the relative block at y 3 is
            // converted first.
            builder.slowFallY = helper.absolutePos(new BlockPos(3, 3, 3)).getY();
            CalreVoConfig.use(builder.build());

            // Calls the end-of-tick handler directly, so the effects apply now rather than after a
            // server tick.
            SkyLimit.onEndTick(helper.getLevel().getServer());
            if (!player.hasEffect(MobEffects.SLOW_FALLING) || !player.hasEffect(MobEffects.POISON)) {
                throw helper.assertionException(Component.literal(
                        "выше порога нет эффектов: плавное падение " + player.hasEffect(MobEffects.SLOW_FALLING)
                                + ", яд " + player.hasEffect(MobEffects.POISON)
                                + "; в списке игроков "
                                + helper.getLevel().getServer().getPlayerList().getPlayers().contains(player)
                                + ", креатив " + player.isCreative()
                                + ", наблюдатель " + player.isSpectator()
                                + ", Y=" + player.getY()
                                + ", порог " + CalreVoConfig.get().slowFallY));
            }

            player.travel(Vec3.ZERO);
            double vy = player.getDeltaMovement().y;
            // Under slow falling, one tick from rest may build at most 0.02 of upward speed.
            if (vy > 0.02) {
                throw helper.assertionException(Component.literal(
                        "гравитация не ослабла под плавным падением: скорость по Y " + vy));
            }

            // Большой разгон вверх должен гаситься плавным падением.
            player.setDeltaMovement(new Vec3(0.0, 3.5, 0.0));
            player.travel(Vec3.ZERO);
            double damped = player.getDeltaMovement().y;
            // One tick must cut a 3.5 upward speed down to at most 0.55.
            if (damped > 0.55) {
                throw helper.assertionException(Component.literal(
                        "парашют не погасил разгон: скорость по Y " + damped));
            }

            float before = player.getHealth();
            float lowest = before;
            StringBuilder trace = new StringBuilder();
            // Forty-five ticks, each running the height check and a full player tick, give poison
            // time to deal periodic damage; every tenth tick (0, 10, 20, 30, 40) the poison
            // duration and health are added to the failure message.
            for (int tick = 0; tick < 45; tick++) {
                SkyLimit.onEndTick(helper.getLevel().getServer());
                player.doTick();
                // The lowest health is tracked rather than the final value, so later regeneration
                // cannot hide a hit.
                lowest = Math.min(lowest, player.getHealth());
                if (tick % 10 == 0) {
                    MobEffectInstance poison = player.getEffect(MobEffects.POISON);
                    trace.append(" [т").append(tick).append(": яд ")
                            .append(poison == null ? "нет" : poison.getDuration())
                            .append(", хп ").append(player.getHealth()).append("]");
                }
            }
            if (lowest >= before) {
                throw helper.assertionException(Component.literal(
                        "яд не снимает здоровье: было " + before + ", минимум " + lowest + ";" + trace));
            }

            BlockPos below = helper.absolutePos(new BlockPos(3, 2, 3));
            // Moves straight to relative y 2, below the threshold at y 3; this snap does not reset
            // velocity, which the check below does not use.
            player.snapTo(below.getX() + 0.5, below.getY(), below.getZ() + 0.5, 0.0f, 0.0f);
            SkyLimit.onEndTick(helper.getLevel().getServer());
            // One handler call below the threshold must clear both effects.
            if (player.hasEffect(MobEffects.SLOW_FALLING) || player.hasEffect(MobEffects.POISON)) {
                throw helper.assertionException(Component.literal("ниже порога эффекты не сняты"));
            }
        } finally {
            CalreVoConfig.use(previous);
            player.discard();
            helper.getLevel().getServer().getPlayerList().remove(player);
        }
        // Checked after finally to confirm the removal there really took the player off the list.
        if (helper.getLevel().getServer().getPlayerList().getPlayers().contains(player)) {
            throw helper.assertionException(Component.literal("игрок остался в списке игроков"));
        }
        helper.succeed();
    }

    /** Под плавным падением прыжок позволяет пикировать вниз. */
    @GameTest(maxTicks = 200)
    public void jumpDivesUnderSlowFalling(GameTestHelper helper) {
        shaft(helper, TALL_CEILING);
        // y 11 in the tall shaft leaves room to dive down and to rise without touching either
        // surface.
        ServerPlayer player = playerAt(helper, 3, 11, 3);
        try {
            // Slow falling for 400 ticks at amplifier 0, ambient, without particles, with an icon.
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 400, 0, true, false, true));
            // The jump flag stays held through all ten travel ticks; the player must end moving
            // down and below its start.
            player.setJumping(true);
            double startY = player.getY();
            for (int tick = 0; tick < 10; tick++) {
                player.travel(Vec3.ZERO);
            }
            if (player.getDeltaMovement().y >= 0.0 || player.getY() >= startY) {
                throw helper.assertionException(Component.literal(
                        "пикирование не работает: скорость по Y " + player.getDeltaMovement().y
                                + ", Y " + player.getY() + " (старт " + startY + ")"));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Как в ванили: присед удерживает у самого края. Здесь земля — потолок,
     * а край — место, где потолок обрывается.
     */
    @GameTest(maxTicks = 200)
    public void sneakHoldsAtCeilingEdge(GameTestHelper helper) {
        // Corridor x 0..7 at z 2..4 with a ceiling at 6 whose stone covers only x 0..3, so the
        // ceiling ends at the west face of x=4.
        int ceiling = 6;
        int edgeX = 4;
        for (int x = 0; x <= 7; x++) {
            for (int z = 2; z <= 4; z++) {
                helper.setBlock(x, FLOOR, z, Blocks.STONE);
                // Columns with x 4 and up get air in the ceiling layer, leaving a gap the player
                // could slip into.
                helper.setBlock(x, ceiling, z, x <= 3 ? Blocks.STONE : Blocks.AIR);
                for (int y = FLOOR + 1; y < ceiling; y++) {
                    helper.setBlock(x, y, z, Blocks.AIR);
                }
            }
        }

        ServerPlayer player = playerAt(helper, 1, FLOOR + 1, 3);
        try {
            fallRun(player);
            if (!player.onGround()) {
                throw helper.assertionException(Component.literal(
                        "игрок не встал на потолок, Y=" + player.getY()));
            }

            // Sneaking must make move stop the player at the ceiling's edge instead of carrying it
            // over the gap.
            player.setShiftKeyDown(true);
            for (int tick = 0; tick < 60; tick++) {
                player.move(MoverType.SELF, new Vec3(0.2, 0.0, 0.0));
            }
            // West face of the first ceiling column without stone; the box's minX must stay short
            // of it and the player must still be grounded.
            double gapX = helper.absolutePos(new BlockPos(edgeX, ceiling, 3)).getX();
            if (player.getBoundingBox().minX >= gapX || !player.onGround()) {
                throw helper.assertionException(Component.literal(
                        "шифт не удержал у кромки: minX=" + player.getBoundingBox().minX
                                + ", кромка " + gapX + ", на земле " + player.onGround()));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /** Отбрасывание толкает вниз, с потолка, а не вжимает в него. */
    @GameTest(maxTicks = 200)
    public void knockbackThrowsOffCeiling(GameTestHelper helper) {
        shaft(helper, CEILING);
        ServerPlayer player = playerAt(helper, 3, 2, 3);
        try {
            fallRun(player);
            if (!player.onGround()) {
                throw helper.assertionException(Component.literal(
                        "игрок не встал на потолок, Y=" + player.getY()));
            }

            // Strength 0.4 along +x from a generic damage source; vanilla gives a grounded entity
            // an upward kick, so here the vertical part must point down, away from the ceiling.
            player.knockback(0.4, 1.0, 0.0, player.level().damageSources().generic(), 0.0f);
            double vy = player.getDeltaMovement().y;
            if (vy >= 0) {
                throw helper.assertionException(Component.literal(
                        "откидывание вжимает в потолок: скорость по Y " + vy));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /** Лестница ловит падение вверх. */
    @GameTest(maxTicks = 200)
    public void ladderCatchesUpwardFall(GameTestHelper helper) {
        shaft(helper, CEILING);
        // A stone column at z=4 backs each ladder at z=3; a north-facing ladder rests on the block
        // to its south.
        for (int y = FLOOR + 1; y < CEILING; y++) {
            helper.setBlock(3, y, 4, Blocks.STONE);
            helper.setBlock(3, y, 3, Blocks.LADDER.defaultBlockState()
                    .setValue(LadderBlock.FACING, Direction.NORTH));
        }
        ServerPlayer player = playerAt(helper, 3, 3, 3);
        try {
            // Starting with 0.5 upward speed, one tick on the ladder must bring it down to 0.3 or
            // less.
            player.setDeltaMovement(new Vec3(0.0, 0.5, 0.0));
            player.travel(Vec3.ZERO);
            double vy = player.getDeltaMovement().y;
            if (vy > 0.3) {
                throw helper.assertionException(Component.literal(
                        "лестница не держит при падении вверх: скорость по Y " + vy));
            }
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /** Стартовый карман всегда содержит дерево и свет (пещерные лозы). */
    @GameTest(maxTicks = 200)
    public void starterPocketGuaranteesTreeAndLight(GameTestHelper helper) {
        // An 8x8 room with the same floor and ceiling, wider than the usual shaft, gives the
        // pocket space to be placed.
        for (int x = 0; x <= 7; x++) {
            for (int z = 0; z <= 7; z++) {
                helper.setBlock(x, FLOOR, z, Blocks.STONE);
                helper.setBlock(x, CEILING, z, Blocks.STONE);
                for (int y = FLOOR + 1; y < CEILING; y++) {
                    helper.setBlock(x, y, z, Blocks.AIR);
                }
            }
        }
        // The standing point is two blocks below the ceiling, in absolute coordinates as
        // StarterPocket.place receives it.
        BlockPos stand = helper.absolutePos(new BlockPos(3, CEILING - 2, 3));

        StarterPocket.place(helper.getLevel(), stand);

        boolean log = false;
        boolean vine = false;
        // Scans seven blocks out sideways, seven below and three above the standing point; each
        // flag latches once any block in the box matches.
        for (BlockPos pos : BlockPos.betweenClosed(
                stand.offset(-7, -7, -7), stand.offset(7, 3, 7))) {
            log |= helper.getLevel().getBlockState(pos).is(Blocks.OAK_LOG);
            vine |= helper.getLevel().getBlockState(pos).is(Blocks.CAVE_VINES);
        }

        if (!log || !vine) {
            throw helper.assertionException(Component.literal(
                    "стартовый карман неполный: дерево " + log + ", свет " + vine));
        }
        helper.succeed();
    }

    /** В воде прыжок быстро гребёт к миру-низу. */
    @GameTest(maxTicks = 200)
    public void waterStrokesAreFastVertically(GameTestHelper helper) {
        shaft(helper, CEILING);
        // Fills every air cell of the shaft with water.
        for (int x = 2; x <= 4; x++) {
            for (int z = 2; z <= 4; z++) {
                for (int y = FLOOR + 1; y < CEILING; y++) {
                    helper.setBlock(x, y, z, Blocks.WATER);
                }
            }
        }
        ServerPlayer player = survivalPlayerAt(helper, 3, 5, 3);

        // Runs five game ticks later through the test sequence; the body runs on that tick, and
        // thenSucceed passes only if it does not throw.
        helper.startSequence().thenExecuteAfter(5, () -> {
            try {
                // One full tick updates fluid state so isInWater reflects the water around the
                // player.
                player.doTick();
                if (!player.isInWater()) {
                    throw helper.assertionException(Component.literal("игрок не в воде"));
                }

                // Four ticks with jump held must reach a downward speed of at least 0.15, toward
                // the world's bottom.
                player.setJumping(true);
                for (int tick = 0; tick < 4; tick++) {
                    player.doTick();
                }

                double vy = player.getDeltaMovement().y;
                if (vy > -0.15) {
                    throw helper.assertionException(Component.literal(
                            "гребок к миру-низу слабый: скорость по Y " + vy
                            + ", прыжок " + player.isJumping()
                            + ", вода " + player.getFluidHeight(FluidTags.WATER)
                            + ", порог " + player.getFluidJumpThreshold()
                            + ", на земле " + player.onGround()));
                }
            } finally {
                player.discard();
                helper.getLevel().getServer().getPlayerList().remove(player);
            }
        }).thenSucceed();
    }

    /** Мобы по-прежнему падают вниз. */
    @GameTest(maxTicks = 100)
    public void mobsStillFallDown(GameTestHelper helper) {
        shaft(helper, CEILING);
        // Spawned at relative y 5 in an air shaft; with AI off it neither jumps nor wanders, so
        // only gravity moves it.
        Pig pig = helper.spawn(EntityTypes.PIG, new BlockPos(3, 5, 3));
        pig.setNoAi(true);
        double startY = pig.getY();

        helper.startSequence().thenExecuteAfter(20, () -> {
            // After 20 ticks the pig must be no higher than where it began; staying at the same
            // height also passes.
            if (pig.getY() > startY) {
                throw helper.assertionException(Component.literal(
                        "свинья улетела вверх: было " + startY + ", стало " + pig.getY()));
            }
        }).thenSucceed();
    }

    /** С выключенной инверсией игрок падает вниз, как в ванили. */
    @GameTest
    public void switchOffRestoresVanilla(GameTestHelper helper) {
        shaft(helper, CEILING);
        CalreVoConfig previous = CalreVoConfig.get();
        // Created before the config change, so this checks that the new config is read on the next
        // travel call of an existing player.
        ServerPlayer player = playerAt(helper, 3, 4, 3);
        try {
            CalreVoConfig.Builder builder = new CalreVoConfig.Builder();
            builder.invertPlayers = false;
            CalreVoConfig.use(builder.build());

            player.travel(Vec3.ZERO);
            // Vanilla gravity from rest must give negative vertical velocity after one tick.
            if (player.getDeltaMovement().y >= 0) {
                throw helper.assertionException(Component.literal(
                        "с выключенной инверсией игрок не падает вниз"));
            }
        } finally {
            CalreVoConfig.use(previous);
            player.discard();
        }
        helper.succeed();
    }
}
