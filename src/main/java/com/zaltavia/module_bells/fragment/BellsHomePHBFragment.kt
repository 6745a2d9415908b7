/*
 * Shows the bundled rings sorted by play count, highest first, in a list that plays a ring on tap.
 * The RingListPlayer made in onViewCreated sets the recycler's layout manager and adapter itself.
 * onStop stops the shared audio player, so sound ends when the page leaves view.
 */
package com.zaltavia.module_bells.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.media.player.AudioPlayer
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.adapter.RingListPlayer

/** The ranking page of the bells home: every ring, most played first, playing on tap. */
class BellsHomePHBFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bells_fragment_bells_home_j_x_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        RingListPlayer(view.findViewById<RecyclerView>(R.id.mRecyclerView)) { rings -> rings.sortedByDescending { it.playCnt } }
    }

    override fun onStop() {
        super.onStop()
        AudioPlayer.getInstance().stop()
    }
}
