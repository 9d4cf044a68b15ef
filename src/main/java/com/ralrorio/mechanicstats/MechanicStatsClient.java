/*
 * Creates one shared store and a tracker bound to it. At client start it loads the store, then
 * hands every end-of-tick event to the tracker, which other code reaches through tracker().
 */
package com.ralrorio.mechanicstats;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class MechanicStatsClient implements ClientModInitializer {
	private static final MechanicStatsStore STORE = new MechanicStatsStore();
	private static final MechanicStatsTracker TRACKER = new MechanicStatsTracker(STORE);

	@Override
	public void onInitializeClient() {
		STORE.load();
		ClientTickEvents.END_CLIENT_TICK.register(TRACKER::onClientTick);
	}

	public static MechanicStatsTracker tracker() {
		return TRACKER;
	}
}
