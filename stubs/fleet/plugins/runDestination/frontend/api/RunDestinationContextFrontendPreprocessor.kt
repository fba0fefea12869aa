// Stand-in for the host platform: where a run goes, and what may change it before it starts.
package fleet.plugins.runDestination.frontend.api

import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.protocol.RunDestinationContext

interface RunDestinationContextFrontendPreprocessor {
  suspend fun preprocess(runConfigEntity: RunConfigEntity, context: RunDestinationContext): RunDestinationContext
}
