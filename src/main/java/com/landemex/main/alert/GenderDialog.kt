/*
 * onCreate places the sheet at the bottom and sends all three taps to onClick. onClick maps male
 * and female to 1 and 2 for the observer, and every tap closes the sheet.
 */
package com.landemex.main.alert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.res.R
import app.res.ViewIds

/**
 * Bottom sheet with the two gender choices. A tap reports 1 (male) or 2 (female) to the observer
 * and closes; cancel closes without reporting.
 */
class GenderDialog(context: Context) : Dialog(context, R.style.AppTheme_Light_Dialog_Bottom), View.OnClickListener {

    /**
     * Null until set; taps then only close the sheet.
     */
    private var genderObserver: ((Int) -> Unit)? = null

    fun setGenderObserver(observer: (Int) -> Unit) {
        genderObserver = observer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gender)
        setCanceledOnTouchOutside(true)
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        findViewById<View>(R.id.tv_male).setOnClickListener(this)
        findViewById<View>(R.id.tv_female).setOnClickListener(this)
        // Cancel shares onClick but matches no branch there, so it only dismisses.
        findViewById<View>(ViewIds.tv_cancel).setOnClickListener(this)
    }

    /**
     * A null view also reaches the dismiss below without reporting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_male -> genderObserver?.invoke(1)
            R.id.tv_female -> genderObserver?.invoke(2)
        }
        // Runs after the observer for all three buttons.
        dismiss()
    }
}
