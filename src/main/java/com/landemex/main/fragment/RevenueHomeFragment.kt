/*
 * Shows hotel revenue figures for one organisation: ADR, RevPAR, revenue and occupancy, each with
 * an overnight counterpart and coloured comparison percentages. The companion factory stores orgId
 * and dayType in the arguments, and the setArguments override copies them into fields.
 * onViewCreated first renders a zeroed RevenueInfo, then fetches data if isFore is set;
 * requestDatas fetches only until one request has succeeded. onNetSuccess parses the response,
 * redraws the views, passes a date string to observer and sets isReqed. The fragment stays
 * registered on EventBus from onCreate until onDestroy.
 */
package com.landemex.main.fragment

import app.res.R

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.ViewIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.fragment.BaseNetWorkFragment
import com.landemex.aihotellib.model.NetAction
import com.landemex.main.model.RevenueInfo
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RevenueHomeFragment : BaseNetWorkFragment() {
    lateinit var rootView: View
    /**
     * Set only in onNetSuccess, so a failed request leaves it false and requestDatas will try
     * again.
     */
    var isReqed = false
    /**
     * If a caller sets this before the view exists, onViewCreated fetches at once; initDatas
     * clears it so it fires once per setting.
     */
    var isFore = false;
    /**
     * A value of 1 hides the eight 同比 ratio views in initViews; any other value fills them in.
     */
    var dayType: Int = 1;
    var orgId: Long = 0;
    /**
     * Sends orgId and dataType to the revenue endpoint. The same path string is matched as the
     * callback arg in onNetSuccess.
     */
    fun initDatas() {
        val jo = JSONObject()
        jo["orgId"] = orgId;
        jo["dataType"] = dayType;
        getRequest(NetAction("/revenue/LatestRevenueWithRoundComp"), jo);
        isFore = false;
    }

    fun requestDatas() {
        if (!isReqed)
            initDatas();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_home_revenue, container, false);
        return rootView;
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    override fun onNetComplete(call: Call, arg: Any?) {

    }

    private fun initViews(info: RevenueInfo) {

        // The spans built below use activity as their Context, so rendering stops when there is no
        // live activity.
        if (activity == null || activity!!.isFinishing)
            return;

        rootView.findViewById<TextView>(ViewIds.tv_adr).text = generateSpan(info.adr)
        rootView.findViewById<TextView>(ViewIds.tv_rev_par).text = generateSpan(info.revPar)
        rootView.findViewById<TextView>(ViewIds.tv_revenue).text = generateSpan(info.revenue)
        // Occupancy is already a percentage number, so "%" is passed as the unit in place of a
        // money unit.
        rootView.findViewById<TextView>(ViewIds.tv_occ).text = generateSpan(String.format("%.2f", info.occ), "%")

        rootView.findViewById<TextView>(ViewIds.tv_over_night_revenue).text = generateSpan(info.incomeRomNightAmount)
        rootView.findViewById<TextView>(ViewIds.tv_over_night_adr).text = generateSpan(info.incomeAdr)
        rootView.findViewById<TextView>(ViewIds.tv_over_night_revpar).text = generateSpan(info.incomeRevPar)
        rootView.findViewById<TextView>(ViewIds.tv_over_night_occ).text = generateSpan(String.format("%.2f", info.incomeOcc), "%")

        // The else branch only sets text and does not change visibility.
        if (dayType == 1) {
            rootView.findViewById<TextView>(ViewIds.tv_revenue_percent).visibility = View.GONE
            rootView.findViewById<TextView>(ViewIds.tv_over_night_revenue_percent).visibility = View.GONE

            rootView.findViewById<TextView>(ViewIds.tv_occ_percent).visibility = View.GONE
            rootView.findViewById<TextView>(ViewIds.tv_over_night_occ_percent).visibility = View.GONE

            rootView.findViewById<TextView>(ViewIds.tv_adr_percent).visibility = View.GONE
            rootView.findViewById<TextView>(ViewIds.tv_over_night_adr_percent).visibility = View.GONE

            rootView.findViewById<TextView>(ViewIds.tv_rev_par_percent).visibility = View.GONE
            rootView.findViewById<TextView>(ViewIds.tv_over_night_revpar_percent).visibility = View.GONE

        } else {
            rootView.findViewById<TextView>(ViewIds.tv_revenue_percent).text = generateColorSpan(info.revenueRatio)
            rootView.findViewById<TextView>(ViewIds.tv_over_night_revenue_percent).text = generateColorSpan(info.incomeRomNightAmountRatio)

            rootView.findViewById<TextView>(ViewIds.tv_occ_percent).text = generateColorSpan(info.occRatio)
            rootView.findViewById<TextView>(ViewIds.tv_over_night_occ_percent).text = generateColorSpan(info.incomeOccRadio)

            rootView.findViewById<TextView>(ViewIds.tv_adr_percent).text = generateColorSpan(info.adrRatio)
            rootView.findViewById<TextView>(ViewIds.tv_over_night_adr_percent).text = generateColorSpan(info.incomeAdrRatio)

            rootView.findViewById<TextView>(ViewIds.tv_rev_par_percent).text = generateColorSpan(info.revParRatio)
            rootView.findViewById<TextView>(ViewIds.tv_over_night_revpar_percent).text = generateColorSpan(info.incomeRevParRatio)

        }
        // The 环比 comparisons are filled for every dayType, with the prefix overriding the default
        // 同比.
        rootView.findViewById<TextView>(ViewIds.tv_revenue_compare_percent).text = generateColorSpan(info.revenueChain, prefix = "环比 ")
        rootView.findViewById<TextView>(ViewIds.tv_over_night_compare_revenue_percent).text = generateColorSpan(info.incomeRomNightAmountChain, prefix = "环比 ")

        rootView.findViewById<TextView>(ViewIds.tv_rev_par_compare_percent).text = generateColorSpan(info.revParChain, prefix = "环比 ")
        rootView.findViewById<TextView>(ViewIds.tv_over_night_revpar_compare_percent).text = generateColorSpan(info.incomeRevParChain, prefix = "环比 ")


        rootView.findViewById<TextView>(ViewIds.tv_occ_compare_percent).text = generateColorSpan(info.occChain, prefix = "环比 ")
        rootView.findViewById<TextView>(ViewIds.tv_over_night_occ_compare_percent).text = generateColorSpan(info.incomeOccChain, prefix = "环比 ")

        rootView.findViewById<TextView>(ViewIds.tv_adr_compare_percent).text = generateColorSpan(info.adrChain, prefix = "环比 ")
        rootView.findViewById<TextView>(ViewIds.tv_over_night_adr_compare_percent).text = generateColorSpan(info.incomeAdrChain, prefix = "环比 ")

    }

    /**
     * Scales large amounts to a unit before formatting. For example, 123456789 gives "1.23亿",
     * 25000 gives "2.50万" and 512.3 gives "512.30元". Negative values always take the 元 branch.
     */
    private fun generateSpan(d: Double): CharSequence {
        if (d > 99999999) {
            return generateSpan(String.format("%.2f", d / 100000000), "亿");

        } else if (d > 9999) {
            return generateSpan(String.format("%.2f", d / 10000), "万");

        } else {
            return generateSpan(String.format("%.2f", d), "元");

        }
    }


    /**
     * Styles only the unit, from the end of the number to the end of the text, so the digits keep
     * the TextView's own appearance.
     */
    private fun generateSpan(number: String, unit: String = "元"): CharSequence {
        val spannable = SpannableStringBuilder()
        spannable.append(number).append(unit)
        val textAppearanceSpan = TextAppearanceSpan(activity, R.style.AppTheme_Light_Revenue)
        spannable.setSpan(textAppearanceSpan, number.length, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannable
    }

    /**
     * The sign is dropped from the number and shown by the arrow in the other overload. For
     * example, -3.456 renders as "同比 ↓3.46％".
     */
    private fun generateColorSpan(d: Double, prefix: String = "同比 "): CharSequence {
        val formatStr = String.format("%.2f％", Math.abs(d)).toString()
        return generateColorSpan(formatStr, d, prefix)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any layout placeholder text to zeros and hides or fills the ratio views before
        // real data arrives.
        initViews(RevenueInfo());

        if (isFore)
            initDatas();
    }

    override fun onNetSuccess(call: Call, arg: Any?, data: JSON?) {
        // arg carries the request path given to getRequest, so only responses from initDatas are
        // handled here.
        if (arg == "/revenue/LatestRevenueWithRoundComp") {
            val calendar = Calendar.getInstance()
            // Builds yesterday's date as the fallback label. Calendar is lenient by default, so on
            // January 1 day 0 rolls back to December 31 of the previous year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1)
            val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
            var info = JSON.parseObject(data?.toJSONString(), RevenueInfo::class.java)
            // A null or unparsable body still renders all zeros instead of leaving stale values.
            if (info == null) {
                info = RevenueInfo();
            }

            initViews(info)
            observer?.let {
                // The server's datekey is preferred, and the yesterday date formatted as
                // yyyy.MM.dd is used only when it is null.
                it(info.datekey ?: sdf.format(calendar.time))
            }
            isReqed = true;
        }
    }


    /**
     * The arrow and number are coloured from the end of the prefix onward. Positive values get
     * font_cyan with ↑, negative values get black_red with ↓, and zero gets black_red with no
     * arrow.
     */
    private fun generateColorSpan(str: String, d: Double, prefix: String = "同比 "): CharSequence {
        val spannable = SpannableStringBuilder()
        spannable.append(prefix)
                .append(if (d > 0) "↑" else if (d < 0) "↓" else "")
                .append(str)
        spannable.setSpan(ForegroundColorSpan(resources.getColor(if (d > 0) R.color.font_cyan else R.color.black_red)),
                prefix.length, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        return spannable
    }


    companion object {
        val KEY_ORG_ID = "org_id_key"
        val KEY_DAY_TYPE = "day_type_KEY"
        /**
         * Puts the values into the arguments Bundle. Assigning fragment.arguments goes through the
         * setArguments override, so the fields are set immediately.
         */
        fun newInstance(orgId: Long, dayType: Int): RevenueHomeFragment {
            val fragment = RevenueHomeFragment()
            val args = Bundle()
            args.putInt(KEY_DAY_TYPE, dayType)
            args.putLong(KEY_ORG_ID, orgId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Missing keys or null args give 0 for both fields, not the field default of 1.
        dayType = args?.getInt(KEY_DAY_TYPE, 0) ?: 0;
        orgId = args?.getLong(KEY_ORG_ID, 0) ?: 0;
    }


    /**
     * Called after each successful revenue response with the date that the shown figures belong
     * to.
     */
    var observer: ((String) -> Unit)? = null;
}
