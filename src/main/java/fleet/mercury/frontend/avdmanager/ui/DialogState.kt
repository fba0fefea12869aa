/*
 * A suspend handshake for Compose dialogs: awaitResult shows its input as observable state until
 * close supplies the answer.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CompletableDeferred

/** A dialog that shows [input] while it waits for its answer. */
class DialogState<I, O> {
  var input: I? by mutableStateOf(null)
    private set
  private var answer = CompletableDeferred<O>()

  suspend fun awaitResult(input: I): O {
    // A new deferred on each call, so an earlier answer is never returned again.
    answer = CompletableDeferred()
    this.input = input
    try {
      return answer.await()
    }
    finally {
      // In finally, so the dialog also hides when the wait is cancelled.
      this.input = null
    }
  }

  fun close(result: O) {
    answer.complete(result)
  }
}
