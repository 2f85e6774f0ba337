/*
 * Base for list screens: after any of the three setContentView overloads, initViews asks the
 * subclass for its RecyclerView and adapter. It wires them with a vertical LinearLayoutManager, no
 * item animator and a 10dp bottom gap under each item. Subclasses implement getRecyclerView and
 * generateAdapter and may override generateManager or generateItemDecoration. parseListData turns
 * a JSON array string into a list using fastjson.
 */
package com.landemex.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landemex.aihotellib.activity.BaseNetWorkActivity;
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.utils.DisplayUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseListActivity<T> extends BaseNetWorkActivity {
    public RecyclerView recyclerView;
    public RecyclerBaseAdapter<T> mAdapter;

    public List<T> parseListData(String jsonString) {
        // Throws if jsonString is null.
        Intrinsics.checkParameterIsNotNull(jsonString, "jsonString");
        List<Object> tList;
        TypeReference<List<Object>> ref = new ListTypeReference();
        // Element type is Object, so each JSON object element comes back as a fastjson object
        // rather than an instance of T; the cast below converts nothing.
        tList = JSON.parseObject(jsonString, ref);
        // Any result that is not a mutable list, including a null parse result such as for the
        // JSON literal null, makes the method return null.
        if (TypeIntrinsics.isMutableList(tList)) {
            return (List<T>) tList;
        }
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the layout just set is in place when getRecyclerView looks up its
        // view.
        initViews();

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    public void initViews() {
        recyclerView = getRecyclerView();
        mAdapter = generateAdapter();
        recyclerView.setHasFixedSize(false);
        // The list does not dispatch nested scroll events to a scrolling parent, and clipToPadding
        // false lets items draw into the padding area.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setClipToPadding(false);
        /*关闭条目动画*/
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(generateManager());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(generateItemDecoration());
    }

    public RecyclerView.ItemDecoration generateItemDecoration() {
        // Computed once and captured by the decoration below.
        final int DIVIDE_HEIGHT = DisplayUtils.dip2px(this, 10);
        RecyclerView.ItemDecoration decoration;
        decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the last one included, gets this gap below it.
                outRect.bottom = DIVIDE_HEIGHT;
            }
        };
        return decoration;

    }

    public RecyclerView.LayoutManager generateManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * Called from initViews right after the content view is set; must not return null.
     */
    public abstract RecyclerView getRecyclerView();

    public abstract RecyclerBaseAdapter<T> generateAdapter();

    public final RecyclerBaseAdapter<T> getMAdapter() {
        return mAdapter;
    }

    /**
     * Only replaces the field; the RecyclerView keeps the adapter set in initViews.
     */
    public final void setMAdapter(RecyclerBaseAdapter<T> mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * A concrete subclass lets fastjson read List<Object> from the generic superclass at runtime.
     */
    public static final class ListTypeReference extends TypeReference<List<Object>> {
    }
}
