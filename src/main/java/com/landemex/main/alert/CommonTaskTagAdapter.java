/*
 * Recycler adapter for task tags that builds each row as a new TextView inside a
 * CommonTaskTagViewHolder.
 */
package com.landemex.main.alert;

import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskPublistTagChildInfo;

public final class CommonTaskTagAdapter extends RecyclerBaseAdapter<TaskPublistTagChildInfo> {

    /**
     * This flag is copied into each holder when the holder is created. Changing it through
     * setIschecked therefore affects only holders created afterwards, not rows that already exist.
     */
    public boolean ischecked;

    @Override
    public RecyclerBaseViewHolder<? extends TaskPublistTagChildInfo> createNomalHolder(ViewGroup parent, int viewType ) {
        RecyclerBaseViewHolder<? extends TaskPublistTagChildInfo> holder;
        holder = new CommonTaskTagViewHolder( new TextView( parent.getContext() ) , ischecked);

        return holder;
    }

    public final boolean getIschecked() {
        return this.ischecked;
    }

    public final void setIschecked( boolean ischecked) {
        this.ischecked = ischecked;
    }

    public CommonTaskTagAdapter( boolean ischecked ) {
        super();
        this.ischecked = ischecked;
    }


    // 默认选中
    public  CommonTaskTagAdapter() {
        this(true);
    }
}
