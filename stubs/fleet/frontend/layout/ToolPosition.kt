// Stand-in for the host platform: where a tool view goes.
package fleet.frontend.layout

enum class ToolPosition { RightPanel }
