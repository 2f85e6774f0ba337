/*
 * Binds one TaskExecuteInfo to a recycled list row. The row shows a header (avatar, organisation,
 * name, post, phone, status), pass and un-pass buttons, a completion section whose visibility and
 * colours follow the execute status, a FlowLayout of thumbnails and a stack of forward entries.
 * The constructor registers the holder as click listener for both buttons and fixes their
 * click-type tags once. Each bindData call re-tags the buttons with the current item and position,
 * clears and rebuilds the thumbnail and forward containers, and resets every visibility and
 * selection it touches so a reused row does not show the previous item's state.
 */
package com.landemex.main.task;

import app.res.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.common.view.FlowLayout;
import com.landemex.main.constant.TaskStatus;
import com.landemex.main.model.TaskExecuteInfo;
import com.landemex.main.model.TaskForwardInfo;

import app.res.StringIds;
import app.res.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class TaskExecuteInfoViewHolder extends RecyclerBaseViewHolder<TaskExecuteInfo> {
   /**
    * Exposes the two click-type values through ClickType's getters.
    */
   public static final TaskExecuteInfoViewHolder.ClickType Companion = new TaskExecuteInfoViewHolder.ClickType();
   /**
    * These are the values stored under item_click_type on tv_pass and tv_un_pass in the
    * constructor. They are non-final statics, so ClickType reads whatever value they hold at call
    * time.
    */
   public static int TYPE_CLICK_PASS = 19;
   public static int TYPE_CLICK_UN_PASS = 18;
   /**
    * A single listener is created per holder and shared by every thumbnail this row adds. It gets
    * the image list and index from each thumbnail's own tags.
    */
   public final View.OnClickListener imgListener;

   public final View.OnClickListener getImgListener() {
      return this.imgListener;
   }

   @Override
   public void bindData(TaskExecuteInfo data) {
      ((SimpleDraweeView) this.itemView.findViewById(ViewIds.iv_avatar)).setImageURI(data.getImg());
      TextView orgNameView = (TextView) this.itemView.findViewById(ViewIds.tv_orange_name);
      orgNameView.setText(data.getOrgName());
      TextView userNameView = (TextView) this.itemView.findViewById(ViewIds.tv_user_name);
      userNameView.setText(data.getUserName());
      CharSequence postName = data.getPostName();
      boolean postNameEmpty;
      // A null or zero-length post name hides the view. Otherwise the text is set and the view is
      // shown again, which matters when a reused row was hidden for an earlier item.
      if (postName != null && postName.length() != 0) {
         postNameEmpty = false;
      } else {
         postNameEmpty = true;
      }

      if (postNameEmpty) {
         TextView postNameView = (TextView) this.itemView.findViewById(ViewIds.tv_post_name);
         postNameView.setVisibility(View.GONE);
      } else {
         TextView postNameView = (TextView) this.itemView.findViewById(ViewIds.tv_post_name);
         postNameView.setText(data.getPostName());
         postNameView = (TextView) this.itemView.findViewById(ViewIds.tv_post_name);
         postNameView.setVisibility(View.VISIBLE);
      }

      userNameView = (TextView) this.itemView.findViewById(ViewIds.tv_user_name);
      boolean nameSelected;
      // Only sex == 2 puts the name view in the selected state. Every other value, including 0,
      // clears it, so a reused row never keeps the previous item's selection.
      if (data.getSex() == 2) {
         nameSelected = true;
      } else {
         nameSelected = false;
      }

      userNameView.setSelected(nameSelected);
      TextView phoneView = (TextView) this.itemView.findViewById(ViewIds.tv_user_phone);
      phoneView.setText(data.getPhone());
      TextView executeStatusView = (TextView) this.itemView.findViewById(ViewIds.tv_execute_status);
      // After the status text, both buttons are re-tagged with this item and its current adapter
      // position on every bind, because the same views serve different items. Their click-type
      // tags stay as set in the constructor.
      executeStatusView.setText(data.getExecuteStatusName());
      ((TextView) this.itemView.findViewById(ViewIds.tv_un_pass)).setTag(ViewIds.item_data, data);
      ((TextView) this.itemView.findViewById(ViewIds.tv_un_pass)).setTag(ViewIds.item_position, getAdapterPosition());
      ((TextView) this.itemView.findViewById(ViewIds.tv_pass)).setTag(ViewIds.item_data, data);
      ((TextView) this.itemView.findViewById(ViewIds.tv_pass)).setTag(ViewIds.item_position, getAdapterPosition());
      // Sign time is shown as year.month.day followed by 24-hour hour:minute:second, since the
      // pattern uses HH.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
      TextView completeTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_real_complete_time);
      completeTimeView.setText(dateFormat.format(data.getSignTime()));
      int executeStatus = data.getExecuteStatus();
      // FINISH and UNACCEPT show the completion section with comments and images. UNDONE and every
      // other status hide that section, the completion time and the bottom container, and colour
      // the status red.
      if (executeStatus == TaskStatus.FINISH.getStatus() || executeStatus == TaskStatus.UNACCEPT.getStatus()) {
         TextView completeBodyView = (TextView) this.itemView.findViewById(ViewIds.tv_task_complete_body);
         completeBodyView.setText(data.getComments());
         ((FlowLayout) this.itemView.findViewById(ViewIds.ll_task_imgs)).removeAllViews();
         // The image container was cleared just above, so a reused row drops the previous item's
         // thumbnails before resolveImg adds new ones. A null or empty list only hides the
         // container.
         List<String> imgs = data.getImgs();
         boolean imgsEmpty;
         if (imgs != null && !imgs.isEmpty()) {
            imgsEmpty = false;
         } else {
            imgsEmpty = true;
         }

         if (!imgsEmpty) {
            FlowLayout imgsLayout = (FlowLayout) this.itemView.findViewById(ViewIds.ll_task_imgs);
            imgsLayout.setVisibility(View.VISIBLE);
            this.resolveImg(imgs);
         } else {
            FlowLayout imgsLayout = (FlowLayout) this.itemView.findViewById(ViewIds.ll_task_imgs);
            imgsLayout.setVisibility(View.GONE);
         }

         // For UNACCEPT, the bottom container is shown only when mayCheck == 1. Otherwise it is
         // hidden and the status turns red. With mayCheck == 1 the status colour is not set here,
         // so it keeps whatever colour the view already had.
         if (data.getExecuteStatus() == TaskStatus.UNACCEPT.getStatus()) {
            if (data.getMayCheck() == 1) {
               LinearLayout bottomContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_bottom_container);
               bottomContainer.setVisibility(View.VISIBLE);
            } else {
               LinearLayout bottomContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_bottom_container);
               bottomContainer.setVisibility(View.GONE);
               TextView statusView = (TextView) this.itemView.findViewById(ViewIds.tv_execute_status);
               statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_red));
            }

            // UNACCEPT never shows the completion-time row, whatever mayCheck is.
            LinearLayout completeTimeContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_complete_time_container);
            completeTimeContainer.setVisibility(View.GONE);
         } else {
            // FINISH turns the status green, hides the bottom container and shows the
            // completion-time row.
            TextView statusView = (TextView) this.itemView.findViewById(ViewIds.tv_execute_status);
            statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_green));
            LinearLayout bottomContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_bottom_container);
            bottomContainer.setVisibility(View.GONE);
            LinearLayout completeTimeContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_complete_time_container);
            completeTimeContainer.setVisibility(View.VISIBLE);
         }

         // Both FINISH and UNACCEPT end by showing the completion container.
         LinearLayout completeContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_complete_container);
         completeContainer.setVisibility(View.VISIBLE);
      } else if (executeStatus == TaskStatus.UNDONE.getStatus()) {
         TextView statusView = (TextView) this.itemView.findViewById(ViewIds.tv_execute_status);
         statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_red));
         LinearLayout bottomContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_bottom_container);
         bottomContainer.setVisibility(View.GONE);
         LinearLayout completeContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_complete_container);
         completeContainer.setVisibility(View.GONE);
         LinearLayout completeTimeContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_complete_time_container);
         completeTimeContainer.setVisibility(View.GONE);
      } else {
         TextView statusView = (TextView) this.itemView.findViewById(ViewIds.tv_execute_status);
         statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_red));
         LinearLayout bottomContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_bottom_container);
         bottomContainer.setVisibility(View.GONE);
         LinearLayout completeContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_complete_container);
         completeContainer.setVisibility(View.GONE);
         LinearLayout completeTimeContainer = (LinearLayout) this.itemView.findViewById(ViewIds.ll_complete_time_container);
         completeTimeContainer.setVisibility(View.GONE);
      }

      // Forwards are rebuilt for every status, not only the completed ones.
      this.resolveForwards(data.getForwards());
   }

   /**
    * Adds one SimpleDraweeView per URL to ll_task_imgs, which the caller has already cleared. Each
    * view is tagged with the full list and its own index, so imgListener can open the viewer at
    * that image.
    */
   private final void resolveImg(final List<String> imgs) {
      int imgWidth;
      int imgHeight;
      // With three or more images, cells are square and a third of the screen width minus 80dp.
      // For example, if the screen is 1080 px wide and dip2px(80) returns 240, each cell is (1080
      // − 240) / 3 = 280 px. With one or two images, each cell is a fixed 108 × 64 dp.
      if (imgs.size() > 2) {
         // three square images per row
         int screenWidth = DisplayUtils.getWidth();
         imgWidth = (screenWidth - DisplayUtils.dip2px(this.itemView.getContext(), 80.0F)) / 3;
         imgHeight = imgWidth;
      } else {
         imgWidth = DisplayUtils.dip2px(this.itemView.getContext(), 108.0F);
         imgHeight = DisplayUtils.dip2px(this.itemView.getContext(), 64.0F);
      }

      // The index follows the list's iteration order, so the tag on the n-th view matches the n-th
      // URL in the list.
      int index = 0;
      Iterator<String> iterator = imgs.iterator();

      while (iterator.hasNext()) {
         String url = iterator.next();
         SimpleDraweeView imageView = new SimpleDraweeView(this.itemView.getContext());
         imageView.setImageURI(url);
         FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(imgWidth, imgHeight);
         // The whole list is tagged rather than this URL alone, so the click handler receives
         // every image together with this one's position.
         imageView.setTag(ViewIds.item_data, imgs);
         imageView.setTag(ViewIds.item_position, index);
         imageView.setOnClickListener(this.imgListener);
         ((FlowLayout) this.itemView.findViewById(ViewIds.ll_task_imgs)).addView(imageView, layoutParams);
         ++index;
      }

   }

   /**
    * Rebuilds the forward stack in ll_dulipcate_container. The container is cleared first so a
    * rebind does not append to the previous item's entries. A null or empty list hides the
    * fl_dulicate_parent frame. Otherwise one layout is inflated per forward, in list order.
    */
   private final void resolveForwards(List<TaskForwardInfo> forwards) {
      ((LinearLayout) this.itemView.findViewById(ViewIds.ll_dulipcate_container)).removeAllViews();
      boolean forwardsEmpty;
      if (forwards != null && !forwards.isEmpty()) {
         forwardsEmpty = false;
      } else {
         forwardsEmpty = true;
      }

      if (!forwardsEmpty) {
         // The pattern contains a newline, so the date and the time appear on two lines, with the
         // spaces around the newline kept in the text.
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd \n HH:mm:ss", Locale.CHINA);
         int index = 0;
         Iterator<TaskForwardInfo> iterator = forwards.iterator();

         while (iterator.hasNext()) {
            TaskForwardInfo forwardInfo = iterator.next();
            // The next index is computed up front and assigned at the end of the loop body, so
            // index still holds this entry's position throughout.
            int nextIndex = index + 1;
            // The entry is inflated with no parent and added to the row's container after it is
            // filled in.
            View forwardView = View.inflate(this.itemView.getContext(), R.layout.item_dulipcate_user_layout, null);
            // The first entry hides its status row, and its time is never set. Only later entries
            // show a status and a timestamp.
            if (index == 0) {
               LinearLayout statusContainer = (LinearLayout) forwardView.findViewById(ViewIds.ll_status_container);
               statusContainer.setVisibility(View.GONE);
            } else {
               LinearLayout statusContainer = (LinearLayout) forwardView.findViewById(ViewIds.ll_status_container);
               statusContainer.setVisibility(View.VISIBLE);
               // Type 1 shows dulipcate_someone in light blue and type 2 shows receive_pass in
               // green. Any other type, including 0, shows receive_un_pass in red.
               switch (forwardInfo.getType()) {
                  case 1:
                     ((TextView) forwardView.findViewById(ViewIds.tv_duplicate_status)).setText(StringIds.dulipcate_someone);
                     TextView statusView = (TextView) forwardView.findViewById(ViewIds.tv_duplicate_status);
                     statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_light_blue));
                     break;
                  case 2:
                     ((TextView) forwardView.findViewById(ViewIds.tv_duplicate_status)).setText(StringIds.receive_pass);
                     statusView = (TextView) forwardView.findViewById(ViewIds.tv_duplicate_status);
                     statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_green));
                     break;
                  default:
                     ((TextView) forwardView.findViewById(ViewIds.tv_duplicate_status)).setText(StringIds.receive_un_pass);
                     statusView = (TextView) forwardView.findViewById(ViewIds.tv_duplicate_status);
                     statusView.setTextColor(this.itemView.getResources().getColor(R.color.font_red));
               }

               TextView timeView = (TextView) forwardView.findViewById(ViewIds.tv_time);
               timeView.setText(dateFormat.format(forwardInfo.getTime()));
            }

            ((SimpleDraweeView) forwardView.findViewById(ViewIds.iv_duplicate_avatar)).setImageURI(forwardInfo.getImg());
            TextView infoView = (TextView) forwardView.findViewById(ViewIds.tv_duplicate_name);
            infoView.setText(forwardInfo.getName());
            infoView = (TextView) forwardView.findViewById(ViewIds.tv_duplicate_post_name);
            infoView.setText(forwardInfo.getPostName());
            infoView = (TextView) forwardView.findViewById(ViewIds.tv_duplicate_name);
            boolean nameSelected;
            // As in the header, only sex == 2 marks the name as selected.
            if (forwardInfo.getSex() == 2) {
               nameSelected = true;
            } else {
               nameSelected = false;
            }

            infoView.setSelected(nameSelected);
            ((LinearLayout) this.itemView.findViewById(ViewIds.ll_dulipcate_container)).addView(forwardView);
            index = nextIndex;
         }

         // The frame is shown only after at least one entry has been added.
         FrameLayout duplicateParent = (FrameLayout) this.itemView.findViewById(ViewIds.fl_dulicate_parent);
         duplicateParent.setVisibility(View.VISIBLE);
      } else {
         FrameLayout duplicateParent = (FrameLayout) this.itemView.findViewById(ViewIds.fl_dulicate_parent);
         duplicateParent.setVisibility(View.GONE);
      }

   }

   /**
    * Tagging the buttons with their click type happens once here, because it does not depend on
    * the item. The image listener is bound to this itemView's context for the holder's lifetime.
    */
   public TaskExecuteInfoViewHolder(View itemView) {
      super(itemView, false, 2, null);
      this.imgListener = new ImageClickListener(itemView);
      ((TextView) itemView.findViewById(ViewIds.tv_un_pass)).setOnClickListener(this);
      ((TextView) itemView.findViewById(ViewIds.tv_un_pass)).setTag(ViewIds.item_click_type, TYPE_CLICK_UN_PASS);
      ((TextView) itemView.findViewById(ViewIds.tv_pass)).setOnClickListener(this);
      ((TextView) itemView.findViewById(ViewIds.tv_pass)).setTag(ViewIds.item_click_type, TYPE_CLICK_PASS);
   }

   /**
    * Gives callers read access to the click-type constants through the holder's Companion
    * instance.
    */
   public static final class ClickType {
      public final int getUnPassType() {
         return TaskExecuteInfoViewHolder.TYPE_CLICK_UN_PASS;
      }

      public final int getPassType() {
         return TaskExecuteInfoViewHolder.TYPE_CLICK_PASS;
      }
   }
}
