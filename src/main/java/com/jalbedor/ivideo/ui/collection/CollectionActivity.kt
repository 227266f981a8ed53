package com.jalbedor.ivideo.ui.collection

import android.os.Bundle
import com.jalbedor.ivideo.R
import com.jalbedor.ivideo.data.bean.type.IncomType
import com.jalbedor.module.base.SMActivity

class CollectionActivity : SMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ivideo_activity_collection)
        val beginTransaction = supportFragmentManager.beginTransaction()
        val stringExtra = intent.getStringExtra("type")
        // The "type" extra picks the list: VIDEO and IMG share the two-column grid and AUDIO gets
        // the audio list. The full extras bundle is passed on so each fragment reads "type" and
        // "title" itself. A restored activity already holds its restored fragment.
        if (savedInstanceState == null) when (IncomType.nameCreate(stringExtra)) {
            IncomType.VIDEO, IncomType.IMG ->{
                val fragment = CollectionImageVListFragment()
                fragment.arguments = intent.extras
                beginTransaction.add(R.id.list_collection, fragment)
            }
            IncomType.AUDIO ->{
                val fragment = CollectionAudioListFragment()
                fragment.arguments = intent.extras
                beginTransaction.add(R.id.list_collection, fragment)
            }
        }
        beginTransaction.commit()
    }
}
