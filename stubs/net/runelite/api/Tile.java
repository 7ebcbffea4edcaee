// RuneLite stand-in
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public interface Tile
{
	WorldPoint getWorldLocation();
}
