package app.core.turntable.presenter.contract

import com.zaltavia.game_turntable.data.GameFinishResult
import com.zaltavia.game_turntable.data.GameValueBiggerResult
import com.zaltavia.game_turntable.data.GameValueResult

/** What the wheel's page is told by its presenter. */
interface TurntableView {
    fun setPresenter(presenter: TurntablePresenter)

    /** The backend refused the call (its message). */
    fun onError(msg: String?)

    /** The call did not reach the backend. */
    fun onFailure(msg: String?)

    fun onGameValueBigger(gameValueResult: GameValueBiggerResult)

    fun onGameFinish(result: GameFinishResult)

    fun onGameValue(gameValueResult: GameValueResult)
}
