package app.base.module.task

import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.frame.common.event.EventMessage
import org.greenrobot.eventbus.EventBus

/** The task center: a task tab's tap is recorded with the backend; open() shows the home shell's task-center tab. */
object TaskCenter {
    fun record(salveId: Int) {
        callApi(mapOf("salve_id" to salveId), RetrofitManager.getInstance().getCommonService()::recordTask) {}
    }

    /** MainActivity selects the task-center tab on event 3001. */
    fun open() {
        EventBus.getDefault().post(EventMessage<Any>(3001))
    }
}
