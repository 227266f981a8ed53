package com.jalbedor.module.base.ui.fragment

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * TempListFragment for a multi-item adapter.
 */
abstract class TempList2Fragment<T : MultiItemEntity> : TempListFragment<T>() {

    abstract override fun getAdapter(): BaseMultiItemQuickAdapter<T, BaseViewHolder>?

    open fun configAdapter(adapter: BaseMultiItemQuickAdapter<T, BaseViewHolder>?) {
    }

    // The adapter is the one getAdapter() gave, so the cast holds.
    override fun configAdapter(adapter: BaseQuickAdapter<T, BaseViewHolder>?) {
        configAdapter(adapter as BaseMultiItemQuickAdapter<T, BaseViewHolder>?)
    }
}
