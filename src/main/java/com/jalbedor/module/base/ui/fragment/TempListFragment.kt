/*
 * Base fragment that shows a paged list in a swipe-refreshable RecyclerView under an optional
 * title bar. Subclasses supply the adapter, opt into refresh and load-more, and fetch pages in
 * loadData. onViewCreated wires all of this and then loads the current page. Results come back
 * through setNewData, which replaces the list and stops the spinner, or through appendData, which
 * adds to it.
 */
package com.jalbedor.module.base.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.module.base.R
import com.jalbedor.module.base.SMFragment
import kotlinx.android.synthetic.main.base_fragment_temp_list.*

abstract class TempListFragment<T> : SMFragment() {

    // Page last requested: refresh resets it to 0, and each load-more adds 1.
    var mPage = 0

    abstract fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder>?
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.base_fragment_temp_list, null)
    }

    open fun isRefresh() = false

    open fun isLoadMore() = false

    open fun configRecycler(baseRecycler: RecyclerView?) {

    }

    open fun configAdapter(adapter: BaseQuickAdapter<T, BaseViewHolder>?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        base_swipe.isEnabled = isRefresh()
        base_swipe.setOnRefreshListener {
            mPage = 0
            loadData(mPage)
        }
        val adapter = getAdapter()
        base_recycler.adapter = adapter
        configRecycler(base_recycler)
        configAdapter(adapter)
        adapter?.bindToRecyclerView(base_recycler)
        if (isLoadMore()) {
            adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // Incremented before loading, so after the initial page 0 the first load-more asks
                // for page 1.
                mPage++
                loadData(mPage)
            }, base_recycler)
        }

        if (TextUtils.isEmpty(titlebarContent())) {
            temp_titlebar.visibility = View.GONE
        } else {
            temp_titlebar.visibility = View.VISIBLE
            temp_titlebar.centerText.text = titlebarContent()
            val listener = titlebarLeftClick()
            // With no listener, let is skipped and temp is null, so the left button is hidden.
            val temp = listener?.let { temp_titlebar.setLeftClickListener(it) }
            temp ?: temp_titlebar.setLeftVisible(false)
        }

        // mPage is still 0 on first creation, so the first page requested is 0.
        loadData(mPage)
    }

    protected fun setNewData(list: List<T>) {
        // Safe calls make these no-ops when the view lookup yields null.
        base_swipe?.isRefreshing = false
        base_recycler?.let {
            (it.adapter as BaseQuickAdapter<T, BaseViewHolder>).setNewData(list)
        }
    }

    protected fun appendData(list: List<T>) {
        base_recycler?.let {
            (it.adapter as BaseQuickAdapter<T, BaseViewHolder>).addData(list)
        }
    }

    open fun titlebarContent(): String = ""

    open fun titlebarLeftClick(): View.OnClickListener? = null

    open fun loadData(page: Int) {

    }
}
