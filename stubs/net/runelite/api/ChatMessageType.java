// RuneLite stand-in
package net.runelite.api;

public enum ChatMessageType
{
	CONSOLE
}
