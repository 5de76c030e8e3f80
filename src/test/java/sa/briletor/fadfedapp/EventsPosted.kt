package sa.briletor.fadfedapp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The events of [type] posted on the old generation's EventBus while it is registered. */
class EventsPosted<T>(private val type: Class<T>) {
    private val events = mutableListOf<T>()

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun on(event: Any) {
        if (type.isInstance(event)) synchronized(events) { events.add(type.cast(event)) }
    }

    fun list(): List<T> = synchronized(events) { events.toList() }

    fun stop() = EventBus.getDefault().unregister(this)
}
