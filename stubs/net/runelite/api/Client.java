// RuneLite stand-in: the game client, with the scene loaded around the player
package net.runelite.api;

import javax.inject.Singleton;

import net.runelite.api.coords.WorldPoint;

@Singleton
public class Client
{
	public GameState gameState = GameState.LOGGED_IN;
	public WorldPoint player;

	public GameState getGameState()
	{
		return gameState;
	}

	public Scene getScene()
	{
		// Unlike RuneLite, every tile exists, centred exactly on the player.
		Tile[][][] tiles = new Tile[4][104][104];
		for (int plane = 0; plane < 4; plane++)
		{
			for (int x = 0; x < 104; x++)
			{
				for (int y = 0; y < 104; y++)
				{
					WorldPoint point = new WorldPoint(player.getX() - 52 + x, player.getY() - 52 + y, plane);
					tiles[plane][x][y] = () -> point;
				}
			}
		}
		return () -> tiles;
	}
}
