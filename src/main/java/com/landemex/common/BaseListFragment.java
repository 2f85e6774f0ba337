/*
 * Fragment version of the list base: initViews runs from onViewCreated and wires the subclass's
 * RecyclerView and adapter with a vertical LinearLayoutManager, no item animator and a 10dp bottom
 * gap per item. Subclasses supply getRecyclerView and generateAdapter; the layout manager and
 * decoration can be overridden. parseListData converts a JSON array string with fastjson.
 */
package com.landemex.common;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.fragment.BaseNetWorkFragment;
import com.landemex.aihotellib.utils.DisplayUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseNetWorkFragment {
    public RecyclerView recyclerView;
    public RecyclerBaseAdapter<T> mAdapter;

    public List<T> parseListData(String jsonString) {
        // A null jsonString throws here.
        Intrinsics.checkParameterIsNotNull(jsonString, "jsonString");
        List<Object> tList;
        TypeReference<List<Object>> ref = new ListTypeReference();
        // Elements are parsed as Object, so objects arrive as fastjson types rather than T.
        tList = JSON.parseObject(jsonString, ref);
        // Returns null when the parse yields no mutable list, e.g. for the JSON literal null.
        if (TypeIntrinsics.isMutableList(tList)) {
            return (List<T>) tList;
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's view exists at this point, so getRecyclerView can find views in it.
        initViews();
    }

    public void initViews() {
        recyclerView = getRecyclerView();
        mAdapter = generateAdapter();
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(generateManager());
        /*关闭条目动画*/
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(generateItemDecoration());
    }

    public RecyclerView.ItemDecoration generateItemDecoration() {
        // Called via initViews from onViewCreated, while the fragment is attached, so getActivity
        // is available.
        final int DIVIDE_HEIGHT = DisplayUtils.dip2px(getActivity(), 10);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Applied to every item, including the last.
                outRect.bottom = DIVIDE_HEIGHT;
            }
        };
    }

    public RecyclerView.LayoutManager generateManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Must return a non-null RecyclerView from the created view.
     */
    public abstract RecyclerView getRecyclerView();

    public abstract RecyclerBaseAdapter<T> generateAdapter();

    public final RecyclerBaseAdapter<T> getMAdapter() {
        return mAdapter;
    }

    public final void setMAdapter(RecyclerBaseAdapter<T> mAdapter) {
        this.mAdapter = mAdapter;
    }

    public static final class ListTypeReference extends TypeReference<List<Object>> {
    }
}
