/*
 * Estimates the number of CPU cores by running cat on each core's online file under /sys, counting
 * up from core 1 until a read fails or returns nothing.
 */
package com.zalnoren;

import java.io.InputStream;
import java.util.Scanner;

public final class CpuCounter
{
	public static int getCoreCount()
	{
		// Core 0 is counted without a probe, so the result is at least 1 and at most 33.
		int num = 1;
		for(int i = 1; i < 33; i++)
		{
			String path = "/sys/devices/system/cpu/cpu" + i + "/online";
			// Counting stops at the first core whose file reads empty or fails; with cpu1 and cpu2
			// readable but cpu3 not, the result is 3.
			if (isCpuOnline(path))
				num++;
			else
				break;
		}
		return num;
	}
	
	private static String readStream(InputStream stream)
	{
		 StringBuilder stringbuilder = new StringBuilder();
         Scanner scanner = new Scanner(stream);
         while (scanner.hasNextLine())
             stringbuilder.append(scanner.nextLine());
         scanner.close();
         return stringbuilder.toString();
	}
	
	private static boolean isCpuOnline(String path)
	{
        try
        {
             return readFile(path).length() > 0;
        } catch (Exception e) { return false; }
	}
	
	private static String readFile(String path) throws Exception
	{
		try {
            Process process = new ProcessBuilder("/system/bin/cat", path).start();
            String s = readStream(process.getInputStream());
            process.destroy();
            return s;
        }
        catch (Exception exception)
        {
            throw new Exception(exception);
        }
	}
}
