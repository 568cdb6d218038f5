/*
 * Accepts file names ending in the given suffix; only the name is lower-cased, so the suffix must
 * be given in lower case.
 */
package com.zalnoren;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter
{
	private final String extension;

	ExtensionFilter(String extension)
	{
		this.extension = extension;
	}

	@Override
	public final boolean accept(File dir, String name)
	{
		return name.toLowerCase().endsWith(extension);
	}
}
