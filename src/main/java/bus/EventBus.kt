package bus

/**
 * The app's event bus: greenrobot's default EventBus.
 */
object EventBus {
    fun instance(): org.greenrobot.eventbus.EventBus = org.greenrobot.eventbus.EventBus.getDefault()
}
