// Stand-in for the game's start (host not served here): the single-player game with its console (each line on
// standard input is a command of the local player, replies printed; end of input or "stop" ends it), or the game
// test mode (every @GameTest method of the given classes in its own empty area, ticked until it passes or its
// maxTicks run out). Called by standin.launch.Launcher once the mod is initialised.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

public final class Main {
    private static final String END = "\0end";

    private Main() {}

    public static int run(boolean gameTest, List<String> testClasses) throws Exception {
        return gameTest ? runGameTests(testClasses) : runConsole();
    }

    private static int runConsole() throws Exception {
        MinecraftServer server = new MinecraftServer(System.nanoTime(), true);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        // The integrated client runs in this process, so the server simulates the local player's movement.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault()) {
            @Override
            public boolean isClientAuthoritative() {
                return false;
            }
        };
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        EmbeddedChannel channel = new EmbeddedChannel(connection);
        server.getPlayerList().placeNewPlayer(connection, player, CommonListenerCookie.createInitial(profile, false));

        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception ignored) {
                // end of input either way
            }
            input.add(END);
        }, "console");
        reader.setDaemon(true);
        reader.start();

        Camera camera = new Camera();
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = input.poll()) != null; ) {
                line = line.strip();
                if (line.equals(END) || line.equals("stop") || line.equals("/stop")) {
                    print(channel);
                    return 0;
                }
                if (!line.isEmpty()) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                print(channel);
            }
            server.tickServer();
            // A fixed partial tick of 1.0 and a first-person view are passed once per tick, while
            // the game sets the camera up on each rendered frame with that frame's partial tick
            // and the chosen view mode.
            camera.setup(server.overworld(), player, false, false, 1.0F);
            print(channel);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    private static void print(EmbeddedChannel channel) {
        for (Object message; (message = channel.readOutbound()) != null; ) {
            System.out.println(message instanceof Component c ? c.getString() : message);
        }
        System.out.flush();
    }

    private static int runGameTests(List<String> testClasses) throws Exception {
        MinecraftServer server = new MinecraftServer(0L, false);
        int passed = 0, failed = 0, area = 0;
        for (String className : testClasses) {
            Class<?> testClass = Class.forName(className, true, Main.class.getClassLoader());
            Object instance = testClass.getDeclaredConstructor().newInstance();
            Method[] methods = testClass.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                GameTest annotation = method.getAnnotation(GameTest.class);
                if (annotation == null) continue;
                GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(1000 + 64 * area++, 100, 1000));
                // Tests run one at a time, with the server ticked only for that test, whereas the
                // game's framework places a batch of tests side by side and ticks them together.
                String failure = runOne(server, helper, instance, method, annotation.maxTicks());
                String name = testClass.getSimpleName() + "." + method.getName();
                if (failure == null) {
                    passed++;
                    System.out.println("PASS " + name);
                } else {
                    failed++;
                    System.out.println("FAIL " + name + ": " + failure);
                }
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        return failed > 0 ? 1 : 0;
    }

    /** Null when the test passed, else why it failed. */
    private static String runOne(MinecraftServer server, GameTestHelper helper, Object instance, Method method, int maxTicks) {
        try {
            method.invoke(instance, helper);
            for (int tick = 0; !helper.hasSucceeded(); tick++) {
                if (tick >= maxTicks) return "no success in " + maxTicks + " ticks" + (helper.lastFailure == null ? "" : ": " + helper.lastFailure);
                server.tickServer();
                helper.tick();
            }
            return null;
        } catch (InvocationTargetException e) {
            return String.valueOf(e.getCause());
        } catch (Throwable e) {
            return String.valueOf(e);
        }
    }
}
