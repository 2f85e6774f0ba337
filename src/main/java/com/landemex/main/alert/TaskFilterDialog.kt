/*
 * Shows a filter panel that opens against the screen's end edge, builds one titled group of choice
 * views per TaskFilterKeyInfo, and turns the picks into TaskFilterNetInfo values. setDatas creates
 * the views. Each view carries its key as the plain tag and its group under ViewIds.item_sub_data,
 * which the click handler, the date callback and the text watcher read to update that group's
 * selectChilds. selectedViews and selectedCurrentViews, both keyed by group index, remember which
 * views were changed so that reset can restore them. Confirm reads only the model, not the views,
 * passes the result to onChooseClickObserver and then dismisses.
 */
package com.landemex.main.alert

import app.res.R

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.res.DrawableIds
import app.res.ViewIds
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.view.FlowLayout
import com.landemex.main.model.TaskFilterKeyInfo
import com.landemex.main.model.TaskFilterNetInfo
import com.landemex.main.model.TaskKeyValueInfo
import java.text.SimpleDateFormat
import java.util.Locale

class TaskFilterDialog(context: Context): Dialog(context, R.style.AppTheme_Light_Dialog_Right) , View.OnClickListener{
    val rootView = View.inflate(context, R.layout.dialog_task_filter, null)
    /**
     * Called on confirm with selectDatas itself, not a copy made here, so a caller that keeps the
     * list sees it cleared by the next confirm or reset.
     */
    var onChooseClickObserver: ((List<TaskFilterNetInfo>)->Unit)? = null
    /**
     * Set by setDatas. While it is null, confirm reports an empty list and reset touches only the
     * view maps.
     */
    private var datas: List<TaskFilterKeyInfo>? = null
    val selectDatas = arrayListOf<TaskFilterNetInfo>()
    //当前选中到的时间view
    private var currentTimeView: TextView? = null
    //所有点选的view
    var selectedViews = SparseArray<ArrayList<View>>()
    /**
     * Maps a group index to the view now selected in a single-choice group. It holds null after
     * that view is tapped off, which the ?. lookups tolerate.
     */
    var selectedCurrentViews = SparseArray<View>()
    /**
     * Pixel sizes converted from dp through DisplayUtils.dip2px. Choice chips get 16 by 6 padding;
     * date and text fields get 6 on all sides and a fixed width of 102.
     */
    val horizontalPadding= DisplayUtils.dip2px(context, 16f)
    val verticalPadding= DisplayUtils.dip2px(context, 6f)
    val baseWidth= DisplayUtils.dip2px(context, 102f)
    val datePicDialog = DatePickerDialog(context)

    /**
     * This callback is set once and serves every date view. The view it fills is currentTimeView,
     * set by the click that opened the picker just before.
     */
    init {
        datePicDialog.setOnTimeChooseObserver { date ->
            val tag = currentTimeView?.tag as? TaskKeyValueInfo //key

            // The chosen date goes both to the view's text and to key.content, because confirm
            // reads content and not the view.
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            currentTimeView?.text = format.format(date)
            currentTimeView?.isSelected = true
            tag?.content = format.format(date)

            val parentKey = currentTimeView?.getTag(ViewIds.item_sub_data) as? TaskFilterKeyInfo
            if(tag != null && parentKey != null){
                parentKey.run {
                    // selectChilds is a set, so picking a date again for the same view keeps the
                    // key once.
                    selectChilds?.add(tag)
                }
            }

            if(parentKey != null && currentTimeView != null) {

                // Creates the group's list on first use. The date view is appended on every pick,
                // so the same view can appear more than once, and reset simply deselects it again.
                var list = selectedViews.get(parentKey.indexId)
                if(list == null) {
                    list = arrayListOf()
                    selectedViews.put(parentKey.indexId, list)
                }

                list.add(currentTimeView!!)
            }
        }
    }

    private fun initViews(){
        rootView.findViewById<TextView>(ViewIds.tv_confirm).setOnClickListener(this)
        rootView.findViewById<TextView>(ViewIds.tv_reset).setOnClickListener(this)
    }

