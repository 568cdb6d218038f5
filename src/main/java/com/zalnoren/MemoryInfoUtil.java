/*
 * Static helpers that report device memory. Total RAM is read from the first line of
 * /proc/meminfo. Available memory and the low-memory threshold come from
 * ActivityManager.MemoryInfo.
 */
package com.zalnoren;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryInfoUtil {
   public static long readTotalMemory() {
      // Stays 0 when /proc/meminfo cannot be opened or read.
      long totalBytes = 0L;

      try {
         FileReader fileReader = new FileReader("/proc/meminfo");
         BufferedReader reader = new BufferedReader(fileReader, 8192);
         String meminfo = reader.readLine();
         // Splitting on runs of whitespace puts the number in parts[1]. A line "MemTotal:  3981320
         // kB" gives 3981320 × 1024 bytes.
         String[] parts = meminfo.split("\\s+");
         // Multiplied as a long, so totals above 2 GB stay right.
         totalBytes = Integer.parseInt(parts[1]) * 1024L;
         reader.close();
      } catch (IOException e) {
      }

      return totalBytes;
   }

   public static long getAvailableMemory(Context context) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
      // getMemoryInfo fills the passed object in place.
      activityManager.getMemoryInfo(info);
      return info.availMem;
   }

   public static long getMemoryThreshold(Context c) {
      ActivityManager activityManager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(info);
      // threshold is the available-memory level at which the system treats memory as low.
      return info.threshold;
   }
}
