// RuneLite stand-in: settings come from the system property <group>.<keyName>, else the item's default
package net.runelite.client.config;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Proxy;

public class ConfigManager
{
	public <T> T getConfig(Class<T> type)
	{
		String group = type.getAnnotation(ConfigGroup.class).value();
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
		{
			String value = System.getProperty(group + "." + method.getAnnotation(ConfigItem.class).keyName());
			if (value != null)
			{
				// Every set value becomes a boolean, whatever the item's return type.
				return Boolean.parseBoolean(value);
			}
			return MethodHandles.privateLookupIn(type, MethodHandles.lookup())
				.unreflectSpecial(method, type).bindTo(proxy).invoke();
		}));
	}
}