    /**
     * Dispatches on the group's inputType, read at tap time. Type 3 opens the date picker, type 1
     * keeps at most one key per group, and any other type toggles keys in and out of selectChilds.
     */
    val onItemClicker = View.OnClickListener { view ->
        val parent = view.getTag(ViewIds.item_sub_data) as? TaskFilterKeyInfo
        val tag = view.tag as? TaskKeyValueInfo //key
        // When the view has no group tag, parent is null, both inputType checks fail and the view
        // falls to the multi-choice branch, where only the key and the view state change.
        if(parent?.inputType == 3) { //时间选择
            currentTimeView = view as?TextView
            datePicDialog.show()
        }else{
            if(parent?.inputType == 1) {//单选
                if (view.isSelected) { //已经选中的取消
                    view.isSelected = false
                    tag?.isSelect = false
                    parent.selectChilds.clear()
                    selectedCurrentViews.put(parent.indexId, null)
                } else { //没有选中的取消之前的重新选定
                    // Example: tapping B while A is selected in group 0 clears A's highlight
                    // through the stored view, marks B, and leaves selectChilds holding only B's
                    // key.
                    selectedCurrentViews.get(parent.indexId)?.isSelected = false
                    view.isSelected = true
                    tag?.isSelect = true
                    parent.selectChilds.clear()
                    if (tag != null) {
                        parent.selectChilds.add(tag)
                    }
                    selectedCurrentViews.put(parent.indexId, view)
                }
            }else{ //多选
                tag?.run {
                    isSelect = !isSelect
                    view.isSelected = isSelect

                    // parentId equals the group's indexId, because setDatas sets both from the
                    // same loop index, so both maps share one key space.
                    var list = selectedViews.get(tag.parentId)
                    if(list == null) {
                        list = arrayListOf()
                        selectedViews.put(tag.parentId, list)
                    }
                    if(isSelect){//选中
                        parent?.run {
                            selectChilds?.add(tag)
                        }
                        list.add(view)
                    }else{//未选中
                        parent?.run {
                            selectChilds?.remove(tag)
                        }
                        list.remove(view)
                    }
                }
            }
        }
    }

    /**
     * Sizes the window to three quarters of DisplayUtils.getWidth(), so 1080 gives 810, at full
     * height, pinned to the end edge on a transparent background.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        setCanceledOnTouchOutside(true)
        val width = DisplayUtils.getWidth() * 3 / 4
        val lp = window?.attributes
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setGravity(Gravity.END)
        //调整弹框宽高
        lp?.width = width
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        initViews()
    }

    /**
     * Can run before the dialog is shown, because rootView is inflated in the constructor. Each
     * call rebuilds every group from scratch. A group's position becomes its indexId and every
     * child key's parentId, so the keys of group 2 carry parentId 2.
     */
    fun setDatas(infos: List<TaskFilterKeyInfo>){
        this.datas = infos
        //先创建layout
        val container = rootView.findViewById<LinearLayout>(ViewIds.ll_content_container)
        container.removeAllViews()
        for((i, data) in infos.withIndex()){
            val item = View.inflate(context, R.layout.item_filter_layout, null)
            item.setTag(ViewIds.item_data, data)
            container.addView(item)
            data.indexId = i
            val title = item.findViewById<TextView>(ViewIds.tv_filter_title)
            title.text = data.title
            data.child?.forEachIndexed { ci, key->
                val flowLayout = item.findViewById<FlowLayout>(ViewIds.fl_task_type)
                key.parentType = data.type
                key.parentId = i
                val childView = generateChooseChildView(key, data.inputType, ci)
                // The group tag is set only after the view is built, so the group cannot be
                // reached while generateChooseChildView runs.
                childView.setTag(ViewIds.item_sub_data, data)
                flowLayout.addView(childView)
            }
        }
    }

