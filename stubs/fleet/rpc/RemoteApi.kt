// Stand-in for the host platform: an API served by another process.
package fleet.rpc

interface RemoteApi<M>
