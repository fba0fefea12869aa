// Stand-in for the host platform: what reads a terminal's output.
package fleet.common.run.api.output

import fleet.kernel.Entity

abstract class PtyOutputSubscriberEntity : Entity()
