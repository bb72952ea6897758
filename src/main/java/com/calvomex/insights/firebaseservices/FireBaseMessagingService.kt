package com.calvomex.insights.firebaseservices

import com.calvomex.insights.classes.EventManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The SDK's Firebase messaging service: it hands each push to EventManager.calvomexNotification
 * and each new token to EventManager.firebaseToken.
 */
class FireBaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        EventManager().calvomexNotification(remoteMessage, this)
    }

    override fun onNewToken(token: String) {
        EventManager().firebaseToken(token, this)
    }
}
