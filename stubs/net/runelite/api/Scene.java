// RuneLite stand-in
package net.runelite.api;

public interface Scene
{
	Tile[][][] getTiles();
}
