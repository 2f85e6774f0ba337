/*
 * Opens a picture viewer for a clicked image. The clicked view's item_data tag supplies the image
 * list and its item_position tag supplies the starting index. The itemView given at construction
 * supplies the Context passed to LookPicActivity.Companion.start.
 */
package com.landemex.main.task;

import android.content.Context;
import android.view.View;

import com.landemex.main.activity.LookPicActivity;

import app.res.ViewIds;

import java.util.ArrayList;

public final class ImageClickListener implements View.OnClickListener {
   public final View itemView;

   @Override
   public void onClick(View v) {
      Object dataTag = v.getTag(ViewIds.item_data);
      ArrayList imgs = (ArrayList) (dataTag instanceof ArrayList ? dataTag : null);
      Object positionTag = v.getTag(ViewIds.item_position);
      Integer clickPosition = (Integer) (positionTag instanceof Integer ? positionTag : null);
      // A missing or non-Integer position tag falls back to index 0. A missing tag, a
      // non-ArrayList tag or an empty list skips the launch entirely.
      int position = clickPosition != null ? clickPosition.intValue() : 0;
      if (imgs != null && !imgs.isEmpty()) {
         LookPicActivity.Companion launcher = LookPicActivity.Companion;
         Context context = this.itemView.getContext();
         launcher.start(context, imgs, position);
      }

   }

   public ImageClickListener(View itemView) {
      this.itemView = itemView;
   }
}
