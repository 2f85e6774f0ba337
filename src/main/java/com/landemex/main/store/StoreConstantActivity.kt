/*
 * Drills down through an organization tree with a row of breadcrumbs. Each level is a
 * StoreConstantFragment stored in fragments by org id, with a matching TextView breadcrumb held in
 * indicators and shown in the FlowLayout. Picking an org in a fragment calls clickObserver, which
 * uses addTab to push a new fragment and breadcrumb. Tapping an earlier breadcrumb calls
 * changeTab, which shows that fragment again and removes every breadcrumb after it. The search
 * button sends the keyword to currentFragment.
 */
package com.landemex.main.store

import app.res.R

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.LongSparseArray

import app.res.DrawableIds2
import app.res.StringIds
import app.res.ViewIds

import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.view.FlowLayout
import com.landemex.main.model.OrangeInfo
import com.landemex.main.model.UserInfo
import com.landemex.main.store.fragment.StoreConstantFragment

class StoreConstantActivity : BaseNetWorkActivity(), View.OnClickListener {

    /**
     * Set to the fragment last shown by addTab or changeTab, and searches go to it.
     */
    var currentFragment: StoreConstantFragment? = null

    /**
     * Both arrays are keyed by org id; breadcrumb order follows the indicator layout's child
     * order, which is tap order, not the sorted key order.
     */
    val fragments = LongSparseArray<StoreConstantFragment>()
    val indicators = LongSparseArray<View>()
    /**
     * The gap between a breadcrumb's arrow and its text; initViews sets it before the first
     * addTab, and it is zero until then.
     */
    var paddingSize = 0
    /**
     * Each fragment created by addTab gets this observer. After onDestroy sets it to null, any new
     * fragment gets null.
     */
    var clickObserver: ((OrangeInfo) -> Unit)? = {
        addTab(it.id, it.name ?: "")
    }

    val indicatorClick = View.OnClickListener {
        // Reads the tags that addTab set; when a tag is missing, the id falls back to 0 and the
        // name to "".
        val id = it.getTag(ViewIds.item_data) as? Long ?: 0
        val name = it.getTag(ViewIds.item_sub_data) as? String ?: ""
        changeTab(id, name)
    }

    /**
     * The text color is a state list, so the disabled state marks the current breadcrumb. Only
     * clickable breadcrumbs get the left arrow.
     */
    private fun generateIndicator(canClick: Boolean = true): TextView {
        return TextView(this).also {
            it.textSize = 14f
            it.setTextColor(resources.getColorStateList(R.color.selector_66_to_33))

            if (canClick) {
                it.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(DrawableIds2.icon_right_black_arrow),
                    null, null, null
                )
                it.compoundDrawablePadding = paddingSize
            }

        }
    }

    private fun changeTab(orgId: Long, orgName: String) {
        val fragment = fragments.get(orgId)
        // An id with no stored fragment is handled as a new level.
        if (null == fragment) {
            addTab(orgId, orgName)
            return
        }

        // The fragment receives the current search text before it is shown again.
        fragment.keyword = findViewById<EditText>(ViewIds.edt_search).text.toString().trim()

        currentFragment = fragment

        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fl_fragment_container, fragment).commit()

        val indicatorLayout = findViewById<FlowLayout>(ViewIds.fl_constant_indicator)
        val selected = indicators.get(orgId)
        selected?.isEnabled = false

        // Drop every indicator after the selected one in layout order; removal shifts the next one
        // into the following index.
        val indicatorIndex = indicatorLayout.indexOfChild(selected)
        // Example: children [root, A, B, C] with A selected at index 1. The loop removes index 2
        // twice, first B and then C, and stops at two children. The fragments of B and C stay in
        // fragments. If selected is null, the index is -1 and nothing is removed.
        while (indicatorIndex >= 0 && indicatorLayout.childCount > indicatorIndex + 1) {
            val view = indicatorLayout.getChildAt(indicatorIndex + 1)
            (view.getTag(ViewIds.item_data) as? Long)?.let { indicators.remove(it) }

            indicatorLayout.removeView(view)
        }
    }

    private fun addTab(
        orgId: Long,
        orgName: String,
        canClick: Boolean = false
    ) {
        // canClick is passed only to the fragment. The breadcrumb uses generateIndicator's
        // default, so it always gets the arrow. A repeated org id replaces the stored fragment.
        val fragment = StoreConstantFragment.newInstance(orgId, canClick)
        fragment.clickObserver = clickObserver
        fragments.put(orgId, fragment)

        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fl_fragment_container, fragment).commit()

        currentFragment = fragment

        generateIndicator().let {
            it.text = orgName
            it.isEnabled = false
            it.setTag(ViewIds.item_data, orgId)
            it.setTag(ViewIds.item_sub_data, orgName)
            it.setOnClickListener(indicatorClick)

            val indicatorLayout = findViewById<FlowLayout>(ViewIds.fl_constant_indicator)
            indicatorLayout.addView(it)

            indicators.apply {
            // This is the breadcrumb before the new one. The root label has no item_data tag, so
            // it is never enabled here.
            val previous = indicatorLayout.getChildAt(indicatorLayout.childCount - 2)
            if (previous?.getTag(ViewIds.item_data) != null) {
                previous.isEnabled = true
            }
                // Kept in the map so a tapped breadcrumb can be found by org id.
                indicators.put(orgId, it)
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the search button is handled, and a null currentFragment ignores the search.
        if (v?.id == ViewIds.btn_search) {
            val searchKey = findViewById<EditText>(ViewIds.edt_search).text.toString().trim()
            currentFragment?.searchTitle(searchKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_constant)
        // initViews looks up views, so it has to run after setContentView.
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the observer and clearing both maps drops the fragment and view references when
        // the activity is destroyed.
        clickObserver = null
        fragments.clear()
        indicators.clear()
    }

    private fun initViews() {
        findViewById<TextView>(ViewIds.txt_center).setText(StringIds.constant)

        paddingSize = DisplayUtils.dip2px(this, 8f)
        findViewById<EditText>(ViewIds.edt_search).hint = "请输入关键字"

        // The root label has no arrow, no tag and no listener, so tapping it does nothing. It
        // stays at index 0, which changeTab never removes.
        generateIndicator(false).let {
            it.setText(StringIds.constant)
            findViewById<FlowLayout>(ViewIds.fl_constant_indicator).addView(it)
        }

        findViewById<TextView>(ViewIds.btn_search).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        // Without a UserInfo instance only the root label is shown. The org id falls back to 0 and
        // the name to a fixed string.
        UserInfo.getInstance()?.let {
            val roleInfo = it.positionRoles
            val orgId = roleInfo?.orgId ?: 0
            val orgName = roleInfo?.orgName ?: "总部"

            addTab(orgId, orgName)
        }
    }

}
