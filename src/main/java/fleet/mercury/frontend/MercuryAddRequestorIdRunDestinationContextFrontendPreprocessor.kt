/*
 * Stamps every run destination context with a requestor id made from the current dock identity's
 * user id and host id. The run configuration is ignored, and the updated context is returned.
 */
package fleet.mercury.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.dock.api.DockIdentity
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.withRequestorId
import fleet.plugins.runDestination.frontend.api.RunDestinationContextFrontendPreprocessor
import fleet.plugins.runDestination.protocol.RunDestinationContext

object MercuryAddRequestorIdRunDestinationContextFrontendPreprocessor : RunDestinationContextFrontendPreprocessor {
  override suspend fun preprocess(runConfigEntity: RunConfigEntity, context: RunDestinationContext): RunDestinationContext =
    context.withRequestorId(DockIdentity.fromContext().let { RequestorId(it.userId, it.hostId) })
}
