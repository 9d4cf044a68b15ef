package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Fabric Loader's API: the game folder's config folder, the mapping resolver, and the
 * entrypoints the mods' fabric.mod.json files list, made in the game's class loader.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final Map<String, List<String>> entrypoints;
    private final ClassLoader classLoader;

    public FabricLoader(Path gameDir, Map<String, List<String>> entrypoints, ClassLoader classLoader) {
        this.gameDir = gameDir;
        this.entrypoints = entrypoints;
        this.classLoader = classLoader;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    /** Host side: the launcher makes the loader it built the running one. */
    public static void setInstance(FabricLoader loader) {
        instance = loader;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** The running namespace is intermediary, so its names come back unchanged. */
    public MappingResolver getMappingResolver() {
        return (namespace, owner, name, descriptor) -> {
            if (!namespace.equals("intermediary")) {
                throw new IllegalArgumentException("no mappings from namespace " + namespace);
            }
            return name;
        };
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> instances = new ArrayList<>();
        for (String className : entrypoints.getOrDefault(key, List.of())) {
            try {
                instances.add(type.cast(Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("cannot make entrypoint " + className, exception);
            }
        }
        return instances;
    }
}
