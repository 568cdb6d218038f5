/*
 * Counts tick calls and, once more than a second has passed, publishes that count as frames per
 * second, returning 0 until the first second ends.
 */
package com.zalnoren;

public final class FpsCounter
{
	public long oldTime;
	public int updates;
	public int fps;

	public FpsCounter()
	{
		oldTime = System.currentTimeMillis();
		updates = 0;
		fps = 0;
	}

	public int tick()
	{
		updates++;
		long newTime = System.currentTimeMillis();
		if(newTime - oldTime > 1000)
		{
			fps = updates;
			updates = 0;
			oldTime = System.currentTimeMillis();
		}
		return fps;
	}
}
