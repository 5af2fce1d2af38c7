// Stand-in launcher (host not served here): boots Mixin and loads the mod the way Fabric Loader does.
package standin.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private static final List<String> MOD_IDS = new ArrayList<>();

    private Launcher() {
    }

    /** Ids of the mods found on the class path, in class path order. */
    public static List<String> modIds() {
        return Collections.unmodifiableList(MOD_IDS);
    }

    /** Starts the game; {@code --gametest} runs the game tests, other arguments name extra test classes. */
    public static void main(String[] args) {
        int code;
        try {
            code = start(args);
        } catch (Throwable t) {
            (t instanceof InvocationTargetException && t.getCause() != null ? t.getCause() : t).printStackTrace();
            code = 1;
        }
        System.exit(code);
    }

    private static int start(String[] args) throws Exception {
        // 1. Read every fabric.mod.json on the class path.
        List<String> mains = new ArrayList<>();
        List<String> tests = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        // Only the class path is read; Fabric Loader also scans the mods folder.
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            JsonObject mod;
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            MOD_IDS.add(mod.get("id").getAsString());
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            addStrings(entrypoints.getAsJsonArray("main"), mains);
            addStrings(entrypoints.getAsJsonArray("fabric-gametest"), tests);
            addStrings(mod.getAsJsonArray("mixins"), mixinConfigs);
        }

        // 2. Boot Mixin on the client side (single player: client with its integrated server).
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.factory.createTransformer();

        // 3. The class loader for the game, Fabric, the mod and its tests.
        TransformingClassLoader loader = new TransformingClassLoader(Launcher.class.getClassLoader(), transformer);
        StandInMixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        // 4. Main entrypoints.
        for (String name : mains) {
            Object entrypoint = Class.forName(name, true, loader).getConstructor().newInstance();
            entrypoint.getClass().getMethod("onInitialize").invoke(entrypoint);
        }

        // 5. The game itself.
        boolean gameTest = false;
        for (String arg : args) {
            if (arg.equals("--gametest")) {
                gameTest = true;
            } else if (!arg.startsWith("--")) {
                tests.add(arg);
            }
        }
        return (int) Class.forName("net.minecraft.client.main.Main", true, loader)
                .getMethod("run", boolean.class, List.class).invoke(null, gameTest, tests);
    }

    private static void addStrings(JsonArray array, List<String> into) {
        if (array != null) {
            for (JsonElement element : array) {
                // Plain strings only; Fabric Loader also takes entrypoint and mixin entries given
                // as objects, which throw here.
                into.add(element.getAsString());
            }
        }
    }
}
