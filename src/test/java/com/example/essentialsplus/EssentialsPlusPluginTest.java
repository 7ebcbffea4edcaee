/*
 * Drives the plugin against the stub client through Guice. Each tick moves the player and posts a
 * GameTick on the shared bus, and the chat stub records every announcement. The tests check three
 * things: only unseen tiles are announced, nothing is announced while the setting is off or the
 * client is not logged in, and tiles are saved to a CSV file whose bad lines are skipped on
 * reload.
 */
package com.example.essentialsplus;

import static org.junit.Assert.assertEquals;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.RuneLite;
import net.runelite.client.chat.ChatMessageManager;
import net.runelite.client.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EssentialsPlusPluginTest
{
	private static final Path TILE_FILE = RuneLite.RUNELITE_DIR.toPath().resolve("plugin-data/essentialsplus/known-tiles.csv");

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Binds the single executor so anything injecting ScheduledExecutorService shares it, and
	 * stopExecutor can shut it down.
	 */
	private final Injector injector = Guice.createInjector(binder -> binder.bind(ScheduledExecutorService.class).toInstance(executor));
	/**
	 * Client and ChatMessageManager are singletons, so the test sets and reads the same instances
	 * the plugin sees.
	 */
	private final Client client = injector.getInstance(Client.class);
	private final List<String> chat = injector.getInstance(ChatMessageManager.class).messages;

	// The client's part: starts the plugin, ticks at each x,y given as the game does, and shuts it down
	public static void main(String[] args) throws Exception
	{
		EssentialsPlusPluginTest test = new EssentialsPlusPluginTest();
		EssentialsPlusPlugin plugin = test.startPlugin();
		for (String arg : args)
		{
			String[] point = arg.split(",");
			test.tick(Integer.parseInt(point[0]), Integer.parseInt(point[1]));
			Thread.sleep(600);
		}
		plugin.shutDown();
		test.stopExecutor();
	}

	private EssentialsPlusPlugin startPlugin() throws Exception
	{
		EssentialsPlusPlugin plugin = new EssentialsPlusPlugin();
		// The child injector installs the plugin as a module, which makes its @Provides config
		// available; injectMembers then fills its @Inject fields.
		injector.createChildInjector(plugin).injectMembers(plugin);
		plugin.startUp();
		return plugin;
	}

	private void tick(int x, int y) throws Exception
	{
		client.player = new WorldPoint(x, y, 0);
		injector.getInstance(EventBus.class).post(new GameTick());
	}

	@Before
	public void deleteTileFile() throws Exception
	{
		Files.deleteIfExists(TILE_FILE);
	}

	@After
	public void stopExecutor()
	{
		executor.shutdown();
	}

	@Test
	public void announcesOnlyNewTilesWhileOnAndLoggedIn() throws Exception
	{
		startPlugin();
		// A 104 by 104 scene on 4 planes gives 43264 new tiles.
		tick(3200, 3200);
		tick(3200, 3200);
		// The stub ConfigManager reads this property on each call, so the setting is off only
		// until it is cleared.
		System.setProperty("essentialsplus.knownTileMemory", "false");
		tick(3201, 3200);
		System.clearProperty("essentialsplus.knownTileMemory");
		client.gameState = GameState.LOGIN_SCREEN;
		tick(3201, 3200);
		// Still 1: the repeat tick found nothing new, and the next two ticks ran while switched
		// off or logged out.
		assertEquals(1, chat.size());
		client.gameState = GameState.LOGGED_IN;
		// Moving x by one adds a column of 104 tiles on each of 4 planes, giving 416. So the tiles
		// seen while off were not remembered.
		tick(3201, 3200);
		assertEquals(Arrays.asList("CONSOLE: <col=66ccff>Tile Memory: +43264 tiles (43264 total)",
			"CONSOLE: <col=66ccff>Tile Memory: +416 tiles (43680 total)"), chat);
	}

	@Test
	public void savesTilesAndLoadsOnlyTheGoodLines() throws Exception
	{
		EssentialsPlusPlugin plugin = startPlugin();
		tick(3200, 3200);
		plugin.shutDown();
		List<String> lines = Files.readAllLines(TILE_FILE);
		assertEquals(43264, lines.size());
		// The first saved tile is the scene corner: 3200 - 52 = 3148 on plane 0.
		assertEquals("3148,3148,0", lines.get(0));

		Files.write(TILE_FILE, Arrays.asList("9000,9000,0", "3300,x,0", "3300,3300", "-1,3300,0"), StandardOpenOption.APPEND);
		startPlugin();
		tick(3201, 3200);
		// 43681 = 43264 saved + 416 new + 1, so exactly one of the four appended lines was loaded,
		// since none of them falls in the new column.
		assertEquals("CONSOLE: <col=66ccff>Tile Memory: +416 tiles (43681 total)", chat.get(1));
	}
}
