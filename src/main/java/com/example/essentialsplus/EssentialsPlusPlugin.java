/*
 * Runs the tile memory helper for the life of the plugin. On start the helper loads its saved
 * state, then starts, then joins the event bus. On shutdown it leaves the bus first and is then
 * stopped.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.helpers.KnownTileMemory;
import com.google.inject.Provides;

import javax.inject.Inject;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;

@PluginDescriptor(name = "Essentials Plus")
public class EssentialsPlusPlugin extends Plugin
{
	@Inject
	private KnownTileMemory knownTileMemory;

	@Inject
	private EventBus eventBus;

	/**
	 * Guice calls this to supply the config proxy wherever EssentialsPlusConfig is injected.
	 */
	@Provides
	EssentialsPlusConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(EssentialsPlusConfig.class);
	}

	@Override
	protected void startUp() throws Exception
	{
		knownTileMemory.load();
		knownTileMemory.start();
		// Registering last means no event reaches the helper before load and start have run.
		eventBus.register(knownTileMemory);
	}

	@Override
	protected void shutDown() throws Exception
	{
		// Unregistering first stops ticks arriving while the helper is stopping.
		eventBus.unregister(knownTileMemory);
		knownTileMemory.stop();
	}
}
