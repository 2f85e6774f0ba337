/*
 * Adapts a list of TaskExecutePositionInfo items to rows drawn by TaskExecutePositionView. Each
 * view created by the adapter gets the current isSearch and isOnlyHuman flags, simple mode, a
 * white background and the check-change observer. Each bind re-applies isSearch and derives the
 * view's search flag from isOnlyHuman and the item type. selectedAll flips every item's
 * all-selected flag, keeps the shared selection SparseArray in step and redraws every row.
 */
package com.landemex.main.task;

import android.graphics.Color;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskExecutePositionInfo;
import com.landemex.main.view.TaskExecutePositionView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Iterator;

public final class TaskExecutePositionInfoAdapter extends RecyclerBaseAdapter<TaskExecutePositionInfo> {
   public boolean isSearch;
   public boolean isOnlyHuman;
   public Function2<? super TaskExecutePositionInfo, ? super View, Unit> onCheckChangeObserver;

   @Override
   public RecyclerBaseViewHolder<? extends TaskExecutePositionInfo> createNomalHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      // A fresh view is built per holder. Simple mode and the white background are fixed for every
      // row.
      TaskExecutePositionView view = new TaskExecutePositionView(context, null);
      view.setAllExPending(this.isSearch);
      view.setOnlyHuman(this.isOnlyHuman);
      view.setSimple(true);
      // The observer is captured when the view is created, so replacing it later through the
      // setter affects only views created afterwards.
      view.setOnCheckChangeObserver(this.onCheckChangeObserver);
      view.setBackgroundColor(Color.WHITE);
      return new TaskExecutePositionInfoAdapter.TaskExecutePositionInfoViewHolder(view);
   }

   public final boolean isSearch() {
      return this.isSearch;
   }

   public final void setSearch(boolean isSearch) {
      this.isSearch = isSearch;
   }

   public final boolean isOnlyHuman() {
      return this.isOnlyHuman;
   }

   public final void setOnlyHuman(boolean isOnlyHuman) {
      this.isOnlyHuman = isOnlyHuman;
   }

   public final Function2<TaskExecutePositionInfo, View, Unit> getOnCheckChangeObserver() {
      // The stored wildcard-typed function is returned through an unchecked cast to the exact
      // parameter types.
      return (Function2<TaskExecutePositionInfo, View, Unit>) this.onCheckChangeObserver;
   }

   public final void setOnCheckChangeObserver(Function2<? super TaskExecutePositionInfo, ? super View, Unit> onCheckChangeObserver) {
      this.onCheckChangeObserver = onCheckChangeObserver;
   }

   /**
    * Passing false clears the whole shared selection, including entries that did not come from
    * this adapter. Passing true adds each current item keyed by its hashCode, so items with equal
    * hash codes overwrite one another. The method ends with notifyDataSetChanged so every row
    * re-reads its flag.
    */
   public final void selectedAll(boolean selected) {
      SparseArray<TaskExecutePositionInfo> selectDatas = TaskExecutePositionInfo.Companion.getSelectDatas();
      if (!selected) {
         selectDatas.clear();
      }

      Iterable datas = (Iterable) this.getDatas();
      // With no data list, only the clearing (when selected is false) and the redraw happen.
      if (datas != null) {
         Iterator iterator = datas.iterator();

         while (iterator.hasNext()) {
            TaskExecutePositionInfo info = (TaskExecutePositionInfo) iterator.next();
            info.setAllSeleted(selected);
            if (selected) {
               selectDatas.put(info.hashCode(), info);
            }
         }
      }

      this.notifyDataSetChanged();
   }

   /**
    * The holder is an inner class so bindData can read the adapter's current flags at bind time.
    */
   public final class TaskExecutePositionInfoViewHolder extends RecyclerBaseViewHolder<TaskExecutePositionInfo> {
      public final TaskExecutePositionView rootView;

      public final TaskExecutePositionView getRootView() {
         return this.rootView;
      }

      @Override
      public void bindData(TaskExecutePositionInfo data) {
         // The search flag is true only when the adapter is not human-only and the item type is
         // not 6. For example, with isOnlyHuman false, type 3 gives true and type 6 gives false.
         this.rootView.setSeach(!TaskExecutePositionInfoAdapter.this.isOnlyHuman() && data.getType() != 6);
         this.rootView.setAllExPending(TaskExecutePositionInfoAdapter.this.isSearch());
         this.rootView.setData(data);
      }

      public TaskExecutePositionInfoViewHolder(TaskExecutePositionView rootView) {
         super(rootView, false, 2, null);
         this.rootView = rootView;
      }
   }
}
