/*
 * Checks whether a directory under external storage can be written to, creating it if it is
 * missing and probing it with a temporary file.
 */
package com.TelvoBex;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class FileUtil
{

    public static boolean isExternalDirWritable(String dirName)
    {
        boolean isWritable = false;
        File directory = new File(Environment.getExternalStorageDirectory().toString() + "/" + dirName);
        if(directory.isDirectory() || directory.mkdirs())
        {
            // Probe writability by creating and deleting a temporary file
            File tempFile = new File(directory, "testw");
            try
            {
                // Returns false if the probe file already exists, because createNewFile then
                // fails; an IOException also leaves the result false.
                if(tempFile.createNewFile())
                {
                    tempFile.delete();
                    isWritable = true;
                }
            } catch(IOException ioexception) { }
        }
        return isWritable;
    }
}
