/*
 * Filename filter that accepts names ending in .jpg in any letter case, so IMG.JPG passes and
 * photo.jpeg does not. accept never reads the stored adapter.
 */
package com.zalnoren;

import java.io.File;
import java.io.FilenameFilter;

final class JpgFilter implements FilenameFilter {
   final PhotoAdapter adapter;

   JpgFilter(PhotoAdapter photoAdapter) {
      this.adapter = photoAdapter;
   }

   @Override
   public final boolean accept(File dir, String name) {
      return name.toLowerCase().endsWith(".jpg");
   }
}
