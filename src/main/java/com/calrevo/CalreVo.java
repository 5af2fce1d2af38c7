/*
 * Mod entry point: loads the config, runs the grace clock on server start, runs the grace clock
 * and the sky limit at the end of every server tick, registers the /calrevo command tree, and
 * registers a cave azalea tree feature that is added to lush caves during vegetal decoration.
 */
package com.calrevo;

import com.calrevo.command.CalreVoCommand;
import com.calrevo.config.CalreVoConfig;
import com.calrevo.gravity.SkyLimit;
import com.calrevo.start.GraceClock;
import com.calrevo.worldgen.CaveAzaleaTreeFeature;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Точка входа. Загружает конфиг, подписывает грейс-часы и предел неба на
 * серверные события, регистрирует команду /calrevo и фичу пещерной азалии
 * для пышных пещер.
 */
public class CalreVo implements ModInitializer {

    /**
     * Namespace of both the feature identifier and the placed-feature key below, and the logger
     * name.
     */
    public static final String MOD_ID = "downside_up";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The config is loaded before any handler is registered, since every handler and command
        // reads CalreVoConfig.get().
        CalreVoConfig.load();
        ServerLifecycleEvents.SERVER_STARTED.register(GraceClock::onServerStarted);
        // One lambda runs both handlers, so on every tick the grace clock always runs before the
        // sky limit.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            GraceClock.onEndTick(server);
            SkyLimit.onEndTick(server);
        });
        // The tree is rebuilt by CalreVoCommand.build() each time the callback fires, and nothing
        // of it is kept here.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(CalreVoCommand.build()));

        Registry.register(
                BuiltInRegistries.FEATURE,
                Identifier.fromNamespaceAndPath(MOD_ID, "cave_azalea_tree"),
                new CaveAzaleaTreeFeature(NoneFeatureConfiguration.CODEC));

        // Only a key is passed, so the placed feature with this identifier is not created in this
        // method and must be present in the placed-feature registry for lush caves to receive it.
        BiomeModifications.addFeature(
                BiomeSelectors.includeByKey(Biomes.LUSH_CAVES),
                GenerationStep.Decoration.VEGETAL_DECORATION,
                ResourceKey.create(Registries.PLACED_FEATURE,
                        Identifier.fromNamespaceAndPath(MOD_ID, "cave_azalea_tree")));

        LOG.info("Мир вверх дном: гравитация игрока перевёрнута, небо — пропасть.");
    }
}
