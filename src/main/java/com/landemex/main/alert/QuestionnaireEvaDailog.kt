/*
 * setDatas keeps the evaluators and hands their names to a string adapter, so a row's position is
 * the index back into the kept list. The click handler is wired at construction, so data and
 * observer may be set before or after the sheet is shown.
 */
package com.landemex.main.alert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.res.ViewIds
import com.landemex.main.model.Evaluator

/**
 * Bottom sheet for choosing the person to evaluate: one row per Evaluator, shown by userName. A
 * tap reports that Evaluator to the observer and closes.
 */
class QuestionnaireEvaDailog(context: Context) : Dialog(context, R.style.AppTheme_Light_Dialog_Bottom) {

    private val mAdapter = CommonStringAdapter()

    /**
     * Kept parallel to the adapter's names; each position maps to the same index here.
     */
    private var datas: List<Evaluator>? = null

    private var chooseObserver: ((Evaluator) -> Unit)? = null

    init {
        mAdapter.setOnItemClickListener { _, position, _ ->
            datas?.getOrNull(position)?.let { chooseObserver?.invoke(it) }
            dismiss()
        }
    }

    fun setChooseOberver(observer: (Evaluator) -> Unit) {
        chooseObserver = observer
    }

    fun setDatas(datas: List<Evaluator>?) {
        this.datas = datas
        // A null userName shows an empty row that still maps to its Evaluator.
        mAdapter.datas = datas?.map { it.userName ?: "" }?.toMutableList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_list)
        setCanceledOnTouchOutside(true)
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        findViewById<RecyclerView>(ViewIds.refresh_view).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }
    }
}
