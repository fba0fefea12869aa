// Stand-in for the host platform: its persistent list.
package fleet.util.bifurcan

typealias List<T> = kotlin.collections.List<T>
