/*
 * Shows a home screen with two ViewPager pages and matching tabs, under a header that shows one
 * ring's picture, name and play/stop icon. On first load, a random ring is read from a bundled
 * JSON asset on a worker thread and shown on the main thread. The next button repeats that pick
 * and plays it, and an EventBus message can switch the header to a ring picked elsewhere. Playback
 * goes through the shared AudioPlayer, whose start, stop and complete callbacks swap the icon, set
 * the shared playing flag, and start or dispose a one-second RxJava timer that advances progress.
 * The play icon passes progress back to playFrom, and duration and mp3Url always hold the ring
 * loaded last.
 */
package com.zaltavia.module_bells.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import app.audio.listener.OnPlayListener
import com.zaltavia.frame.common.adapter.MyFrageStatePagerAdapter
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.frame.common.utils.MainThreadUtils
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.Utils
import app.core.media.player.AudioPlayer
import com.zaltavia.utils.picture.GlideEngine

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Bells2HomeFragment : BaseMvvmFragment<ViewDataBinding, HomeViewModel>() {

    /**
     * Holds the running one-second tick subscription. Stop and complete callbacks dispose it, so
     * progress stays at its last tick and a later start can count on from there.
     */
    var timerDisposable: Disposable? = null
    /**
     * Counts the seconds played of the current ring, as written by the timer. The play icon passes
     * it to playFrom to resume, and startProgressTimer uses it as the first value to emit.
     */
    var progress = 0
    /**
     * Holds the current ring's length, parsed from its duration string. It is the upper bound for
     * the progress ticks.
     */
    var duration: Long = 0
    /**
     * Holds the path part of the current ring, appended to a fixed remote host to build the stream
     * Uri. The click handlers read it at click time, so a listener set earlier plays whichever
     * ring was loaded last.
     */
    var mp3Url = ""

    companion object {
        /**
         * Lives in the companion object, so one flag is shared by every instance of this fragment
         * and visible to Java as a static. Each play icon handler uses it to choose between
         * starting and stopping.
         */
        @JvmStatic
        var playing: Boolean = false

        @JvmStatic
        fun createFragment(): Bells2HomeFragment {
            return Bells2HomeFragment()
        }
    }


    /**
     * 随机切换一首铃声并直接播放
     */
    @SuppressLint("SetTextI18n")
    private fun playRandomRing() {
        // A new ring starts from zero. Without this, a later playFrom would resume at the previous
        // ring's offset. The old ring's ticks stop first, so none of them overwrites the zero.
        timerDisposable?.dispose()
        progress = 0
        Thread {
            // Reading and parsing the asset runs off the main thread; the Views are only touched
            // inside runOnMain below.
            var rings: List<BellsData> = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            // Shuffling and taking one picks a single random ring. An empty list gives an empty
            // result, and rings[0] then throws IndexOutOfBoundsException on the main thread.
            rings = rings.shuffled().take(1)
            MainThreadUtils.runOnMain {
                // The fragment's view may be gone by the time the worker finishes, and requireView
                // would then throw, so the update is dropped.
                if (view == null) return@runOnMain
                GlideEngine.createGlideEngine().loadImage(requireContext(), rings[0].headUrl, requireView().findViewById(R.id.iv_head))
                val tv_current_name = requireView().findViewById<TextView>(R.id.tv_current_name)
                tv_current_name.text = rings[0].name + "-" + rings[0].artist
                // A duration that is not a whole number makes parseLong throw
                // NumberFormatException before mp3Url or playback change.
                duration = java.lang.Long.parseLong(rings[0].duration)
                mp3Url = rings[0].mp3Url
                // Uses play rather than playFrom, so the new ring starts from its beginning,
                // matching the progress reset above.
                AudioPlayer.getInstance().play(this.context, Uri.parse("http://cdnringbd.shoujiduoduo.com/$mp3Url"), object : OnPlayListener {
                    // Stop and complete both restore the play icon and freeze progress by
                    // disposing the timer.
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        playing = false
                        Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                        if (timerDisposable != null)
                            timerDisposable!!.dispose()
                    }

                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        playing = false
                        Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                        if (timerDisposable != null)
                            timerDisposable!!.dispose()
                    }

                    // The timer starts only once playback has actually started, so time spent
                    // loading the stream is not counted as progress.
                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        Glide.with(requireContext()).load(R.mipmap.bells_home_stop).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                        startProgressTimer()
                        playing = true
                    }
                })
            }
        }.start()


    }

    fun startProgressTimer() {
        // Emits progress up to duration - 1, first after one second, then once a second, so a
        // resumed ring counts on from where it stopped. For duration 30, progress runs 0, 1, ... 29.
        // A duration of 0 completes without emitting, and a negative duration makes intervalRange
        // throw.
        timerDisposable = Flowable.intervalRange(progress.toLong(), duration - progress, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { increase -> progress = increase.toInt() }
                .subscribe()
    }


    override fun getLayoutId(): Int {
        return R.layout.bells2_fragment_home
    }


    /**
     * Sets fake bold on the view's paint and asks for a redraw from any thread. A null view is
     * ignored, and any exception is swallowed.
     */
    private fun setTextBold(textView: TextView?, isBold: Boolean) {
        try {
            if (textView != null) {
                val textPaint = textView.paint
                textPaint?.isFakeBoldText = isBold
                textView.postInvalidate()
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLazyLoad() {
        // OkGo, which the ring downloads go through, is initialised before this screen is used.
        OkGo.getInstance().init(Utils.getApplication())
        // Same random pick as playRandomRing, but it only fills the header and wires the buttons;
        // nothing plays until the icon is tapped.
        Thread {
            var rings: List<BellsData> = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            rings = rings.shuffled().take(1)
            MainThreadUtils.runOnMain {
                if (view == null) return@runOnMain
                GlideEngine.createGlideEngine().loadImage(requireContext(), rings[0].headUrl, requireView().findViewById(R.id.iv_head))
                val tv_current_name = requireView().findViewById(R.id.tv_current_name) as TextView
                tv_current_name.text = rings[0].name + "-" + rings[0].artist
                duration = java.lang.Long.parseLong(rings[0].duration)
                mp3Url = rings[0].mp3Url
                val mPlayIcon = requireView().findViewById(R.id.iv_current_play) as ImageView
                // Toggles playback on tap: when not playing, it resumes from progress through
                // playFrom; otherwise it stops the player. In the stop branch the flag is left to
                // the player's onStop callback.
                mPlayIcon.setOnClickListener {
                    if (!playing) {
                        AudioPlayer.getInstance().playFrom(this.context, progress, Uri.parse("http://cdnringbd.shoujiduoduo.com/$mp3Url"), object : OnPlayListener {
                            override fun onStop(uri: Uri?) {
                                LogUtils.e("startPlay", "onStop")
                                Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                                playing = false
                                if (timerDisposable != null)
                                    timerDisposable!!.dispose()

                            }

                            override fun onComplete(uri: Uri?) {
                                LogUtils.e("startPlay", "onComplete")
                                Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                                playing = false
                                if (timerDisposable != null)
                                    timerDisposable!!.dispose()
                            }

                            override fun onStart(uri: Uri?) {
                                LogUtils.e("startPlay", "onStart")
                                startProgressTimer()
                                Glide.with(requireContext()).load(R.mipmap.bells_home_stop).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                                playing = true
                            }
                        })
                    } else {
                        AudioPlayer.getInstance().stop()
                        Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                    }
                }
                val next = requireView().findViewById(R.id.iv_next) as ImageView
                // Every tap on next reloads the asset and picks again; the play listener above
                // picks the new ring up through mp3Url.
                next.setOnClickListener { playRandomRing() }
            }
        }.start()
    }



    override fun initData() {


    }

    override fun initListener() {

        // tabs and tabImages are parallel arrays, indexed by pager position, so each must have one
        // entry per page of the adapter set in initView.
        val tabs = arrayOf<TextView>(
            requireView().findViewById<View>(R.id.tvTab1) as TextView,
            requireView().findViewById<View>(R.id.tvTab2) as TextView
        )
        val tabImages = arrayOf<View>(
            requireView().findViewById<View>(R.id.img_tab1),
            requireView().findViewById<View>(R.id.img_tab2)
        )
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewpager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Resets every tab to the unselected colour, not bold and with its indicator INVISIBLE
            // (which still takes its space), then highlights only the selected one. For position
            // 1, tab 2 gets the selected colour, bold text and a visible indicator. The listener
            // is not called for the page shown first, so that look comes from the layout.
            override fun onPageSelected(position: Int) {
                (requireView().findViewById<View>(R.id.tvTab1) as TextView).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.unselected
                    )
                )
                (requireView().findViewById<View>(R.id.tvTab2) as TextView).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.unselected
                    )
                )
                for (i in tabs.indices) {
                    tabs[i].setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.unselected
                        )
                    )
                    setTextBold(tabs[i], false)
                    tabImages[i].visibility = View.INVISIBLE
                }
                tabImages[position].visibility = View.VISIBLE
                tabs[position].setTextColor(ContextCompat.getColor(requireContext(), R.color.selected))
                setTextBold(tabs[position], true)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        val tab1 = requireView().findViewById<LinearLayout>(R.id.tab_1);
        // A smooth setCurrentItem triggers onPageSelected, so tapping a tab restyles the tabs the
        // same way a swipe does.
        tab1.setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, true)

        }

        val tab2 = requireView().findViewById<LinearLayout>(R.id.tab_2);
        tab2.setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, true)

        }

    }

    override fun initView() {
        // The list order fixes the page positions, 0 and 1, that the tab clicks and the tab arrays
        // rely on.
        val mFragmentList: ArrayList<Fragment> = ArrayList()
        mFragmentList.add(Bells2RecommendFragment())     //推荐
        mFragmentList.add(Bells2RingsFragment())     //铃声

        val pager = requireView().findViewById<ViewPager>(R.id.viewpager);
        // A limit equal to the page count keeps both pages created while the other one is on
        // screen.
        pager.offscreenPageLimit = (mFragmentList.size)
        // The child fragment manager nests the pages in this fragment's lifecycle.
        val adapter = MyFrageStatePagerAdapter(getChildFragmentManager(), mFragmentList);
        pager.setAdapter(adapter)


        Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play));

    }

    override fun getTitleBarId() = 0

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory =
        HomeModelFactory.getInstance(requireActivity().application)!!

    /**
     * Runs on the main thread, so the Views and the shared state can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onEvent(event: EventMessage<Any>) {
        when (event.code) {
            10002 -> {
                // A ring sent in the event replaces the header's ring: the stop icon shows at
                // once, progress goes back to 0, the current sound is stopped, and the new ring
                // plays from the start.
                if (event.data is BellsData) {
                    val mData = event.data as BellsData
                    Glide.with(requireContext()).load(R.mipmap.bells_home_stop).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                    GlideEngine.createGlideEngine().loadImage(requireContext(), mData.headUrl, requireView().findViewById(R.id.iv_head))
                    duration = java.lang.Long.parseLong(mData.duration)
                    mp3Url = mData.mp3Url
                    val tv_current_name = requireView().findViewById(R.id.tv_current_name) as TextView
                    tv_current_name.text = mData.name + "-" + mData.artist
                    progress = 0
                    AudioPlayer.getInstance().stop()
                    AudioPlayer.getInstance().playFrom(this.context, progress, Uri.parse("http://cdnringbd.shoujiduoduo.com/$mp3Url"), object : OnPlayListener {
                        override fun onStop(uri: Uri?) {
                            LogUtils.e("startPlay", "onStop")
                            playing = true
                        }

                        override fun onComplete(uri: Uri?) {
                            LogUtils.e("startPlay", "onComplete")
                            Glide.with(requireView().findViewById<ImageView>(R.id.iv_current_play)).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                            playing = false
                            if (timerDisposable != null)
                                timerDisposable!!.dispose()
                        }

                        override fun onStart(uri: Uri?) {
                            LogUtils.e("startPlay", "onStart")
                            startProgressTimer()
                            Glide.with(requireView().findViewById<ImageView>(R.id.iv_current_play)).load(R.mipmap.bells_home_stop).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                            playing = true
                        }
                    })
                    // Setting a new listener replaces the one from onLazyLoad. Unlike that one,
                    // its stop branch also clears playing right away.
                    val mPlayIcon = requireView().findViewById(R.id.iv_current_play) as ImageView
                    mPlayIcon.setOnClickListener {
                        if (!playing) {
                            AudioPlayer.getInstance().playFrom(this.context, progress, Uri.parse("http://cdnringbd.shoujiduoduo.com/$mp3Url"), object : OnPlayListener {
                                override fun onStop(uri: Uri?) {
                                    LogUtils.e("startPlay", "onStop")
                                    Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                                    playing = false
                                    if (timerDisposable != null)
                                        timerDisposable!!.dispose()

                                }

                                override fun onComplete(uri: Uri?) {
                                    LogUtils.e("startPlay", "onComplete")
                                    Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                                    playing = false
                                    if (timerDisposable != null)
                                        timerDisposable!!.dispose()
                                }

                                override fun onStart(uri: Uri?) {
                                    LogUtils.e("startPlay", "onStart")
                                    startProgressTimer()
                                    Glide.with(requireContext()).load(R.mipmap.bells_home_stop).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                                    playing = true
                                }
                            })
                        } else {
                            AudioPlayer.getInstance().stop()
                            playing = false
                            Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                        }
                    }
                } else if (event.data is String) {
                    // An empty string puts the header into its stopped state without touching the
                    // player. Non-empty strings and other data types are ignored.
                    if ((event.data as String).isEmpty()) {
                        Glide.with(requireView().findViewById<ImageView>(R.id.iv_current_play)).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
                        playing = false
                        if (timerDisposable != null)
                            timerDisposable!!.dispose()

                    }
                }
            }
        }
    }


    /**
     * Leaving the screen stops both the sound and the progress ticks, and marks the header stopped
     * (a picked ring plays through its list's player, whose stop the header does not hear).
     */
    override fun onStop() {
        super.onStop()
        // Stopping the player first, then forcing the flag, icon and timer, leaves the header
        // stopped even when the player does not call back.
        AudioPlayer.getInstance().stop()
        playing = false
        Glide.with(requireContext()).load(R.mipmap.bells_home_play).into(requireView().findViewById<ImageView>(R.id.iv_current_play))
        if (timerDisposable != null)
            timerDisposable!!.dispose()

    }


}
