package com.zaltavia.game_turntable

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaltavia.game_turntable.fragment.TurntableBiggerFragment

/** The lucky wheel's screen, opened from the cookbook and video float windows: the wheel page with a back button. */
@Route(path = "/moduleGameTurntable/TurntableMainActivity")
class TurntableMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.turntable_activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.turntable_container, TurntableBiggerFragment.newInstanceWithArgs(true, 0))
                .commit()
        }
    }
}
