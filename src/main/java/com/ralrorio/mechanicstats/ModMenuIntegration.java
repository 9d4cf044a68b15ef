/*
 * Hands Mod Menu a config screen factory that builds a MechanicStatsScreen from the parent screen.
 */
package com.ralrorio.mechanicstats;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return MechanicStatsScreen::new;
    }
}
