package com.landemex.main.activity

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import me.relex.photodraweeview.OnViewTapListener
import java.io.File
import java.util.ArrayList

/**
 * Pages of full-screen photos for LookPicActivity, one per path or URL; a tap on a photo is passed
 * to the listener.
 */
class PhotoImageAdapter(private val imgs: ArrayList<String>) : PagerAdapter() {

    private var listener: OnViewTapListener? = null

    fun setListener(listener: OnViewTapListener?) {
        this.listener = listener
    }

    override fun getCount(): Int = imgs.size

    /**
     * The page object is the view itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val url = imgs[position]
        val photoView = SimpleDraweeView(container.context)
        photoView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        // Plain paths have no scheme, so they are turned into file URIs for the image pipeline.
        val uri = if (url.startsWith("http") || url.startsWith("file:") || url.startsWith("content:")) {
            // The "http" prefix also covers https addresses; these are used as given.
            Uri.parse(url)
        } else {
            Uri.fromFile(File(url))
        }
        photoView.setImageURI(uri)
        // A plain click is reported as a tap at the view's centre, so the listener gets no real
        // touch point.
        photoView.setOnClickListener { v ->
            listener?.onViewTap(v, v.width / 2F, v.height / 2F)
        }
        // Each photo fills the whole page.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Nothing is cached; a page is built again when it returns.
        container.removeView(obj as View)
    }
}
