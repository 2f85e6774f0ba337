/*
 * Lets the user pick up to nine images and shows them as rounded thumbnails in a FlowLayout, each
 * with a remove button, followed by a shared "add" tile. Assigning imgDatas rebuilds the grid
 * through resloveImg. Tapping a thumbnail opens LookPicActivity at its index. Tapping a remove
 * button deletes that entry from the same list and rebuilds. The add tile and the camera icon both
 * call addClickObserver, leaving the actual picking to the owner.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.base.common.util.StorageUtils
import app.res.DrawableIds2
import app.res.ViewIds
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.aihotellib.utils.ImageUtil
import com.landemex.common.view.FlowLayout
import com.landemex.main.activity.LookPicActivity
import java.io.File

/**
 * 媒体选择
 */
class MediaChooseView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    LinearLayout(context, attr) {

    /**
     * 图片存储的宽度
     */
    var imageWidth =
        (DisplayUtils.getWidth() - DisplayUtils.dip2px(
            context,
            32F * 3f + 20F
        )) / 4

    /**
     * 真实的图片宽度
     */
    var imgPWidth = imageWidth + DisplayUtils.dip2px(context,4F)

    /**
     * The only way the add tile and the camera icon report taps; if it is null, those taps do
     * nothing.
     */
    var addClickObserver: (() -> Unit)? = null

    /**
     * The grid is rebuilt synchronously on every assignment; removals made through the close
     * button change this same list object.
     */
    var imgDatas: List<String>? = null
        set(value) {
            field = value
            resloveImg(field)
        }

    /**
     * Opens the viewer on a copy of the current list, starting at the index stored in the
     * item_position tag by resloveImg.
     */
    private val normalListener = OnClickListener { v ->
        val list = ArrayList<String>()
        imgDatas?.forEach {
            list.add(it)
        }
        val index = v.getTag(ViewIds.item_position) as Int
        LookPicActivity.start(context, list, index)
    }

    /**
     * Requires the list held in imgDatas to be mutable at runtime. With duplicate paths, indexOf
     * and remove both act on the first match. The grid is rebuilt only when the path was found.
     */
    private val closeListener = OnClickListener { v ->
        val data = v.getTag(ViewIds.item_data) as? String
        val index = imgDatas?.indexOf(data) ?: -1
        imgDatas?.let { (it as MutableCollection<String?>).remove(data) }
        if (index != -1)
            resloveImg(imgDatas)
    }

    /**
     * 点击添加按钮
     */
    private val addView =
        generateImgView(
            ImageUtil.imageTranslateUri(
                DrawableIds2.icon_image_add,
                context
            ), true
        )

    /**
     * Relies on addView being initialised above, since property initialisers run before this
     * block.
     */
    init {
        View.inflate(context, R.layout.view_media_choose, this)

        val click: View.OnClickListener = View.OnClickListener {
            addClickObserver?.invoke()
        }
        addView.setOnClickListener(click)
        findViewById<ImageView>(ViewIds.iv_camera).setOnClickListener(click)
        //第一个视图
        findViewById<FlowLayout>(ViewIds.fl_pic_container).addView(addView)
    }

    /**
     * Recomputes the tile size from the real width. For example, 1000 px measured with no padding,
     * where 60 dp equals 180 px, gives (1000 - 180) / 4 = 205. Only tiles generated afterwards use
     * the new size; the add tile keeps the size from its creation.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        imageWidth =
            (measuredWidth - paddingStart - paddingEnd - DisplayUtils.dip2px(context, 60F)) / 4
        imgPWidth = imageWidth + DisplayUtils.dip2px(context, 4F)
    }

    /**
     * When isAdd is true, data is passed to Fresco as a URI string. Otherwise, under scoped
     * storage data is parsed as a URI, and elsewhere it is treated as a file path.
     */
    private fun generateImgView(data: String? = null, isAdd: Boolean = false): View {
        val fl = FrameLayout(context)
        val lp = FrameLayout.LayoutParams(imageWidth, imageWidth)
        lp.gravity = Gravity.BOTTOM
        val img = SimpleDraweeView(context)
        img.layoutParams = lp
        val hierarchy = img.hierarchy
        hierarchy?.let {
            val roundingParams = RoundingParams()
            roundingParams.setCornersRadius(4F)
            it.setRoundingParams(roundingParams)
            it.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
        }
        fl.addView(img, lp)

        //如果有传入图片数据
        if (!isAdd) {
            img.setImageURI(
                if (StorageUtils.isScopedStorage())
                    Uri.parse(data)
                else
                    Uri.fromFile(File(data))
            )
            val removeBtn = ImageView(context)
            removeBtn.setImageResource(DrawableIds2.icon_img_close)
            val lp1 =
                FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            lp1.gravity = Gravity.END
            fl.addView(removeBtn, lp1)
            // The path on the remove button is what closeListener looks up in imgDatas.
            removeBtn.setTag(ViewIds.item_data, data)
            removeBtn.setOnClickListener(closeListener)
        } else {
            img.setImageURI(data)
        }


        // The outer frame is 4 dp larger than the image, and the image is bottom-aligned, leaving
        // room at the top corner for the end-aligned close button.
        fl.layoutParams = FlowLayout.LayoutParams(imgPWidth, imgPWidth)
        return fl
    }

    /**
     * Clears the container and adds one tile per entry, then the shared add tile. A null or empty
     * list leaves only the add tile.
     */
    private fun resloveImg(data: List<String>?) {
        findViewById<FlowLayout>(ViewIds.fl_pic_container).removeAllViews()

        if (data == null || data.isEmpty()) {
            findViewById<FlowLayout>(ViewIds.fl_pic_container).addView(addView)
            return
        }

        data.forEachIndexed { index, item ->
            val imageView = generateImgView(item, false)
            imageView.setTag(ViewIds.item_position, index)
            imageView.setTag(ViewIds.item_data, item)
            imageView.setTag(ViewIds.item_sub_data, data)
            imageView.tag = 1
            imageView.setOnClickListener(normalListener)
            findViewById<FlowLayout>(ViewIds.fl_pic_container).addView(imageView)
        }

        // The add tile is appended only while there are fewer than 9 images. With 9 or more
        // entries, the only way left to add is the camera icon.
        if (data.size < 9)
            findViewById<FlowLayout>(ViewIds.fl_pic_container).addView(addView)


    }

}
