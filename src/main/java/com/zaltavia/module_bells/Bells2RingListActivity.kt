package com.zaltavia.module_bells

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.media.player.AudioPlayer
import com.zaltavia.frame.common.mvvm.BaseActivity
import com.zaltavia.module_bells.adapter.Bells2RankAdapter
import com.zaltavia.module_bells.adapter.RingListPlayer
import com.zaltavia.module_bells.data.BellsData

/** A titled screen with one list of rings that play on tap. */
abstract class Bells2RingListActivity : BaseActivity() {
    abstract fun title(): String

    abstract fun pick(rings: List<BellsData>): List<BellsData>

    override fun getLayoutId(): Int = R.layout.bells2_activity_ring_list

    override fun initView() {
        findViewById<TextView>(R.id.bells2_list_title).text = title()
        findViewById<TextView>(R.id.bells2_list_back).setOnClickListener { finish() }
        RingListPlayer(findViewById<RecyclerView>(R.id.bells2_list_recycler)) { pick(it) }
    }

    override fun onStop() {
        super.onStop()
        AudioPlayer.getInstance().stop()
    }
}

/** The rings of one category code (extra "obj"), e.g. "ndbk" from the rings page or "rlb" from a rank tile. */
class Bells2ClassifyListActivity : Bells2RingListActivity() {
    private val code: String get() = intent.getStringExtra("obj") ?: ""

    override fun title(): String = NAMES[code] ?: "铃声"

    override fun pick(rings: List<BellsData>): List<BellsData> = rings.filter { it.categoryId == code }

    companion object {
        private val NAMES = Bells2RankAdapter.RANK_NAMES + mapOf(
            "mrtj" to "每日推荐", "ndbk" to "年度爆款", "gfwy" to "古风雅韵", "gfhj" to "古风画卷", "zsd" to "钢琴时光",
            "hhh" to "搞笑铃声", "bxqc" to "不羁青春", "ecy" to "二次元", "yqlh" to "游戏", "waq" to "情歌", "la" to "轻音乐",
            "omgq" to "欧美金曲"
        )
    }
}

/** Every ring, most played first. */
class Bells2RankActivity : Bells2RingListActivity() {
    override fun title(): String = "排行榜"

    override fun pick(rings: List<BellsData>): List<BellsData> = rings.sortedByDescending { it.playCnt }
}
