// RuneLite stand-in
package net.runelite.client.chat;

import java.awt.Color;

public class ChatMessageBuilder
{
	private final StringBuilder text = new StringBuilder();

	public ChatMessageBuilder append(Color color, String message)
	{
		text.append(String.format("<col=%06x>", color.getRGB() & 0xFFFFFF)).append(message);
		return this;
	}

	public String build()
	{
		return text.toString();
	}
}
