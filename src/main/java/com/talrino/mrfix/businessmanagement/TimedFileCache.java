package com.talrino.mrfix.businessmanagement;

/**
 * timed file cache, when file expired, shouldUpdateCache returns true and client shall
 * refresh the cache.
 * 
 *
 */
public class TimedFileCache 
{
	private static final String TAG = TimedFileCache.class.getSimpleName();

	private String path;
	/**
	 * An age in milliseconds. For example, 60000 counts as expired only after more than 60000 ms
	 * have passed since the last write.
	 */
	private int lifetimeMillis;
	/**
	 * Starts at 0, so shouldUpdateCache returns true until this instance has written once.
	 */
	private long lastWriteTime;
	
	public TimedFileCache(String path, int lifetimeMillis)
	{
		this.path = path;
		this.lifetimeMillis = lifetimeMillis;
	}
	
	/**
	 * convenience method to write the objects passed into an array
	 * @param objects
	 */
	public final void writeAll(Object... objects)
	{
		// The varargs array is stored as a single object, which is what readArray casts back. A
		// null or empty array writes nothing.
		if (objects != null && objects.length != 0)
		{
			write(objects);
		}
	}

	/**
	 * write the object passed in to the cache file
	 * 
	 * @param object
	 */
	public final void write(Object object)
	{
		// The time is recorded even if the write below fails, because writeSilently doesn't report
		// failure.
		lastWriteTime = System.currentTimeMillis();
		FileStore.writeSilently(object, this.path);
		
		String message = TAG + " write " + path;
		System.out.println(message);
	}
	
	public final boolean shouldUpdateCache()
	{
		// The comparison is strict: at exactly lifetimeMillis the cache still counts as fresh.
		if (System.currentTimeMillis() - lastWriteTime > lifetimeMillis)
		{
			String message = TAG + " shouldUpdateCache " + path;
			System.out.println(message);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final Object[] readArray()
	{
		return (Object[])read();
	}
	
	public final Object read()
	{
		String message = TAG + " read " + path;
		System.out.println(message);
		return FileStore.readSilently(path);
	}

}
