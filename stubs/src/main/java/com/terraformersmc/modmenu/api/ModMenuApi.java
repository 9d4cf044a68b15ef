package com.terraformersmc.modmenu.api;

/**
 * Stand-in for Mod Menu's entrypoint: it hands Mod Menu the mod's config screen factory.
 */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
