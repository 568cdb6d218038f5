/*
 * Click handler that reads the gallery's selected item as text and passes it to the owner's
 * activity to share.
 */
package com.zalnoren;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
   final GalleryController owner;

   ShareClickListener(GalleryController controller) {
      this.owner = controller;
   }

   @Override
   public final void onClick(View v) {
      // String.valueOf turns a null selection into the text "null" instead of throwing.
      String path = String.valueOf(this.owner.gallery.getSelectedItem());
      this.owner.activity.sharePicture(path);
   }
}
