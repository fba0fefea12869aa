// Stand-in for the host platform: the key a remote API is found by.
package fleet.api.topology

import fleet.rpc.RemoteApi

open class ApiKey<A : RemoteApi<*>>
