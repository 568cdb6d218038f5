/*
 * Orders files newest first by comparing their modification times in reverse. The long difference
 * is reduced to its sign rather than cast to int, so gaps wider than the int range keep the right
 * order.
 */
package com.zalnoren;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
   final PhotoAdapter adapter;

   public LastModifiedComparator(PhotoAdapter photoAdapter) {
      this.adapter = photoAdapter;
   }

   @Override
   public final int compare(Object lhs2, Object rhs2) {
      File lhs = (File)lhs2;
      File rhs = (File)rhs2;
      // rhs minus lhs: lhs modified at 2000 and rhs at 1000 gives -1000, so lhs sorts first.
      long difference = rhs.lastModified() - lhs.lastModified();
      int diffN;
      if(difference > 0L) {
         diffN = 1;
      } else if(difference < 0L) {
         diffN = -1;
      } else {
         diffN = 0;
      }

      return diffN;
   }
}
