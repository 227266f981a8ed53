/*
 * Lists stored records in a RecyclerView, filtered by a tag and an IncomType read from the
 * fragment arguments. onViewCreated disables pull-to-refresh, installs an AudioAdapter, reads the
 * arguments, then calls loadData. loadData runs one of four IvideoDB.incom queries and passes each
 * record's path to MediaUtils.obMediaSize. It then hands the records to the adapter, each wrapped
 * as AudioAdapter.AudioEntity.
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
import com.jalbedor.ivideo.adapter.AudioAdapter
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.ivideo.data.room.IvideoDB
import com.jalbedor.ivideo.utils.MediaUtils
import com.jalbedor.module.base.SMFragment
import com.jalbedor.module.base.utils.ThreadUtils

class ShowAudioFragment:SMFragment() {
    private var mType:IncomType? =null
    private var mTag:String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ivideo_fragment_audio,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.list_refresh).isEnabled = false
        // The adapter must be installed before loadData, because the result block casts it back to
        // AudioAdapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = AudioAdapter()
        loadPar()
        loadData()
    }

    private fun loadPar(){
        // A missing "msg" key gives an empty string and missing arguments give null, and loadData
        // treats both as no tag.
        mTag = this.arguments?.getString("msg","")
        mType = this.arguments?.getSerializable("type") as IncomType?
    }

    private fun loadData(){
        ThreadUtils.backToMain({
            // The first match wins: a non-empty tag with a type runs findTypeAndTag, a tag alone
            // runs findTag, a type alone runs findType, and neither runs findAll.
            val res = if (!TextUtils.isEmpty(mTag) and (mType != null)){
                IvideoDB.incom.findTypeAndTag(mType!!,mTag!!)
            }else if (!TextUtils.isEmpty(mTag)){
                IvideoDB.incom.findTag(mTag!!)
            }else if (mType != null){
                IvideoDB.incom.findType(mType!!)
            }else{
                IvideoDB.incom.findAll()
            }
            res.forEach {
                // For http paths obMediaSize first fetches the file into the local cache, so this
                // loop can wait on downloads.
                MediaUtils.obMediaSize(it.path)
            }
            return@backToMain res
        },{ incom->
            view?.findViewById<RecyclerView>(R.id.recyclerview)?.let {
                (it.adapter as AudioAdapter).setNewData(incom?.map { incom-> AudioAdapter.AudioEntity(incom, false) })
            }
        })
    }

}
