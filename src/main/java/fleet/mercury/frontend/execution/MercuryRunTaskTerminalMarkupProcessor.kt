/*
 * Marks terminal output lines with a link and routes clicks on them to a subclass. A line is
 * linked only when its run node's request has a run config with a single shared project root and a
 * task type in the constructor's list, and the subclass regex finds a match. Clicks resolve the
 * same request and project root, then pass both, non-null, to the protected onClick overload.
 * Every other kind of output holder gets no markup, and its clicks are passed on.
 */
package fleet.mercury.frontend.execution

import andel.text.TextFragmentCharSequence
import andel.text.TextLine
import andel.text.TextRange

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.common.run.api.requestEntity
import fleet.frontend.run.api.pty.PtyMarkupData
import fleet.frontend.run.api.pty.PtyMarkupProcessor
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.protocol.run.TaskType

import kotlin.text.MatchResult

import noria.NoriaContext
import noria.StateCell
import noria.model.Propagate
import noria.model.components.editor.editorScheme

abstract class MercuryRunTaskTerminalMarkupProcessor(private vararg val type: TaskType) : PtyMarkupProcessor {
  override fun produceMarkupForLine(line: TextLine, outputHolderEntity: PtyOutputSubscriberEntity?): List<PtyMarkupData> {
    return when (outputHolderEntity) {
      is RunNodeEntity -> {
        if (outputHolderEntity.requestEntity?.getProjectRoot() == null) {
          return emptyList()
        }
        // The `!!` cannot fail here, because the null-safe check above returns early when
        // requestEntity is null.
        val isRelevantTaskType = outputHolderEntity.requestEntity!!.runTask.type in type
        if (!isRelevantTaskType) {
          return emptyList()
        }
        val match = findMatchResult(line.asCharSequence()) ?: return emptyList()
        // The whole match becomes the link, not a capture group; a match over characters 6 through
        // 19 gives the inclusive IntRange 6..19 as is.
        listOf(PtyMarkupData(
          targetRange = TextRange(match.range.first..match.range.last),
          style = editorScheme.alwaysVisibleLink))
      }
      else -> emptyList()
    }
  }

  /**
   * Returns null when the line holds nothing to link, which yields an empty markup list.
   */
  protected abstract fun findMatchResult(chars: TextFragmentCharSequence): MatchResult?

  override suspend fun onClick(
    popup: StateCell<((NoriaContext) -> Unit)?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: PtyOutputSubscriberEntity?,
  ): Propagate {
    when (outputHolderEntity) {
      is RunNodeEntity -> {
        // A missing request or project root returns CONTINUE, so the click is left unhandled.
        val projectRoot = outputHolderEntity.requestEntity?.getProjectRoot() ?: return Propagate.CONTINUE
        return onClick(popup, line, targetRange, outputHolderEntity, outputHolderEntity.requestEntity!!, projectRoot)
      }
      else -> return Propagate.CONTINUE
    }
  }

  /**
   * Subclass hook that is reached only after the request entity and project root have both been
   * resolved.
   */
  protected abstract suspend fun onClick(popup: StateCell<((NoriaContext) -> Unit)?>,
                                         line: TextLine,
                                         targetRange: TextRange,
                                         outputHolderEntity: PtyOutputSubscriberEntity?,
                                         runTaskRequestEntity: RunTaskRequestEntity,
                                         projectRootEntity: SharedProjectRootEntity): Propagate

  companion object {
    /**
     * Yields null when the request has no run config or when singleSharedProjectRoot gives none.
     */
    private fun RunTaskRequestEntity.getProjectRoot() = this.runConfigEntity?.singleSharedProjectRoot()
  }
}
