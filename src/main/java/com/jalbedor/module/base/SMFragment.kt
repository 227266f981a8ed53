package com.jalbedor.module.base

import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of the app's fragments. Permissions a fragment asks for are answered to its SMActivity,
 * which holds the call to run.
 */
open class SMFragment : Fragment() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (activity as? SMActivity)?.let {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, it)
        }
    }
}
