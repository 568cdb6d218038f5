/*
 * Orders files newest first by modification time, comparing signs rather than casting the long
 * difference to int.
 */
package com.zalnoren;

import java.io.File;
import java.util.Comparator;

final class NewestFirstComparator implements Comparator
{
	@Override
	public final int compare(Object a, Object b)
	{
		File file1 = (File)a;
		long diff = ((File)b).lastModified() - file1.lastModified();
		return diff > 0L ? 1 : diff < 0L ? -1 : 0;
	}
}
