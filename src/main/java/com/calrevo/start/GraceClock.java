package com.calrevo.start;

import com.calrevo.config.CalreVoConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Отсчёт грейс-периода по игровому времени овервульда. Когда время
 * доходит до graceTicks, всем игрокам рассылается сообщение об окончании.
 *
 * Если конфиг gracePerPlayer = true, общее сообщение не рассылается.
 */
public final class GraceClock {

    private GraceClock() {}

    /**
     * true, если сообщение об окончании грейса уже не нужно: грейс выключен,
     * считается на игрока или уже закончился.
     */
    private static boolean announced;

    /**
     * This must run before the first onEndTick. Otherwise announced keeps its default false and a
     * disabled or per-player grace would still broadcast.
     */
    public static void onServerStarted(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (CalreVoConfig.get().graceTicks <= 0 || CalreVoConfig.get().gracePerPlayer) {
            announced = true;
        } else {
            // On a world already past graceTicks the message is not sent again after a restart.
            announced = overworld.getGameTime() >= CalreVoConfig.get().graceTicks;
        }
    }

    /**
     * Каждый тик проверяет время овервульда и один раз объявляет
     * окончание грейса, когда оно достигло graceTicks.
     */
    public static void onEndTick(MinecraftServer server) {
        if (announced) return;

        ServerLevel overworld = server.overworld();
        // The comparison is against overworld game time, so all dimensions share one clock.
        // Changing graceTicks at runtime takes effect on the next tick.
        if (overworld.getGameTime() < CalreVoConfig.get().graceTicks) return;

        // The flag is set before broadcasting so the message goes out once even if sending fails.
        announced = true;

        server.getPlayerList().broadcastSystemMessage(
                Component.translatable("message.downside_up.grace_over"), false);
    }
}
