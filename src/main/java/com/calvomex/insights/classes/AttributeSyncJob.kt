/*
 * Copies the fetched attribute list into the local attribute table, adding only ids not already
 * stored, then logs the table size and launch flag and calls the manager's session check.
 */
package com.calvomex.insights.classes

import android.util.Log
import repository.AttributeRepository
import com.calvomex.insights.networkservices.responses.AttributeListResponse
import entity.AttributeEntity
import utils.DeviceIdentityHolder

internal class AttributeSyncJob(
    private val response: AttributeListResponse?,
    private val manager: EventManager
) {

    suspend fun run() {
        try {
            // Store every attribute that is not yet in the local database
            response?.data!!.forEach { (_, value) ->
                val attribute = AttributeEntity(
                    value.id,
                    value.name,
                    value.should_set_identity
                )
                if (EventManager.database.attributeDao.getById(value.id).isEmpty()) {
                    AttributeRepository().upload(attribute)
                }
            }
            EventManager.database.attributeDao.apply {
                Log.d(manager.logTag, "Total attributes are ${getAll().size}")
            }
            Log.d(manager.logTag, "App launched = ${DeviceIdentityHolder.state.isAppLaunched()}")
            // Reached only when the whole loop finished without throwing.
            manager.checkSession()
        } catch (e: Exception) {
            manager.exceptionLog(e, "getListOfAttribute")
        }

    }
}
