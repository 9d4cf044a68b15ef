/*
 * Seeds the stats file, renders the dashboard in milliseconds, switches the unit on the settings
 * page and renders it again, then checks each panel's text in the two halves of the output. A
 * figure shown in ticks uses only samples that carry tick counts, so the anchor and obsidian
 * timings, which were seeded without any, show N/A in ticks.
 */
package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MechanicStatsScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void dashboardFormatsPercentagesAndEachUnitFromItsOwnSamples() throws Exception {
        StandInGameProcess game = new StandInGameProcess(gameDir);
        // Placed 3 and exploded 2 give 66.7%; a total of 300 ms over 2 samples gives the 150 ms
        // average; 5 ticks over 2 tick samples give 2.5 ticks.
        game.writeStats("data.version=4", "anchor.placed=3", "anchor.exploded=2", "anchor.full.samples=2",
                "anchor.full.totalMs=300", "anchor.full.bestMs=100", "toteming.attempts=1", "toteming.successes=1",
                "toteming.refill.samples=1", "toteming.refill.totalMs=80", "toteming.refill.bestMs=80",
                "toteming.refill.tickSamples=2", "toteming.refill.totalClientTicks=5", "toteming.refill.bestClientTicks=2",
                "obby.speed.samples=1", "obby.speed.totalMs=40", "obby.speed.bestMs=40");
        String output = game.run("size 1000 600", "menu", "render", "press Settings", "press Milliseconds",
                "press Dashboard", "render");
        // The title printed by the second render marks where the tick output starts.
        int ticks = output.lastIndexOf("Mechanic Stats\n");
        String inMilliseconds = output.substring(0, ticks);
        String inTicks = output.substring(ticks);
        for (String line : new String[] {"Consistency 66.7%", "Filled 0 | Failed 0\nFastest speed 100 ms\nAverage speed 150 ms",
            "Failed 0 | Refill avg 80 ms | best 80 ms", "Obsidian -> crystal placement avg 40 ms | best 40 ms"}) {
            assertTrue(inMilliseconds.contains(line + "\n"), output);
        }
        for (String line : new String[] {"Filled 0 | Failed 0\nFastest speed N/A\nAverage speed N/A",
            "Failed 0 | Refill avg 2.5 ticks | best 2 ticks", "Obsidian -> crystal placement N/A"}) {
            assertTrue(inTicks.contains(line + "\n"), output);
        }
    }
}
