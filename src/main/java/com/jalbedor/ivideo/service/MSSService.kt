package com.jalbedor.ivideo.service

import android.service.notification.NotificationListenerService

import com.google.common.eventbus.EventBus

/**
 * The app's notification listener (MorePermission.canNotification asks the user to enable it).
 */
class MSSService : NotificationListenerService() {

    companion object {
        val event = EventBus()
    }
}
