/*
 * Lists stored records in a RecyclerView through an ImageVAdapter, filtered by the "msg" tag and
 * the "type" IncomType from the fragment arguments. onViewCreated disables pull-to-refresh,
 * installs the adapter and reads the arguments. loadData then runs a single query and passes its
 * result list unchanged to setNewData, without probing any media paths.
 */
package com.jalbedor.ivideo.ui.show

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.adapter.ImageVAdapter
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.module.base.SMFragment
import com.jalbedor.module.base.utils.ThreadUtils

class ShowVideoImgFragment:SMFragment() {
    private var mType:IncomType? =null
    private var mTag:String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ivideo_fragment_video_img,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list loads once per view creation, because pull-to-refresh is turned off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.list_refresh).isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = ImageVAdapter()
        loadPar()
        loadData()
    }

    private fun loadPar(){
        // An empty or absent tag counts as no tag, since loadData tests it with TextUtils.isEmpty.
        mTag = this.arguments?.getString("msg","")
        mType = this.arguments?.getSerializable("type") as IncomType?
    }

    private fun loadData(){
        ThreadUtils.backToMain({
            // The first matching branch wins: type X with tag "a" runs findTypeAndTag, while type
            // X with tag "" runs findType.
            if (!TextUtils.isEmpty(mTag) and (mType != null)){
                return@backToMain IvideoDB.incom.findTypeAndTag(mType!!,mTag!!)
            }else if (!TextUtils.isEmpty(mTag)){
                return@backToMain IvideoDB.incom.findTag(mTag!!)
            }else if (mType != null){
                return@backToMain IvideoDB.incom.findType(mType!!)
            }else{
                return@backToMain IvideoDB.incom.findAll()
            }
        },{ incom->
            view?.findViewById<RecyclerView>(R.id.recyclerview)?.let {
                (it.adapter as ImageVAdapter).setNewData(incom)
            }
        })
    }
}
