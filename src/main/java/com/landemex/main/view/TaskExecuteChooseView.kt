/*
 * Shows the executors picked for a task as a horizontal row of round avatar chips, each with a
 * close button, and hides itself when nothing is picked. Assigning datas runs resloveDatas, which
 * rebuilds the row together with seletedUsers, whose index i matches chip i in the container.
 * closeListener removes by that shared index to keep both in step. Store positions, unless
 * isOnlyHuman is set, contribute only their first employee and are removed whole when that chip
 * closes.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.constant.OrangeType
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskExecuteUserInfo

import app.res.DrawableIds2
import app.res.ViewIds

class TaskExecuteChooseView : FrameLayout {
    var isOnlyHuman: Boolean = false
    /**
     * The assigned list is kept by reference and edited in place by closeListener; those edits
     * skip this setter, so the row is patched chip by chip rather than rebuilt.
     */
    var datas: ArrayList<TaskExecutePositionInfo>? = null
        set(value) {
            field = value
            resloveDatas(field)
        }
    val imageWidth = DisplayUtils.dip2px(context, 36f)
    val paddingWidth = DisplayUtils.dip2px(context, 4f)
    /**
     * The chip panel is paddingWidth larger than the avatar each way, leaving room for the close
     * icon at its top end corner while the avatar sits at the bottom.
     */
    val imagePWidth = imageWidth + paddingWidth
    private val seletedUsers = arrayListOf<TaskExecuteUserInfo>()

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_task_execute_choose, this)
        // Assigning null goes through the setter, which empties the row and hides the view.
        findViewById<TextView>(ViewIds.tv_clear_execute).setOnClickListener {
            datas = null
        }
        visibility = View.GONE
    }

    fun resloveDatas(datas: List<TaskExecutePositionInfo>?) {
        findViewById<LinearLayout>(ViewIds.ll_execute_container).removeAllViews()
        seletedUsers.clear()
        if (!datas.isNullOrEmpty()) {
            for (info in datas) {
                // Non-store positions, or any position in isOnlyHuman mode, get one chip per
                // selected user; a store position stands for its first employee only and adds
                // nothing if it has none.
                if (isOnlyHuman || info.type != OrangeType.TYPE_STORE.type) {
                    for (user in info.selectUsers) {
                        findViewById<LinearLayout>(ViewIds.ll_execute_container).addView(genearateChildView(user,info))
                        seletedUsers.add(user)
                    }
                } else {
                    val users = info.employees
                    if (!users.isNullOrEmpty()) {
                        val user = users[0]
                        seletedUsers.add(user)
                        findViewById<LinearLayout>(ViewIds.ll_execute_container).addView(genearateChildView(user,info))
                    }
                }
            }
            // Stays visible even if no entry produced a chip, as long as the list itself is
            // non-empty.
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    fun genearateChildView(user: TaskExecuteUserInfo,pInfo:TaskExecutePositionInfo): View {
        val panel = FrameLayout(context)
        val imageParams = FrameLayout.LayoutParams(imageWidth, imageWidth)
        imageParams.gravity = Gravity.BOTTOM
        val image = SimpleDraweeView(context)
        image.layoutParams = imageParams
        val hierarchy = image.hierarchy
        if (hierarchy != null) {
            val params = RoundingParams()
            params.setRoundAsCircle(true)
            hierarchy.roundingParams = params
            hierarchy.setPlaceholderImage(DrawableIds2.icon_default_avatar)
            hierarchy.setFailureImage(DrawableIds2.icon_default_avatar)
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        }
        image.setImageURI(user.image)
        panel.addView(image, imageParams)

        val closeImage = ImageView(context)
        closeImage.setImageResource(DrawableIds2.icon_img_close)
        val closeParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        closeParams.gravity = Gravity.END
        panel.addView(closeImage, closeParams)
        // The user and its position ride on the close icon as tags so the shared listener can tell
        // which entry to drop.
        closeImage.setTag(ViewIds.item_data, user)
        closeImage.setTag(ViewIds.item_sub_data, pInfo)
        closeImage.setOnClickListener(closeListener)

        val panelParams = LinearLayout.LayoutParams(imagePWidth, imagePWidth)
        panelParams.marginEnd = paddingWidth * 2
        panel.layoutParams = panelParams
        return panel
    }

    val closeListener = OnClickListener {
        val data = it.getTag(ViewIds.item_data) as? TaskExecuteUserInfo
        val pInfo = it.getTag(ViewIds.item_sub_data) as? TaskExecutePositionInfo
        // The chip's own position in the container is used, so when the same user appears more
        // than once, the tapped chip is the one removed.
        val removeIndex = findViewById<LinearLayout>(ViewIds.ll_execute_container).indexOfChild(it.parent as? View)
        // A store chip represents its whole position, so the position leaves datas entirely.
        if (!isOnlyHuman && pInfo != null && pInfo.type == OrangeType.TYPE_STORE.type) {
            datas?.remove(pInfo)
            seletedUsers.removeAt(removeIndex)
            if (removeIndex != -1) {
                findViewById<LinearLayout>(ViewIds.ll_execute_container).removeViewAt(removeIndex)
            }
        } else {
            pInfo?.selectUsers?.remove(data)
            seletedUsers.removeAt(removeIndex)
            if (removeIndex != -1) {
                findViewById<LinearLayout>(ViewIds.ll_execute_container).removeViewAt(removeIndex)
            }
            // The position leaves datas only once its last selected user is gone.
            val selectUsers = pInfo?.selectUsers
            if (pInfo == null || selectUsers == null || selectUsers.isEmpty()){
                datas?.remove(pInfo)
            }

        }

        // Only the emptiness of datas decides hiding; remaining chips are left as they are.
        if (datas.isNullOrEmpty()) visibility = View.GONE
    }
}
