/*
 * Returns the most recently modified file with a given extension in a folder under external
 * storage, or null when there is none.
 */
package com.zalnoren;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FileFinder
{
	public static File findLatestFile(String path, String extension)
	{
		File latestFile = null;
		ExtensionFilter filter = new ExtensionFilter(extension);
		File file = new File(Environment.getExternalStorageDirectory() + "/" + path);
		// mkdir creates one level only; a fresh or unlistable folder yields nothing, so null is
		// returned.
		if (!file.exists())
			file.mkdir();
		File[] allEntries = file.listFiles(filter);
		if(allEntries == null || allEntries.length == 0)
			return latestFile;
		ArrayList<File> allEntriesList = new ArrayList<File>();
		for (int i = 0; i < allEntries.length; i++)
			allEntriesList.add(allEntries[i]);
		Collections.sort(allEntriesList, new NewestFirstComparator());
		latestFile = allEntriesList.get(0);
		return latestFile;
	}
}
