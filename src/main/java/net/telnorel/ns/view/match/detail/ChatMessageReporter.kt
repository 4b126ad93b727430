/*
 * Callback that receives a chat message the user has long-pressed.
 */
package net.telnorel.ns.view.match.detail

import net.telnorel.ns.entity.ChatMessage

interface ChatMessageReporter {
  fun report(message: ChatMessage)
}
