/*
 * A typed wrapper for the Double priority that SwiftTypingHandler takes.
 */
package fleet.mercury.frontend

@JvmInline
value class SwiftTypingHandlerPriority(val priority: Double)
