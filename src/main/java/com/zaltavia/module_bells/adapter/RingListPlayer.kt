package com.zaltavia.module_bells.adapter

import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.listener.OnPlayListener
import app.core.media.player.AudioPlayer
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.ResUtils

/**
 * A list of bundled rings where a tap plays a ring and a second tap stops it, for the ranking and category
 * screens; [pick] chooses the rings from the whole list, off the main thread.
 */
class RingListPlayer(private val recyclerView: RecyclerView, pick: (List<BellsData>) -> List<BellsData>) {
    val adapter = Bells2SelectedAdapter(ArrayList())

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> toggle(adapter.data[position]) }
        Thread {
            val rings = pick(GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java))
            recyclerView.post { adapter.setList(rings) }
        }.start()
    }

    private fun toggle(ring: BellsData) {
        if (ring.isplay) {
            AudioPlayer.getInstance().stop()
            return
        }
        AudioPlayer.getInstance().play(recyclerView.context, Uri.parse(HOST + ring.mp3Url), object : OnPlayListener {
            override fun onStart(uri: Uri?) = mark(true)
            override fun onStop(uri: Uri?) = mark(false)
            override fun onComplete(uri: Uri?) = mark(false)

            private fun mark(playing: Boolean) {
                ring.isplay = playing
                adapter.notifyDataSetChanged()
            }
        })
    }

    companion object {
        const val HOST = "http://cdnringbd.shoujiduoduo.com/"
    }
}
