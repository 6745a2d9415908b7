package com.zaltavia.game_turntable.data

import com.zaltavia.game_turntable.R
import com.zaltavia.utils.Utils
import java.util.Random

/** The winners shown in the wheel's ticker: made up on the phone (masked numbers and prizes), not real users. */
object TurntableVirtualAwardManager {
    class VirtualAward(val name: String, val goodName: String?)

    private const val SIZE = 20
    private var awards: List<VirtualAward>? = null

    @JvmStatic
    fun getAwardList(): List<VirtualAward> = awards ?: create().also { awards = it }

    private fun create(): List<VirtualAward> {
        val prizes = Utils.getAppContext().resources.getStringArray(R.array.turntable_virtual_prizes)
        val random = Random()
        return List(SIZE) {
            val phone = "1" + (3 + random.nextInt(7)) + random.nextInt(10) + "****" + String.format("%04d", random.nextInt(10000))
            VirtualAward(phone, prizes[random.nextInt(prizes.size)])
        }
    }
}
