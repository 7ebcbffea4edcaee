// RuneLite stand-in: the chat box
package net.runelite.client.chat;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class ChatMessageManager
{
	public final List<String> messages = new ArrayList<>();

	/**
	 * Prints and records; never reaches game chat.
	 */
	public void queue(QueuedMessage message)
	{
		String line = message.type + ": " + message.runeLiteFormattedMessage;
		System.out.println(line);
		messages.add(line);
	}
}
