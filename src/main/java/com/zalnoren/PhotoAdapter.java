/*
 * Gallery adapter that lists the JPG files in the app's photo folder on external storage, newest
 * first, and builds an ImageView for each one. The folder is read once, in the constructor, so
 * files added later appear only in a new adapter. getView decodes the file at its position each
 * time it is called.
 */
package com.zalnoren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public final class PhotoAdapter extends BaseAdapter {
   Context context;
   ArrayList files;
   String title = "";
   int thumbWidth = 100;
   int thumbHeight = 100;
   /**
    * Accepts names ending in .jpg in any case.
    */
   FilenameFilter jpgFilter = new JpgFilter(this);

   public PhotoAdapter(Context context, int width, int height) {
      this.context = context;
      // Folder path under the external storage root.
      File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/longExpsureCamera");
      if(!dir.exists()) {
         // mkdir creates only the last folder and its result is ignored, so listFiles may still
         // return null; the list is then empty.
         dir.mkdir();
      }
      // List available JPG files.


      File[] f = dir.listFiles(jpgFilter);
      this.files = new ArrayList();

      // The null check leaves the list empty when the folder cannot be listed.
      for(int i = 0; f != null && i < f.length; ++i) {
         this.files.add(f[i]);
      }

      // The comparator reverses modification time, so index 0 is the most recent picture.
      Collections.sort(this.files, new LastModifiedComparator(this));
      // Thumbnail size is used only for the layout parameters in getView.
      this.thumbWidth = width;
      this.thumbHeight = height;
   }

   @Override
   public final int getCount() {
      return this.files.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.files.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // Position doubles as the item id.
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView = new ImageView(this.context);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Sample size 1 decodes at full resolution.
      options.inSampleSize = 1;
      options.inJustDecodeBounds = false;
      imageView.setBackgroundColor(Color.BLACK);

      Bitmap bitmap = BitmapFactory.decodeFile(((File)this.files.get(position)).toString(), options);
      imageView.setImageBitmap(bitmap);
      // Pictures exactly 400 px wide are shown centred at natural size. Anything else, including a
      // file that fails to decode (null bitmap), is scaled to fit.
      if(bitmap != null && bitmap.getWidth() == 400) {
         imageView.setScaleType(ImageView.ScaleType.CENTER);
      } else {
         imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      }

      // Each cell gets the fixed thumbnail size given to the constructor.
      imageView.setLayoutParams(new Gallery.LayoutParams(this.thumbWidth, this.thumbHeight));
      return imageView;
   }
}
