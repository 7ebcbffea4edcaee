/*
 * Remembers every world tile that has appeared in the loaded scene, keeping one bit per tile in
 * per-region bitsets and appending newly seen tiles to a CSV file. load reads earlier tiles back
 * into the bitsets without queueing them. onGameTick scans the scene, queues new tiles in pending
 * and posts a console count. start saves pending tiles every five seconds, and stop cancels that
 * schedule and then flushes once. The regions, pending list and counter are guarded by the
 * instance monitor, while saveLock keeps saves from overlapping.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Scene;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.RuneLite;
import net.runelite.client.chat.ChatMessageBuilder;
import net.runelite.client.chat.ChatMessageManager;
import net.runelite.client.chat.QueuedMessage;
import net.runelite.client.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class KnownTileMemory
{
	private static final Logger log = LoggerFactory.getLogger(KnownTileMemory.class);
	/**
	 * Each line of this file is one tile written as "x,y,plane".
	 */
	private static final Path TILE_FILE = RuneLite.RUNELITE_DIR.toPath()
		.resolve("plugin-data")
		.resolve("essentialsplus")
		.resolve("known-tiles.csv");

	/**
	 * Side length of a square map region in tiles, and so of each region's bit grid.
	 */
	private static final int TILES_PER_REGION = 64;

	private final Client client;
	private final EssentialsPlusConfig config;
	private final ChatMessageManager chatMessageManager;
	private final ScheduledExecutorService executor;

	/**
	 * Keyed by the packed region id built in remember; regions are created on the first tile seen
	 * in them.
	 */
	private final Map<Integer, RegionTiles> regions = new HashMap<>();
	/**
	 * Tiles remembered but not yet written to disk, kept in discovery order.
	 */
	private final List<KnownTile> pending = new ArrayList<>();
	private final Object saveLock = new Object();
	private ScheduledFuture<?> saveTask;
	/**
	 * Counts distinct tiles accepted by remember, whether loaded from the file or seen in the
	 * scene.
	 */
	private long knownTileCount;

	@Inject
	public KnownTileMemory(Client client, EssentialsPlusConfig config,
		ChatMessageManager chatMessageManager, ScheduledExecutorService executor)
	{
		this.client = client;
		this.config = config;
		this.chatMessageManager = chatMessageManager;
		this.executor = executor;
	}

	/**
	 * Lines without exactly three fields or with non-numeric fields are skipped, and repeated
	 * lines are not counted. Loaded tiles only set bits and never enter pending, so they are not
	 * written again.
	 */
	public synchronized void load()
	{
		if (!Files.exists(TILE_FILE))
		{
			return;
		}

		long loaded = 0;
		try (BufferedReader reader = Files.newBufferedReader(TILE_FILE, StandardCharsets.UTF_8))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// A limit of -1 keeps trailing empty fields, so "1,2," has three fields and is
				// then dropped when parsing the empty one fails.
				String[] coordinates = line.split(",", -1);
				if (coordinates.length != 3)
				{
					continue;
				}

				try
				{
					int x = Integer.parseInt(coordinates[0]);
					int y = Integer.parseInt(coordinates[1]);
					int plane = Integer.parseInt(coordinates[2]);
					if (remember(x, y, plane))
					{
						loaded++;
					}
				}
				catch (NumberFormatException ignored)
				{
				}
			}
			log.info("Loaded {} known map tiles from {}", loaded, TILE_FILE);
		}
		catch (IOException e)
		{
			log.warn("Failed to load known map tiles from {}", TILE_FILE, e);
		}
	}

	public void start()
	{
		if (saveTask != null)
		{
			saveTask.cancel(false);
		}

		// With a fixed delay, the next save starts five seconds after the previous one finishes,
		// so a slow write never overlaps the next.
		saveTask = executor.scheduleWithFixedDelay(this::savePending, 5, 5, TimeUnit.SECONDS);
	}

	public void stop()
	{
		ScheduledFuture<?> task = saveTask;
		saveTask = null;
		if (task != null)
		{
			task.cancel(false);
		}
		// cancel(false) lets a save that is already running finish, and saveLock makes this flush
		// wait for it.
		savePending();
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		if (!config.knownTileMemory() || client.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}

		Scene scene = client.getScene();
		Tile[][][] tiles = scene == null ? null : scene.getTiles();
		if (tiles == null)
		{
			return;
		}

		int added = 0;
		long total;
		// The lock is held for the whole scan, so total reflects exactly the tiles added here.
		synchronized (this)
		{
			for (Tile[][] planeTiles : tiles)
			{
				if (planeTiles == null)
				{
					continue;
				}

				for (Tile[] row : planeTiles)
				{
					if (row == null)
					{
						continue;
					}

					for (Tile tile : row)
					{
						if (tile == null)
						{
							continue;
						}

						WorldPoint point = tile.getWorldLocation();
						if (point == null || !remember(point.getX(), point.getY(), point.getPlane()))
						{
							continue;
						}

						pending.add(new KnownTile(point.getX(), point.getY(), point.getPlane()));
						added++;
					}
				}
			}

			total = knownTileCount;
		}

		if (added > 0)
		{
			String message = new ChatMessageBuilder()
				.append(new Color(0x66CCFF), "Tile Memory: +" + added + " tiles (" + total + " total)")
				.build();
			chatMessageManager.queue(QueuedMessage.builder()
				.type(ChatMessageType.CONSOLE)
				.runeLiteFormattedMessage(message)
				.build());
		}
	}

	private boolean remember(int x, int y, int plane)
	{
		// Valid coordinates run from 0 to 16383 (64 * 64 * 4 - 1) on planes 0 to 3.
		if (x < 0 || y < 0 || x >= 64 * TILES_PER_REGION * 4 || y >= 64 * TILES_PER_REGION * 4 || plane < 0 || plane > 3)
		{
			return false;
		}

		// Region id: region x in the upper bits, region y in the low 8 bits
		int regionKey = (x >> 6 << 8) | (y >> 6);
		// For example, x=3222 and y=3218 give (50 << 8) | 50 = 12850.
		RegionTiles region = regions.computeIfAbsent(regionKey, key -> new RegionTiles());
		if (!region.add(x, y, plane))
		{
			return false;
		}

		// Reached only when the tile's bit was newly set, so duplicates never raise the count.
		knownTileCount++;
		return true;
	}

	private void savePending()
	{
		// Lock order is saveLock, then this. onGameTick takes only this, so it cannot deadlock
		// with a save.
		synchronized (saveLock)
		{
			List<KnownTile> batch;
			synchronized (this)
			{
				if (pending.isEmpty())
				{
					return;
				}
				// Copying and clearing under the lock lets the file write run without blocking
				// game ticks.
				batch = new ArrayList<>(pending);
				pending.clear();
			}

			try
			{
				Files.createDirectories(TILE_FILE.getParent());
				try (BufferedWriter writer = Files.newBufferedWriter(TILE_FILE, StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND))
				{
					for (KnownTile tile : batch)
					{
						writer.write(tile.x + "," + tile.y + "," + tile.plane);
						writer.newLine();
					}
				}
			}
			catch (IOException e)
			{
				// Put the batch back so it is retried on the next save
				synchronized (this)
				{
					// Inserting at the front keeps the failed tiles ahead of any found during the
					// write.
					pending.addAll(0, batch);
				}
				log.warn("Failed to save known map tiles to {}", TILE_FILE, e);
			}
		}
	}

	/**
	 * Holds up to four planes of 4096 bits each; a plane's bitset is allocated on its first tile.
	 */
	private static final class RegionTiles
	{
		private final BitSet[] planes = new BitSet[4];

		private boolean add(int x, int y, int plane)
		{
			if (plane < 0 || plane >= planes.length)
			{
				return false;
			}
			if (planes[plane] == null)
			{
				planes[plane] = new BitSet(TILES_PER_REGION * TILES_PER_REGION);
			}

			// Local tile position within the 64x64 region
			int index = (x & 63) | ((y & 63) << 6);
			// For example, x=3222 and y=3218 give 22 | (18 << 6) = 1174.
			if (planes[plane].get(index))
			{
				return false;
			}

			planes[plane].set(index);
			return true;
		}
	}

	/**
	 * An immutable coordinate held in pending until it is written as one CSV line.
	 */
	private static final class KnownTile
	{
		private final int x;
		private final int y;
		private final int plane;

		private KnownTile(int x, int y, int plane)
		{
			this.x = x;
			this.y = y;
			this.plane = plane;
		}
	}
}
