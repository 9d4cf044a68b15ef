/*
 * Collects each fabric.mod.json's entrypoint class names by key and its mixin configs, boots Mixin
 * with them, installs the FabricLoader instance, and only then loads the game's main class through
 * the transforming loader; the last --gameDir wins.
 */
package net.fabricmc.loader.impl;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Fabric Loader's launcher: finds each mod by the fabric.mod.json on the class path,
 * boots Mixin with the mods' mixin configs, and starts the stand-in game in a class loader that
 * passes every game and mod class through Mixin's transformer. Usage: Launcher [--gameDir DIR]
 */
public final class Launcher {
    private static final String GAME_MAIN = "net.minecraft.StandInGame";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("");
        for (int index = 0; index + 1 < args.length; index++) {
            if (args[index].equals("--gameDir")) {
                gameDir = Path.of(args[index + 1]);
            }
        }

        Map<String, List<String>> entrypoints = new HashMap<>();
        List<String> mixinConfigs = new ArrayList<>();
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                if (mod.has("entrypoints")) {
                    for (Map.Entry<String, JsonElement> entry : mod.getAsJsonObject("entrypoints").entrySet()) {
                        for (JsonElement className : entry.getValue().getAsJsonArray()) {
                            entrypoints.computeIfAbsent(entry.getKey(), key -> new ArrayList<>()).add(className.getAsString());
                        }
                    }
                }
                if (mod.has("mixins")) {
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        mixinConfigs.add(config.getAsString());
                    }
                }
            }
        }

        GameClassLoader gameLoader = new GameClassLoader(Launcher.class.getClassLoader());
        gameLoader.transformer = HostMixinService.boot(mixinConfigs, gameLoader);
        FabricLoader.setInstance(new FabricLoader(gameDir, entrypoints, gameLoader));
        Class.forName(GAME_MAIN, true, gameLoader).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
