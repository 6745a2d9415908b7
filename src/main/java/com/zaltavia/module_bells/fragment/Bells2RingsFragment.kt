/*
 * Shows up to 100 randomly chosen rings from a bundled JSON asset and lets the user play one at a
 * time. It also has eleven category rows, each opening Bells2ClassifyListActivity with its own key
 * string. The asset is parsed on a background thread and the result is handed to the adapter on
 * the UI thread. Playback state lives in each item's isplay flag and in selectedPosition; the
 * click handler, the AudioPlayer callbacks and onStop all write these and refresh the whole list.
 * Each start or stop of playback is posted on EventBus with code 10002, carrying either the item
 * or an empty string.
 */
package com.zaltavia.module_bells.fragment

import android.net.Uri
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.listener.OnPlayListener
import com.zaltavia.frame.common.event.EventMessage
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.frame.common.utils.MainThreadUtils
import app.core.media.player.AudioPlayer
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_bells.Bells2ClassifyListActivity
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.adapter.Bells2SelectedAdapter
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.module_bells.decoration.Bells2SelectedItemDecoration
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import kotlinx.android.synthetic.main.bells2_fragment_rings.*
import org.greenrobot.eventbus.EventBus

class Bells2RingsFragment:BaseMvvmFragment<ViewDataBinding,HomeViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(): Bells2RingsFragment {
            return Bells2RingsFragment()
        }
    }

    /**
     * Starts empty so the RecyclerView can be bound in initView before the asset is parsed;
     * setList later replaces its contents.
     */
    var adapter = Bells2SelectedAdapter(ArrayList())

    /**
     * Index of the item last tapped, or -1 before any tap; used to clear that item's isplay flag
     * when another item is tapped or the fragment stops.
     */
    private var selectedPosition:Int = -1

    override fun getLayoutId(): Int {
        return R.layout.bells2_fragment_rings
    }

    override fun initView() {
        recycler_list.layoutManager = LinearLayoutManager(requireContext())
        recycler_list.addItemDecoration(Bells2SelectedItemDecoration(DensityUtils.dp2px(20f)))
        recycler_list.adapter = adapter
        // Load the ring list off the main thread and show 100 random entries
        Thread{
            val rings=GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"),BellsData::class.java)
            // shuffled returns a new list in random order, so the shown set differs on each load;
            // take(100) keeps every item if the asset holds fewer than 100.
            val picked = rings.shuffled().take(100)
            // The adapter is touched only from the UI thread, so the parsed list is posted back
            // here.
            MainThreadUtils.runOnUiThread {
                adapter.setList(picked)
            }
        }.start()
        // Clicking an item toggles its playback and stops the previously selected one
        adapter.setOnItemClickListener { adapter, view, position ->

            var isplay = this.adapter.data[position].isplay
            // isplay is read before anything changes, so the end of the handler can flip it; an
            // idle item starts playback, and a playing one stops the player.
            if (!isplay){

                // Clears the previous item's flag so that only the newly tapped item shows as
                // playing.
                if (selectedPosition != -1){
                    this.adapter.data[selectedPosition].isplay = false
                    this.adapter.notifyDataSetChanged()
                }

                EventBus.getDefault().post(EventMessage(10002,this.adapter.data[position]))
                // The stream address is the item's mp3Url appended to a fixed prefix. The
                // callbacks capture position, so they update the tapped item even after
                // selectedPosition moves on.
                AudioPlayer.getInstance().play(context, Uri.parse("http://cdnringbd.shoujiduoduo.com/" + this.adapter.data[position].mp3Url), object :
                    OnPlayListener {
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay","onStop")
                        this@Bells2RingsFragment.adapter.data[position].isplay = false
                        this@Bells2RingsFragment.adapter.notifyDataSetChanged()
                    }
                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay","onComplete")
                        this@Bells2RingsFragment.adapter.data[position].isplay = false
                        this@Bells2RingsFragment.adapter.notifyDataSetChanged()
                        // Only completion posts the empty-string event here; a manual stop posts
                        // it in the else branch below.
                        EventBus.getDefault().post(EventMessage(10002,""))
                    }
                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay","onStart")
                        this@Bells2RingsFragment.adapter.data[position].isplay = true
                        this@Bells2RingsFragment.adapter.notifyDataSetChanged()
                    }
                })

            }else{
                AudioPlayer.getInstance().stop()
                EventBus.getDefault().post(EventMessage(10002,""))
            }

            // Tapping the same item twice leaves the other items untouched; tapping a different
            // one clears the old item's flag in both branches.
            if (selectedPosition != -1&&selectedPosition!=position){
                this.adapter.data[selectedPosition].isplay = false
            }
            // Example: tapping idle item 3 sets it true here before onStart fires, and tapping it
            // again sets it false and stops the player.
            this.adapter.data[position].isplay = !isplay
            this.adapter.notifyDataSetChanged()
            // Recorded after both branches, so the next tap compares against this item.
            selectedPosition = position
        }
    }

    override fun initViewObservable() {

    }

    override fun initListener() {
        // Every row opens the same activity and differs only by the key string passed through
        // ArouterNavigator.
        ll1.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"ndbk")
        }
        ll2.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"gfwy")
        }
        ll3.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"gfhj")
        }
        ll4.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"zsd")
        }
        ll5.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"hhh")
        }
        ll6.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"bxqc")
        }
        ll7.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"ecy")
        }
        ll8.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"yqlh")
        }
        ll9.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"waq")
        }
        ll10.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"la")
        }
        ll11.setOnClickListener {
            ArouterNavigator.navigate(requireContext(),Bells2ClassifyListActivity::class.java,"omgq")
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen clears the last tapped item's flag and stops the player, so the list
        // does not show a stale playing state on return.
        if (selectedPosition != -1){
            this.adapter.data[selectedPosition].isplay = false
            this.adapter.notifyDataSetChanged()
        }
        AudioPlayer.getInstance().stop()
    }
    override fun onBindVariableId(): Int {
        return 0
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    /**
     * The !! throws if getInstance returns null.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory = HomeModelFactory.getInstance(requireActivity().application)!!
}
