// RuneLite stand-in: a chat message, its own builder
package net.runelite.client.chat;

import net.runelite.api.ChatMessageType;

public class QueuedMessage
{
	ChatMessageType type;
	String runeLiteFormattedMessage;

	/**
	 * Returns the message itself, unlike RuneLite's separate builder class.
	 */
	public static QueuedMessage builder()
	{
		return new QueuedMessage();
	}

	public QueuedMessage type(ChatMessageType type)
	{
		this.type = type;
		return this;
	}

	public QueuedMessage runeLiteFormattedMessage(String runeLiteFormattedMessage)
	{
		this.runeLiteFormattedMessage = runeLiteFormattedMessage;
		return this;
	}

	public QueuedMessage build()
	{
		return this;
	}
}
