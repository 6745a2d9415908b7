package app.core.turntable.presenter.contract

/** The wheel's calls to the backend; the answers come back through [TurntableView]. */
interface TurntablePresenter {
    /** Loads the wheel: spins left, balance, rules and parts. */
    fun requestGameValue()

    /** Ends a spin won on part [awardId]: [multiple] 2 doubles the prize, [times] spins used, [ecpm] of the ad watched. */
    fun finishGame(awardId: Int, multiple: Int, times: Int, ecpm: Int, bigger: Int)
}
