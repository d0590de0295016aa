// Stand-in for Cobblemon's EventObservable and Cancelable, for running the mods without the game.
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority
import java.util.function.Consumer
import org.slf4j.LoggerFactory

/** An event's subscribers, called in priority order (then in order of subscribing) on each post. */
class EventObservable<T> {
    private val subscribers = mutableListOf<Pair<Priority, Consumer<T>>>()

    @JvmOverloads
    fun subscribe(priority: Priority = Priority.NORMAL, handler: Consumer<T>) {
        subscribers += priority to handler
        subscribers.sortBy { it.first }
    }

    /** Calls every subscriber with the event, as Cobblemon posts it; one that throws is logged and the rest go on. */
    fun post(event: T) = subscribers.toList().forEach {
        try {
            it.second.accept(event)
        } catch (e: RuntimeException) {
            LoggerFactory.getLogger("Cobblemon").error("Event subscriber failed", e)
        }
    }
}

/** An event a subscriber can cancel; whoever posted it then does not go on. */
abstract class Cancelable {
    var isCanceled = false
        private set

    fun cancel() { isCanceled = true }
}