    /**动态生成子view*/
    private fun generateChooseChildView(key: TaskKeyValueInfo, inputType: Int, position: Int = 0): TextView{
        // Each view records its kind under ViewIds.item_click_type: 3 for dates, 4 for text and 1
        // for everything else. Reset uses this kind to restore date labels.
        var resultView = when(inputType){
            3 -> { //时间选择器
                TextView(context).apply {
                    setBackgroundResource(DrawableIds.selector_6r_gold_bg)
                    setTextColor(context.resources.getColorStateList(R.color.selector_gold_to_white))
                    textSize = 14f
                    text = key.text
                    setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding)
                    tag = key
                    setTag(ViewIds.item_click_type, 3)
                    // A date view starts highlighted when its key already has content, but its
                    // text still shows key.text.
                    this.isSelected = !key.content.isNullOrEmpty()
                    setTag(ViewIds.item_position, position)
                    gravity = Gravity.CENTER
                    layoutParams = FlowLayout.LayoutParams(baseWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setOnClickListener(onItemClicker)
                }
            }
            // Input-type 4 views get no click listener: typed text becomes key.content, and the key
            // stays in the group's selections while there is some.
            4 -> {
                EditText(context).apply {
                    setBackgroundResource(DrawableIds.shape_6r_gold_bg)
                    setTextColor(context.resources.getColor(R.color.white))
                    textSize = 14f
                    gravity = Gravity.CENTER
                    setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding)
                    this.tag = key
                    setTag(ViewIds.item_click_type, 4)
                    // The text is set before the watcher is attached, so prefilled content does
                    // not run the watcher or change the group's selections.
                    this.setText(key.content)
                    doAfterTextChanged { text ->
                        key.content = text?.toString()
                        val group = getTag(ViewIds.item_sub_data) as? TaskFilterKeyInfo
                        if (text.isNullOrEmpty()) group?.selectChilds?.remove(key) else group?.selectChilds?.add(key)
                        // Registered like the date views, so reset clears the typed text.
                        val list = selectedViews.get(key.parentId) ?: arrayListOf<View>().also { selectedViews.put(key.parentId, it) }
                        // The watcher runs on every keystroke, so the contains check keeps one
                        // entry per EditText.
                        if (!list.contains(this)) list.add(this)
                    }
                    layoutParams = FlowLayout.LayoutParams(baseWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            else -> { //单选、多选
                TextView(context).apply {
                    setBackgroundResource(DrawableIds.selector_6r_gold_bg)
                    setTextColor(context.resources.getColorStateList(R.color.selector_gold_to_white))
                    textSize = 14f
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    text = key.text
                    gravity = Gravity.CENTER
                    tag = key
                    setTag(ViewIds.item_click_type, 1)
                    this.isSelected = key.isSelect
                    // A key that is already selected in a single-choice group (inputType 1) is
                    // registered here, so a later tap deselects it instead of leaving two views
                    // selected.
                    if(key.isSelect && inputType == 1){
                        selectedCurrentViews.put(key.parentId, this)
                    }
                    setOnClickListener(onItemClicker)
                }
            }
        }
        return resultView
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    fun hideSystemUI() {
        var decorView = window?.decorView
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // statusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the
        // flag is added before the color is applied.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
    }

    override fun onClick(v: View?) {
        when(v?.id){
            ViewIds.tv_confirm -> { //提交
                // Rebuilt from scratch on every confirm. Groups with no selections send nothing.
                selectDatas.clear()
                datas?.forEach {
                    if(it.selectChilds.isNotEmpty()) {
                        val selectData = TaskFilterNetInfo()
                        selectData.type = it.type
                        // Date and text groups send the picked or typed content as both text and
                        // value. Choice groups send only the key values and leave text unset.
                        // Example: selected keys with values "a" and "b" give value "a,b", joined
                        // in selectChilds iteration order.
                        if(it.inputType == 3 || it.inputType == 4){//输入类型的
                            val valueBuilder = StringBuffer()

                            it.selectChilds.forEachIndexed { index, keyValueInfo ->
                                if(index !=0){
                                    valueBuilder.append(",")
                                }
                                valueBuilder.append(keyValueInfo.content)
                            }

                            selectData.text = valueBuilder.toString()
                            selectData.value = valueBuilder.toString()
                        }else{
                            val valueBuilder = StringBuffer()

                            it.selectChilds.forEachIndexed { index, keyValueInfo ->
                                if(index !=0){
                                    valueBuilder.append(",")
                                }
                                valueBuilder.append(keyValueInfo.value)
                            }

                            selectData.value = valueBuilder.toString()
                        }

                        selectDatas.add(selectData)
                    }
                }
                onChooseClickObserver?.invoke(selectDatas)
                dismiss()
            }
            // Clears the model first, then restores the registered views. The dialog stays open
            // and the observer is not notified.
            ViewIds.tv_reset -> { //重置
                selectDatas.clear()
                datas?.forEach {
                    it.selectChilds.clear()
                    it.child?.forEach {
                        it.isSelect = false
                        it.content = null
                    }
                }
                selectedViews.run {
                    for(i in 0 until size()){
                        keyAt(i)
                        valueAt(i).run {
                            // Clearing an EditText runs its watcher, which sets the key's content
                            // to the empty text and drops the key from selectChilds. The view is
                            // already in this list, so the watcher adds nothing while the list is
                            // walked.
                            forEach {
                                it.isSelected = false
                                if(it.getTag(ViewIds.item_click_type) as? Int ?: 0 == 3){ //改为默认文字状态
                                    val keyInfo = it.tag as? TaskKeyValueInfo
                                    (it as? TextView)?.text = keyInfo?.text ?: ""
                                }
                                (it as? EditText)?.setText("")
                            }
                            // The lists and the map are both emptied, so the next reset sees only
                            // views changed after this one.
                            clear()
                        }
                    }
                    clear()
                }
                // Single-choice views are deselected but stay registered. A later tap on another
                // view in the group only clears a highlight that is already off.
                selectedCurrentViews.run {
                    for(i in 0 until size()){
                        keyAt(i)
                        valueAt(i)?.run {
                            isSelected = false
                        }
                    }
                }
            }
        }
    }
}
