// Stand-in for the host platform: what a click handler runs in.
package noria.ui.events

import noria.model.ActionContext

class HandlerScope(val actionContext: ActionContext)
