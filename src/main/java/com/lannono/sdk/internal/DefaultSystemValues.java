package com.lannono.sdk.internal;

/**
 * Provides access to values of {@link System}.
 * <p>
 * {@link #getProperty(String)} delegates to {@link System#getProperty(String)}.
 * </p><p>
 * {@link #getCurrentTime()} delegates to {@link System#currentTimeMillis()}.
 * </p>
 */
public final class DefaultSystemValues implements SystemValues
{
	@Override
	public final String getProperty(final String key)
	{
		return System.getProperty(key);
	}

	/**
	 * Wall-clock time, boxed into a new Long on each call. It can jump when the device clock is
	 * changed.
	 */
	@Override
	public final Long getCurrentTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Holds the shared instance.
	 */
	public static final class InstanceHolder
	{
		/**
		 * Created when InstanceHolder is first used; JVM class initialization makes this lazy and
		 * single.
		 */
		private static final DefaultSystemValues INSTANCE = new DefaultSystemValues();

		public static DefaultSystemValues getInstance()
		{
			return INSTANCE;
		}
	}
}
