/*
 * Keeps a group of NestedScrollViews at the same scroll offset. Linking is two-way: each side adds
 * the other to its list, and the linked view gets a listener that scrolls the linker back. A
 * change in offset on any view is pushed to every view in its list through scrollTo. A view
 * already at that offset does not move, so its onScrollChanged stays silent and the echo ends
 * there. Views built from code with only a Context also forward direct scrollTo calls.
 */
package com.jalbedor.module.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

class LinkageScrollView : NestedScrollView {
    /**
     * Views this one pushes its offset to; linking the same view twice puts it in the list twice.
     */
    private val linkageScrollViews: MutableList<LinkageScrollView> = ArrayList()
    private var scrollChangeListener: OnScrollListener? = null //监听滑动
    /**
     * True only for views made with the one-argument constructor, i.e. from code rather than
     * inflated from XML; only these forward direct scrollTo calls.
     */
    private var isShell = false

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}


    constructor(context: Context) : super(context) {
        isShell = true
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Unchanged offsets return early, so neither the linked views nor the listener are told
        // about them.
        if (t != oldt || l != oldl) {
            for (p in linkageScrollViews) {
                p.scrollTo(l, t)
            }
        } else {
            return
        }
        if (scrollChangeListener != null) {
            scrollChangeListener!!.onScrollChanged(this, l, t, oldl, oldt)
        }
    }

    //关联
    fun linkScrollView(pLinkageScrollView: LinkageScrollView) {
        // Drops any listener the other view had, so it reports back to this linker alone.
        pLinkageScrollView.setScrollChange(null)
        pLinkageScrollView.scrollTo(scrollX, scrollY)
        linkageScrollViews.add(pLinkageScrollView)
        // Example: A.linkScrollView(B) leaves B in A's list and A in B's, and B's listener scrolls
        // A.
        scrollLink(pLinkageScrollView)
    }

    //更新滑动
    fun upScroll() {
        for (p in linkageScrollViews) {
            p.scrollTo(scrollX, scrollY)
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        // A view already there forwards nothing, so two linked shells don't echo forever.
        val moved = x != scrollX || y != scrollY
        super.scrollTo(x, y)
        if (isShell && moved) {
            for (p in linkageScrollViews) {
                p.scrollTo(x, y)
            }
        }
    }

    private fun scrollLink(pLinkageScrollView: LinkageScrollView) {

        pLinkageScrollView.setScrollChange(object : OnScrollListener {
            override fun onScrollChanged(view: View, l: Int, t: Int, oldl: Int, oldt: Int) {
                scrollTo(l, t)
            }
        })
        pLinkageScrollView.linkageScrollViews.add(this)
    }

    //去除关联
    fun unLinkScrollView(pLinkageScrollView: LinkageScrollView) {
        // Both sides of the two-way link go, with the listener that linking gave the other view.
        linkageScrollViews.remove(pLinkageScrollView)
        pLinkageScrollView.linkageScrollViews.remove(this)
        pLinkageScrollView.setScrollChange(null)
    }

    //设置监听滑动
    private fun setScrollChange(chang: OnScrollListener?) {
        scrollChangeListener = chang
    }

    interface OnScrollListener {
        fun onScrollChanged(view: View, l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
