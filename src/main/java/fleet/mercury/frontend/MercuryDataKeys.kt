/*
 * Defines derived data keys that find a remote API service from an action context, either through
 * the project root of the focused files or through the focused editor's document. It exposes two
 * such keys, for the Xcode project model and Avd manager APIs.
 */
package fleet.mercury.frontend

import fleet.api.topology.ApiKey
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.findProjectRoots
import fleet.common.fs.projectServices
import fleet.common.services.documentServices
import fleet.common.topology.Service
import fleet.frontend.actions.FleetDataKeys
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.rpc.RemoteApi
import noria.model.ActionContext
import noria.model.DerivedDataKey
import noria.model.FocusDataKey

/**
 * Passing no configurator ids switches the lookup from project roots to the editor document. Each
 * returned entry keeps the source key's focus layer index and weight.
 */
private fun <A : RemoteApi<*>> serviceDerivedDataKey(
  apiKey: ApiKey<A>,
  vararg configuratorIds: ConfiguratorId,
): DerivedDataKey<Service<A>> {
  return object : DerivedDataKey<Service<A>>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Service<A>>> {
      if (configuratorIds.isNotEmpty()) {
        // Services of the first project root among the context files that matches the configurators
        val (files, focusLayerIndex, weight) = FleetDataKeys.files.getWeighted(map) ?: return emptyList()
        val computedServiceRoot = files
          .firstNotNullOfOrNull { findProjectRoots(it.fileAddress, *configuratorIds).firstOrNull() } ?: return emptyList()
        return projectServices(apiKey, computedServiceRoot).map { ActionContext.Data(it, focusLayerIndex, weight) }
      }
      else {
        // Without configurators, services come from the focused editor's document
        val (editorEntity, focusLayerIndex, weight) = FleetDataKeys.editorEntity.getWeighted(map) ?: return emptyList()
        return documentServices(apiKey, editorEntity).map { ActionContext.Data(it, focusLayerIndex, weight) }
      }
    }

  }
}

/** The plug-in's remote APIs, served for the focused files' project roots. */
object MercuryDataKeys {
  val xcodeProjectModelApi = serviceDerivedDataKey(XcodeProjectModelApi, XCODE_CONFIGURATOR_ID)
  val avdManagerApi = serviceDerivedDataKey(MercuryAvdManagerApi, ANDROID_CONFIGURATOR_ID)
}
