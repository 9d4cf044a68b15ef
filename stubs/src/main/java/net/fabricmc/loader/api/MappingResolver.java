package net.fabricmc.loader.api;

/**
 * Stand-in for Fabric Loader's mapping resolver: the stand-in game runs under intermediary names.
 */
public interface MappingResolver {
    String mapMethodName(String namespace, String owner, String name, String descriptor);
}
