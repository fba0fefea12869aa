// Stand-in for the host platform: markup (links) over a terminal's output lines.
package fleet.frontend.run.api.pty

import andel.text.*
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import noria.*
import noria.model.Propagate

data class PtyMarkupData(val targetRange: TextRange, val style: String)

interface PtyMarkupProcessor {
  fun produceMarkupForLine(line: TextLine, outputHolderEntity: PtyOutputSubscriberEntity?): List<PtyMarkupData>

  suspend fun onClick(
    popup: StateCell<((NoriaContext) -> Unit)?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: PtyOutputSubscriberEntity?,
  ): Propagate
}
