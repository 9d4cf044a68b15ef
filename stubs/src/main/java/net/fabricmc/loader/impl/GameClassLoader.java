package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in host's class loader: it defines the game's and the mods' classes itself, from the class
 * path's bytes passed through Mixin's transformer; the JDK, Mixin and its libraries, and Fabric
 * Loader's API stay with the parent.
 */
final class GameClassLoader extends ClassLoader {
    private static final List<String> PARENT_PACKAGES = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
            "com.google.", "net.fabricmc.loader.", "net.fabricmc.api.");

    IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            byte[] bytes = PARENT_PACKAGES.stream().anyMatch(name::startsWith) ? null : classBytes(name);
            if (bytes == null) {
                return super.loadClass(name, resolve);
            }
            bytes = transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    /** The class file's bytes as the class path holds them, or null where it holds none. */
    static byte[] classBytes(String name) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
