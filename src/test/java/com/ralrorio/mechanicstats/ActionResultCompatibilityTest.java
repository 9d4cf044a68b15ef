/*
 * Checks that ActionResultCompatibility.isAccepted counts SUCCESS as accepted and PASS, null and
 * an object lacking the accepted method as not, after installing a loader with an empty game
 * folder and no entrypoints.
 */
package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;

class ActionResultCompatibilityTest {
    @Test
    void onlyAResultWhoseAcceptedMethodSaysSoCounts() {
        FabricLoader.setInstance(new FabricLoader(Path.of(""), Map.of(), getClass().getClassLoader()));
        assertTrue(ActionResultCompatibility.isAccepted(class_1269.SUCCESS));
        assertFalse(ActionResultCompatibility.isAccepted(class_1269.PASS));
        assertFalse(ActionResultCompatibility.isAccepted(null));
        // A plain string is an object without the method, and it must give false rather than
        // throw.
        assertFalse(ActionResultCompatibility.isAccepted("a result without the method"));
    }
}
