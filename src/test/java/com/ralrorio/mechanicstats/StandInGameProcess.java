package com.ralrorio.mechanicstats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in game as a person starts it: the loader with the mod on its class path, in a
 * game folder of the test's, fed typed commands.
 */
final class StandInGameProcess {
    private final Path gameDir;

    StandInGameProcess(Path gameDir) {
        this.gameDir = gameDir;
    }

    Path statsFile() {
        return gameDir.resolve("config").resolve("mechanic-stats.properties");
    }

    /** Writes the stats file before the game starts, one property a line. */
    void writeStats(String... lines) throws IOException {
        Files.createDirectories(statsFile().getParent());
        Files.write(statsFile(), List.of(lines));
    }

    Properties savedStats() throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(statsFile())) {
            properties.load(reader);
        }
        return properties;
    }

    /** Starts the game, types the commands and quits; returns what it printed. */
    String run(String... commands) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.Launcher", "--gameDir", gameDir.toString())
                .redirectErrorStream(true)
                .start();
        try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            input.write(String.join("\n", commands) + "\nquit\n");
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        assertEquals(0, process.exitValue(), output);
        return output;
    }
}
