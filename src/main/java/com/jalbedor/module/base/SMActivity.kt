package com.jalbedor.module.base

import androidx.appcompat.app.AppCompatActivity
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of the app's activities. premission() leaves in mPermissionCall what to run once the asked
 * permissions are granted.
 */
open class SMActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    var mPermissionCall: Runnable? = null

    // The permissions of the result being handed on. Set before super, which passes a fragment's
    // results on to that fragment.
    private var mAsked: Array<out String> = arrayOf()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mAsked = permissions
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // A partial grant is reported here too (before the denied part): run only when nothing
        // asked is missing. The call is cleared first, so it runs once.
        if (perms.containsAll(mAsked.asList())) {
            val call = mPermissionCall
            mPermissionCall = null
            call?.run()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        mPermissionCall = null
    }
}
