/*
 * Bottom-anchored, full-width dialog 400 dp tall that lists CommonTreeInfo categories and hands
 * back the user's selection. The views, the list and the button handlers are built in the
 * constructor, so setDatas may be called before show. setDatas passes the same list to the adapter
 * that getChooseInfo later reads. Confirm collects the selected entries, passes them to the
 * observer if one is set, and dismisses; cancel or a touch outside just dismisses.
 */
package com.landemex.main.alert;

import app.res.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.main.model.CommonTreeInfo;

import app.res.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class ApprovalCategoryChooseDialog extends Dialog {

    /**
     * parentAdapter is a field initializer, which Java runs before this constructor body, so
     * getParentAdapter() is already non-null here.
     */
    public ApprovalCategoryChooseDialog(Context context) {
        super(context, R.style.AppTheme_Light_Dialog_Bottom);
        rootView = View.inflate(context,R.layout.dialog_approval_category_choose,null);
        // Extra space added below the last row only, applied by the item decoration further down.
        final int bottomPadding = DisplayUtils.dip2px(context,34f);
        final LinearLayoutManager parentManager = new LinearLayoutManager(context);

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(ViewIds.rv_recycler);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setClipToPadding(false);
        // With no item animator, adapter changes update rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(parentManager);
        recyclerView.setAdapter(getParentAdapter());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With 5 items, position 4 gets the extra 34 dp; with no data the target is -1 and
                // no row matches.
                if(parentManager.getPosition(view) == getParentAdapter().getDataCount() - 1){
                    outRect.bottom = bottomPadding;
                }
            }
        });

        ((TextView) rootView.findViewById(ViewIds.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) rootView.findViewById(ViewIds.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The observer runs before dismiss, and the dialog closes even when no observer is
                // set.
                final List<CommonTreeInfo> chooseinfo = getChooseInfo();
                Function1<? super List<CommonTreeInfo>, Unit> onChooseOberver = getOnChooseOberver();
                if(onChooseOberver != null)onChooseOberver.invoke(chooseinfo);
                dismiss();
            }
        });
    }

    public final View rootView;

    public final View getRootView() {
        return rootView;
    }
    public List<CommonTreeInfo> datas;

    public final List<CommonTreeInfo> getDatas() {
        return datas;
    }

    /**
     * Selections must be recorded on these same objects for getChooseInfo to see them, since it
     * walks this field rather than the adapter.
     */
    public final void setDatas(List<CommonTreeInfo> datas) {
        this.datas = datas;
        parentAdapter.setDatas(datas);
    }

    public final ApprovalCategoryAdapter parentAdapter = new ApprovalCategoryAdapter();

    public final ApprovalCategoryAdapter getParentAdapter() {
        return parentAdapter;
    }

    public long startTime;

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long time) {
        startTime = time;
    }

    public Function1<? super List<CommonTreeInfo>,Unit> onChooseOberver;

    public final void setOnChooseOberver(Function1<? super List<CommonTreeInfo>,Unit> func) {
        onChooseOberver = func;
    }

    /**
     * The unchecked cast narrows the wildcard so the list can be passed in; a function accepting a
     * supertype of the list also accepts it.
     */
    @SuppressWarnings("unchecked")
    public final Function1<List<CommonTreeInfo>,Unit> getOnChooseOberver() {
        return (Function1<List<CommonTreeInfo>,Unit>) onChooseOberver;
    }

    // 选中的父节点整体加入，否则收集其下选中的子节点
    private List<CommonTreeInfo> getChooseInfo() {
        // Example: parent A selected with children a1 and a2 also selected gives [A]; parent B
        // unselected with child b2 selected then adds b2, giving [A, b2]. Only one level of
        // children is checked, and null data yields an empty list.
        final List<CommonTreeInfo> datas = this.datas;
        List<CommonTreeInfo> result = new ArrayList<>();
        if (datas != null) {
            for (CommonTreeInfo item : datas) {
                if (item.isSelected()) {
                    result.add(item);
                    continue;
                }
                final Iterable<CommonTreeInfo> children = item.getChildren();
                if (children != null) {
                    for (CommonTreeInfo child : children) {
                        if (child.isSelected()) {
                            result.add(child);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // A touch outside closes the dialog without calling the observer.
        setCanceledOnTouchOutside(true);

        final WindowManager.LayoutParams lp;
        if (getWindow() != null) lp = getWindow().getAttributes();
        else lp = null;
        if (getWindow() != null)getWindow().setGravity(Gravity.BOTTOM);
        if (lp != null) lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (lp != null) lp.height = DisplayUtils.dip2px(getContext(),400f);
        if (getWindow() != null)getWindow().setAttributes(lp);
    }
}
