/*
 * A web screen whose address comes from the privacy dialog's link table, not from its intent.
 */
package com.jalbedor.module.three.service

import com.alibaba.android.arouter.facade.annotation.Route
import com.jalbedor.module.three.dialog.CommonPrivacyPolicyDialog
import com.jalbedor.module.three.web.WebActivity

/**
 * Shows the service agreement chosen by CommonPrivacyPolicyDialog.CommonDialogUserLink.
 */
@Route(path = "/three/service")
class ServiceActivity : WebActivity() {

    /**
     * Replaces the "uri" extra that WebActivity would read.
     */
    override fun url(): String? =
        CommonPrivacyPolicyDialog.usersLink[CommonPrivacyPolicyDialog.CommonDialogUserLink]
}
