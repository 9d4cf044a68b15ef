/*
 * Makes one client, runs every client entrypoint's onInitializeClient, then reads standard input
 * until it ends or a line reads quit; each non-blank line is trimmed, split on whitespace and
 * dispatched on its first word, and a RuntimeException from a command prints as an error line
 * without stopping the loop.
 */
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's game, plain: it makes the client, calls every client entrypoint, and then
 * runs the commands typed on standard input, one a line, printing what they show. Commands: join
 * [overworld|the_nether], leave, tick [N], set SLOT ITEM [COUNT], select SLOT, inv, use X Y Z
 * [SIDE], pop, click SLOT BUTTON, menu, render, press LABEL, scroll AMOUNT, close, size W H, quit.
 */
public final class StandInGame {
    private static final byte TOTEM_POP_STATUS = 35;

    private final class_310 client = new class_310();

    private StandInGame() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StandInGame game = new StandInGame();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                game.run(line.trim().split("\\s+"), line.trim());
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
        }
    }

    private void run(String[] words, String line) throws InterruptedException {
        switch (words[0]) {
            case "join" -> {
                String kind = words.length > 1 ? words[1] : "overworld";
                if (!kind.equals("overworld") && !kind.equals("the_nether")) {
                    throw new IllegalArgumentException("usage: join [overworld|the_nether]");
                }
                client.field_1687 = new class_1937("minecraft:" + kind);
                client.field_1724 = new class_746(0, 64, 0);
                client.field_1687.addEntity(client.field_1724);
            }
            case "leave" -> {
                client.field_1687 = null;
                client.field_1724 = null;
            }
            case "tick" -> {
                for (int tick = words.length > 1 ? number(words, 1, "tick [N]") : 1; tick > 0; tick--) {
                    if (client.screen != null) {
                        client.screen.method_25393();
                    }
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                    // Each tick waits 50 ms, as Minecraft runs 20 ticks a second.
                    Thread.sleep(50);
                }
            }
            case "set" -> {
                String usage = "set SLOT ITEM [COUNT]";
                int slot = number(words, 1, usage);
                class_1792 item = class_1802.byName(word(words, 2, usage));
                player().method_31548().setStack(slot, new class_1799(item, words.length > 3 ? number(words, 3, usage) : 1));
            }
            case "select" -> player().method_31548().selectedSlot = slot(number(words, 1, "select SLOT"), false);
            case "inv" -> {
                class_1661 inventory = player().method_31548();
                StringJoiner hotbar = new StringJoiner(" | ", "hotbar: ", "");
                for (int slot = 0; slot < 9; slot++) {
                    hotbar.add((slot == inventory.selectedSlot ? ">" : "") + slot + " " + inventory.method_5438(slot));
                }
                System.out.println(hotbar);
                System.out.println("offhand: " + inventory.method_5438(40));
            }
            case "use" -> {
                String usage = "use X Y Z [SIDE]";
                class_2338 pos = new class_2338(number(words, 1, usage), number(words, 2, usage), number(words, 3, usage));
                class_2350 side = class_2350.valueOf((words.length > 4 ? words[4] : "up").toUpperCase(Locale.ROOT));
                class_746 player = player();
                System.out.println("use: " + client.interactionManager.method_2896(player, class_1268.field_5808, new class_3965(pos, side)));
            }
            case "pop" -> {
                class_2663 packet = new class_2663(player(), TOTEM_POP_STATUS);
                // The packet is handled on a separate thread and joined, so tasks it queues for
                // the client run only in runTasks afterwards, on this thread.
                Thread network = new Thread(() -> client.networkHandler.method_11148(packet), "network");
                network.start();
                network.join();
                client.runTasks();
            }
            case "click" -> {
                String usage = "click SLOT BUTTON";
                int slot = number(words, 1, usage);
                int button = slot(number(words, 2, usage), true);
                client.interactionManager.method_2906(0, slot, button, class_1713.SWAP, player());
            }
            case "menu" -> {
                List<ModMenuApi> menus = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
                if (menus.isEmpty()) {
                    throw new IllegalStateException("no mod has a modmenu entrypoint");
                }
                client.method_1507(menus.get(0).getModConfigScreenFactory().create(client.screen));
            }
            case "render" -> screen().method_25394(new class_332(), client.width / 2, client.height / 2, 0.0F);
            case "press" -> {
                // Taken from the raw line rather than words, so a label with spaces matches
                // exactly.
                String label = line.substring("press".length()).trim();
                Widget pressed = screen().children.stream()
                        .filter(widget -> widget.label.getString().equals(label))
                        .findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no widget labelled " + label));
                pressed.press();
            }
            case "scroll" -> screen().method_25401(client.width / 2.0, client.height / 2.0, 0.0,
                    Double.parseDouble(word(words, 1, "scroll AMOUNT")));
            case "close" -> screen().method_25419();
            case "size" -> {
                client.width = number(words, 1, "size W H");
                client.height = number(words, 2, "size W H");
                if (client.screen != null) {
                    client.screen.init(client, client.width, client.height);
                }
            }
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private class_746 player() {
        if (client.field_1724 == null) {
            throw new IllegalStateException("not in a world: join first");
        }
        return client.field_1724;
    }

    private class_437 screen() {
        if (client.screen == null) {
            throw new IllegalStateException("no screen is open: menu first");
        }
        return client.screen;
    }

    /** A hotbar slot, or with the offhand allowed also 40. */
    private static int slot(int slot, boolean offhandAllowed) {
        if ((slot < 0 || slot > 8) && !(offhandAllowed && slot == 40)) {
            throw new IllegalArgumentException("not a hotbar slot" + (offhandAllowed ? " or 40" : "") + ": " + slot);
        }
        return slot;
    }

    private static String word(String[] words, int index, String usage) {
        if (index >= words.length) {
            throw new IllegalArgumentException("usage: " + usage);
        }
        return words[index];
    }

    private static int number(String[] words, int index, String usage) {
        try {
            return Integer.parseInt(word(words, index, usage));
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("usage: " + usage);
        }
    }
}
