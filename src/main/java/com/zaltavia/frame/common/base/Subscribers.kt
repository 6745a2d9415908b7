package com.zaltavia.frame.common.base

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// The screens declare @Subscribe handlers but never register themselves: the base classes do it for them.
// EventBus.register throws for a class without handlers, so only classes that have one are registered.

internal fun registerSubscriber(target: Any) {
    val bus = EventBus.getDefault()
    if (!bus.isRegistered(target) && target.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
        bus.register(target)
    }
}

internal fun unregisterSubscriber(target: Any) {
    val bus = EventBus.getDefault()
    if (bus.isRegistered(target)) bus.unregister(target)
}
