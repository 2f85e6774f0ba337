package app.core.res.analytics

import android.app.Activity
import android.content.Context
import com.umeng.commonsdk.UMConfigure
import com.umeng.analytics.MobclickAgent

/**
 * Analytics events over Umeng: page dwell time with the page breadcrumb, and clicks by label and
 * page name. [init] starts the Umeng SDK (its pre-init runs at application start) once the user
 * has passed the splash screen or logged in.
 */
object EventTracker {

    private const val EVENT_CLICK = "event_click"
    private const val EVENT_PAGE = "event_page"

    /**
     * Makes a second init call return at once, so UMConfigure.init runs once per process.
     */
    private var initialized = false

    /**
     * Returns this object, so callers can hold it like an instance.
     */
    val tracker: EventTracker
        get() = this

    fun init(context: Context) {
        if (initialized) return
        initialized = true
        // The application context keeps Umeng from holding the splash or login activity.
        UMConfigure.init(context.applicationContext, null, null, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    fun track(context: Context, label: String, page: String) {
        val params = HashMap<String, Any>()
        params["label"] = label
        params["page"] = page
        MobclickAgent.onEventObject(context, EVENT_CLICK, params)
    }

    fun trackClick(context: Context, label: String, page: String) {
        track(context, label, page)
    }

    /**
     * This overload is chosen by its Activity and Long duration arguments; label and page with a
     * Context go to the click event instead.
     */
    fun track(activity: Activity, duration: Long, page: String, breadcrumb: String) {
        val params = HashMap<String, Any>()
        params["page"] = page
        params["path"] = breadcrumb
        params["duration"] = duration
        MobclickAgent.onEventObject(activity, EVENT_PAGE, params)
    }
}
