/*
 * Touch listener for the read-only answer text. On press and move, it asks the parent not to
 * intercept touches while canVerticalScroll on the activity says the text can still scroll. On
 * release or cancel it gives the gesture back, and it always returns false so the TextView keeps
 * handling the event.
 */
package com.landemex.main.questionnaire

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.landemex.main.model.SubjectInfo

/**
 * 文本滚动触摸监听器
 */
class ScrollTouchListener(private val textView: TextView, private val activity: QuestionnaireDetailActivity, info: SubjectInfo): View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.parent.requestDisallowInterceptTouchEvent(activity.canVerticalScroll(textView))
            }
            MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_MOVE -> v.parent.requestDisallowInterceptTouchEvent(activity.canVerticalScroll(textView))
            MotionEvent.ACTION_CANCEL -> v.parent.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
