/*
 * Declares one boolean setting in the essentialsplus group, key knownTileMemory, which is on
 * unless something overrides it.
 */
package com.example.essentialsplus;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup("essentialsplus")
public interface EssentialsPlusConfig extends Config
{
	@ConfigItem(
		keyName = "knownTileMemory",
		name = "Known tile memory",
		description = "Remembers every map tile seen and announces the new ones"
	)
	default boolean knownTileMemory()
	{
		return true;
	}
}
