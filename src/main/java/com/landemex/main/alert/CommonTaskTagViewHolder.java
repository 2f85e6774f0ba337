/*
 * View holder that renders a TaskPublistTagChildInfo as a padded, full-width TextView whose
 * selected state follows the item. The constructor sets the look once. bindData sets the text and
 * copies the item's isSelected flag onto the view. The text color comes from a ColorStateList, so
 * it can change with that selected state.
 */
package com.landemex.main.alert;

import app.res.R;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.main.model.TaskPublistTagChildInfo;


public final class CommonTaskTagViewHolder extends RecyclerBaseViewHolder<TaskPublistTagChildInfo> {
    public final TextView rootView;
    public boolean ischecked;

    @Override
    public void bindData( TaskPublistTagChildInfo data) {
        // The selected state comes from the bound item, not from the ischecked field. Because it
        // is set on every bind, a recycled row always shows the state of the item now bound to it.
        this.rootView.setText( (CharSequence) data.getText() );
        this.rootView.setSelected( data.isSelected() );
    }

    public final boolean getIschecked() {
        return this.ischecked;
    }

    public final void setIschecked( boolean ischecked) {
        this.ischecked = ischecked;
    }

    public final TextView getRootView() {
        return this.rootView;
    }


    public CommonTaskTagViewHolder( TextView rootView, boolean ischecked) {
        super( rootView );
        this.rootView = rootView;
        this.ischecked = ischecked;
        int hor_padding = DisplayUtils.dip2px( this.rootView.getContext(), 16 );
        int ver_padding = DisplayUtils.dip2px( this.rootView.getContext(), 11 );
        android.view.ViewGroup.LayoutParams currentParams = this.rootView.getLayoutParams();
        // A fresh TextView has no layout params, so new RecyclerView params are created. Either
        // way, the height and width are overwritten below.
        android.view.ViewGroup.LayoutParams params = currentParams != null ? (android.view.ViewGroup.LayoutParams)currentParams : (android.view.ViewGroup.LayoutParams)(new RecyclerView.LayoutParams( -1, -2));
        //字体大小
        rootView.setTextSize( 16 );
        rootView.setGravity( 16 );
        rootView.setTextColor( rootView.getResources().getColorStateList( R.color.selector_gold_to_gray) );
        params.height = -2;
        params.width = -1;
        rootView.setPadding( hor_padding, ver_padding, hor_padding, ver_padding );
        this.rootView.setLayoutParams( params );
    }

}
