package com.jalbedor.module.base.utils

object SMPathUtils {

    /**
     * The file provider's authority, as the manifest declares it.
     */
    val authority = "com.jalbedor.ivideo.fileprovider"
}
