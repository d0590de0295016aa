// Stand-in for Cobblemon's EventObservable and Cancelable, for running the mods without the game.
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority
import java.util.function.Consumer

/** An event's subscribers, called in priority order (then in order of subscribing) on each post. */
class EventObservable<T> {
    private val subscribers = mutableListOf<Pair<Priority, Consumer<T>>>()

    @JvmOverloads
    fun subscribe(priority: Priority = Priority.NORMAL, handler: Consumer<T>) {
        subscribers += priority to handler
        subscribers.sortBy { it.first }
    }

    /** Calls every subscriber with the event, as Cobblemon posts it. */
    fun post(event: T) = subscribers.toList().forEach { it.second.accept(event) }
}

/** An event a subscriber can cancel; whoever posted it then does not go on. */
abstract class Cancelable {
    var isCanceled = false
        private set

    fun cancel() { isCanceled = true }
}
