package com.landemex.aihotellib.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.landemex.aihotellib.R

import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Base holder of every list row. RecyclerBaseAdapter tags the row with its item (item_data) and
 * data position (item_position) before binding and hands its listeners over on creation.
 * With isItemClick the whole row reports taps to onItemClickListener and long taps to
 * onItemLongClickListener; header and footer rows are created without. Sub views that a subclass
 * wires to this holder's onClick and tags with item_click_type report to onItemSubListener with
 * that type instead.
 */
open class RecyclerBaseViewHolder<T>(itemView: View, isItemClick: Boolean) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {

    /**
     * Row taps and long taps are on by default.
     */
    constructor(itemView: View) : this(itemView, true)

    /**
     * The default-argument form Java subclasses call: bit 2 of mask means isItemClick was left
     * out, which makes it true.
     */
    constructor(itemView: View, isItemClick: Boolean, mask: Int, marker: DefaultConstructorMarker?) :
            this(itemView, if (mask and 2 != 0) true else isItemClick)

    @JvmField
    protected var onItemClickListener: ((View, Int, T) -> Unit)? = null

    @JvmField
    protected var onItemLongClickListener: ((View, Int, T) -> Boolean)? = null

    @JvmField
    protected var onItemSubListener: ((View, T, Int, Int) -> Unit)? = null

    init {
        if (isItemClick) {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }
    }

    open fun bindData(data: T) {
    }

    fun bindData(data: T, position: Int) {
        bindData(data)
    }

    fun setOnItemClickListener(listener: ((View, Int, T) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: ((View, Int, T) -> Boolean)?) {
        onItemLongClickListener = listener
    }

    fun setOnItemSubListener(listener: ((View, T, Int, Int) -> Unit)?) {
        onItemSubListener = listener
    }

    /**
     * The cast is not checked here, so a wrongly typed item_data tag fails later, where a listener
     * uses the item.
     */
    @Suppress("UNCHECKED_CAST")
    private fun itemData(): T = itemView.getTag(R.id.item_data) as T

    /**
     * Falls back to adapterPosition when the row has no position tag. That value is -1
     * (NO_POSITION) while the row is not bound.
     */
    private fun itemPosition(): Int = itemView.getTag(R.id.item_position) as? Int ?: adapterPosition

    override fun onClick(view: View) {
        // An Int item_click_type tag on the tapped view routes the tap to onItemSubListener. Note
        // the argument orders differ: sub listener (view, item, position, type), row listener
        // (view, position, item).
        val clickType = view.getTag(R.id.item_click_type)
        if (clickType is Int) {
            onItemSubListener?.invoke(view, itemData(), itemPosition(), clickType)
        } else {
            onItemClickListener?.invoke(view, itemPosition(), itemData())
        }
    }

    override fun onLongClick(view: View): Boolean {
        // Without a listener the long tap is not consumed, so lifting the finger still counts as a
        // tap.
        return onItemLongClickListener?.invoke(view, itemPosition(), itemData()) ?: false
    }
}
