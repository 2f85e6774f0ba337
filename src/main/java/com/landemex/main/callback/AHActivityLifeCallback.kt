/*
 * Times each activity from its first start to its destruction and keeps a bounded trail of screen
 * titles, reporting both through EventTracker on destroy. The activity's hash code is the key for
 * its start time and for the exact title string pushed onto the trail. On the first start, the
 * view tree is walked once and each existing click listener is wrapped with the activity title.
 * Listener lookup uses reflection on View internals, searching up the superclass chain.
 */
package com.landemex.main.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import app.core.res.analytics.EventTracker
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Stack
import java.util.TreeMap

class AHActivityLifeCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Titles pushed while the stack already held entries get a "->" prefix, so joining all entries
     * gives a path such as "Home->Detail".
     */
    val pupupStack = Stack<String>()
    /**
     * An entry's presence marks the instance as already recorded, so later starts of the same
     * activity are ignored.
     */
    val timeMap = TreeMap<Int, Long>()
    /**
     * Keeps the exact string pushed, prefix included, so destroy can find that entry in the stack.
     */
    private val titleMap = TreeMap<Int, String>()
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // Only the first start of each instance records a time, so a restart after a stop keeps
        // the original start time.
        if (timeMap[activity.hashCode()] == null) {
            timeMap[activity.hashCode()] = System.currentTimeMillis()
            var title =
                activity.title.toString()
            val window = activity.window
            val decorView =
                window.decorView as ViewGroup
            // Views are wrapped with the title before the arrow is added, and only views present
            // at this first start are wrapped.
            setOnTreeClick(decorView, title)
            if (!pupupStack.isEmpty()) {
                title = "->$title"
            }
            // With 7 entries, the fourth (index 3) is dropped, keeping the first three and the
            // last three; the push then brings the size back to 7.
            if (pupupStack.size >= 7) pupupStack.removeAt(3)
            pupupStack.push(title)
            titleMap[activity.hashCode()] = title
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        if (pupupStack.isEmpty()) return
        // The path is built before this activity's entry is removed, so the reported trail still
        // includes it.
        val sb = StringBuffer()
        for (s in pupupStack) {
            sb.append(s)
        }
        // Falls back to 0L when no start was recorded for this instance.
        val startTime = timeMap[activity.hashCode()] ?: 0L
        timeMap.remove(activity.hashCode())
        if (pupupStack.isEmpty()) return
        // Removes the title that was pushed for the activity being destroyed.
        val pop = titleMap.remove(activity.hashCode()) ?: activity.title.toString()
        // Removes the most recent matching entry; if the cap already dropped it, the stack is left
        // unchanged.
        val index = pupupStack.lastIndexOf(pop)
        if (index >= 0) pupupStack.removeAt(index)
        EventTracker.track(
            activity,
            System.currentTimeMillis() - startTime,
            pop,
            sb.toString()
        )
    }

    /**
     * 获得 onClickListener
     */
    private fun getOnClickListener(view: View): OnClickListener? {
        try {
            val getListenerInfo =
                getDeclaredMethod(view, "getListenerInfo")
            if (getListenerInfo != null) {
                getListenerInfo.isAccessible = true
            }
            if (getListenerInfo != null) {
                // Returns null when the view has no listener info object.
                val listenerInfo = getListenerInfo.invoke(view) ?: return null
                // getField finds only public fields; any reflection failure is caught and the
                // method returns null.
                val field =
                    listenerInfo.javaClass.getField("mOnClickListener")
                return field[listenerInfo] as? OnClickListener
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 设置点击事件
     * 递归实现
     *
     *
     * View
     * getOnClickListener -> mOnClickListener
     *
     * ViewGroup
     * View
     * getChildAt -> child.getOnClickListener() != null
     */
    private fun setOnTreeClick(viewGroup: ViewGroup?, title: String) {
        for (j in 0 until viewGroup!!.childCount) {
            val childView = viewGroup.getChildAt(j)
            if (childView.hasOnClickListeners()) {
                val onClickListener =
                    getOnClickListener(childView)
                // Listeners that are already wrapped are skipped, so a view is never wrapped
                // twice.
                if (onClickListener != null && onClickListener !is EventClickListener) {
                    childView.setOnClickListener(EventClickListener(onClickListener, title))
                }
            }
            if (childView is ViewGroup) {
                setOnTreeClick(childView, title)
            }
        }
    }


    /**
     * 获取 Field
     */
    fun getDeclaredField(obj: Any, filedName: String): Field? {
        var clazz: Class<*> = obj.javaClass
        // Checks each class up to, but not including, Object; getField can also return inherited
        // public fields.
        while (clazz != Any::class.java) {
            try {
                return clazz.getField(filedName)
            } catch (e: Exception) {
                // not found on this class, continue with the superclass
            }
            clazz = clazz.superclass
        }
        return null
    }

    /**
     * 获取 Method
     */
    fun getDeclaredMethod(obj: Any, methodName: String, vararg parameterTypes: Class<*>?): Method? {
        var method: Method? = null
        var clazz: Class<*> = obj.javaClass
        // getDeclaredMethod also sees private methods, but only on the class itself, so the loop
        // climbs to each superclass in turn.
        while (clazz != Any::class.java) {
            try {
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (e: Exception) {
                // not found on this class, continue with the superclass
            }
            clazz = clazz.superclass
        }
        return null
    }
}
