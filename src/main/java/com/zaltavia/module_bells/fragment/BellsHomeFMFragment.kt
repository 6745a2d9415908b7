/*
 * Shows one randomly picked ring from a JSON asset list, plays it, and can set it as the alarm,
 * phone or notification sound. loadRingData parses the asset on a worker thread, then
 * showRandomRing fills the cover, title, artist, total time and seek-bar range and resets
 * progress. togglePlay starts or stops the shared AudioPlayer from the saved progress. Its onStart
 * callback starts a once-a-second timer that writes back into progress, so a paused ring resumes
 * from the last tick. The click listeners change isPlaying only after togglePlay returns, so
 * togglePlay reads the state from before the tap.
 */
package com.zaltavia.module_bells.fragment

import android.media.RingtoneManager
import android.net.Uri

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_bells.R
import com.zaltavia.module_bells.data.BellsData
import com.zaltavia.module_bells.mvvm.factory.HomeModelFactory
import com.zaltavia.module_bells.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.DateUtils
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.ResUtils
import com.zaltavia.utils.Utils
import com.zaltavia.utils.picture.GlideEngine
import com.zaltavia.view.dialog.LoadingDialog

import com.zaltavia.frame.common.utils.MainThreadUtils
import app.core.media.player.AudioPlayer
import com.zaltavia.utils.RingUtils
import app.audio.listener.OnPlayListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.bells_fragment_bells_home_fm.*

class BellsHomeFMFragment : BaseMvvmFragment<ViewDataBinding, HomeViewModel>() {

    override fun initViewObservable() {}

    override fun getLayoutId(): Int = R.layout.bells_fragment_bells_home_fm
    override fun onBindVariableId(): Int = 0

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The factory is shared through getInstance, and the !! throws if it returns null.
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    companion object {
        @JvmStatic
        fun newInstance() = BellsHomeFMFragment()
    }

    // Set once by loadRingData. showRandomRing needs it non-null and non-empty.
    var playlist: List<BellsData>? = null
    // Built by showRandomRing and used both as the playback source and as the download source.
    var currentUrl: String = ""
    // Flipped by the listeners after togglePlay runs, and cleared by onComplete and onStop.
    var isPlaying = false

    override fun initData() {
        loadRingData()
    }

    override fun initView() {

    }



    // Handle of the running timer, disposed when playback stops, completes or the fragment stops.
    var progressDisposable: Disposable? = null
    // Length of the current ring in seconds. It bounds both the timer and the seek bar.
    var duration = 0L
    // Last elapsed second, reset to 0 for each new ring and passed to playFrom as the start
    // position.
    var progress = 0

    // Ticks once per second to advance the seek bar and elapsed time while playing
    fun startProgressTimer() {
        // Emits progress to duration-1, first one second after subscribing and then every second,
        // so a resumed ring counts on from where it stopped. With duration 30 the last tick is 29,
        // so the bar stops one step short of its max.
        progressDisposable = Flowable.intervalRange(progress.toLong(), duration - progress, 1, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { seconds ->
                seekbar.progress = seconds.toInt()
                tv_time.text = DateUtils.durationFormat(seconds.toInt())
                progress = seconds.toInt()
            }.subscribe()
    }

    override fun initListener() {
        img_dislike.setOnClickListener { }
        // togglePlay sees the old value, so a paused ring starts and a playing one stops, and only
        // then is the flag flipped.
        img_play_state.setOnClickListener {
            togglePlay()
            isPlaying = !isPlaying
        }
        img_next.setOnClickListener {
            // Forcing false makes togglePlay take its start branch for the new ring, and since
            // progress is now 0 it plays from the beginning.
            isPlaying = false
            showRandomRing()
            togglePlay()
            isPlaying = true
        }
        // The displayed title becomes the file name, so each distinct title is downloaded once and
        // then reused.
        btnAlarmRing.setOnClickListener { downloadAndSetRing(RingtoneManager.TYPE_ALARM, currentUrl, tv_title.text.toString()) }
        btnRing.setOnClickListener { downloadAndSetRing(RingtoneManager.TYPE_RINGTONE, currentUrl, tv_title.text.toString()) }
        btnSMSRing.setOnClickListener { downloadAndSetRing(RingtoneManager.TYPE_NOTIFICATION, currentUrl, tv_title.text.toString()) }
        img_like.setOnClickListener {
            // The icon is chosen from the old value before the flag flips, so false shows the "on"
            // icon.
            img_like.setImageResource(if (!isLiked) R.mipmap.bells_fm_icon_like_on else R.mipmap.bells_fm_icon_like)
            isLiked = !isLiked
        }
    }
    var isLiked = false

    // Downloads the ring into the app's "Rings" folder once, then applies it as the given ring type
    fun downloadAndSetRing(type: Int, url: String, filename: String) {
        // Files are keyed by title: the title Bell gives Rings/Bell.mp3, and an existing file
        // skips the network.
        val dir = Utils.getAppContext().getExternalFilesDir("Rings")
        val file = File(dir, "${filename}.mp3")
        if (!file.exists()) {
            // The download goes to a temporary name in the same folder and is renamed only on
            // success, so the exists check never sees a half-written file under the final name.
            val part = File.createTempFile(file.name, null, dir)
            OkGo.get<File>(url).execute(object : FileCallback(dir.toString(), part.name) {
                override fun onSuccess(response: Response<File>?) {
                    part.renameTo(file)
                    // The ring is applied only after the file sits under its final name.
                    RingUtils.setRing(activity,type,file.getAbsolutePath())
                }
            })
        } else {
            RingUtils.setRing(requireActivity(),type,file.getAbsolutePath())
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen stops the player and the timer, but progress is kept for the next
        // start.
        AudioPlayer.getInstance().stop()
        progressDisposable?.dispose()
        isPlaying = false
    }

    fun loadRingData() {
        // Parsing runs on a plain thread, and the result is posted back because showRandomRing
        // touches views.
        Thread {
            playlist = GsonUtil.GsonToList(ResUtils.getAssets("ring-data.json"), BellsData::class.java)
            MainThreadUtils.runOnUiThread {
                showRandomRing()
            }
        }.start()
    }

    fun showRandomRing() {
        // Shuffling a copy and taking its first element yields one random ring. A null or empty
        // list throws here.
        val song = playlist?.shuffled()?.take(1)!![0]
        GlideEngine.createGlideEngine().loadImage(activity!!, song.headUrl, img_cover)
        // The ring data holds a relative mp3 path, which is appended to a fixed base address.
        currentUrl = "http://cdnringbd.shoujiduoduo.com/" + song.mp3Url
        tv_title.text = song.name
        tv_name.text = song.artist
        tv_all_time.text = DateUtils.durationFormat(song.duration.toInt())
        // The timer length and the seek-bar max are both in seconds, so a duration of 30 gives a
        // 0..30 bar.
        duration = song.duration.toLong()
        seekbar.max = song.duration.toInt()
        progress = 0
    }

    fun togglePlay() {
        // The loading dialog stays up until the player reports onStart. Any previous playback is
        // stopped before the new one begins.
        if (!isPlaying) {
            LoadingDialog.show(activity!!)
            tv_time.text = DateUtils.durationFormat(progress)


            AudioPlayer.getInstance().stop()
            AudioPlayer.getInstance().playFrom(
                context,
                progress,
                Uri.parse(currentUrl),
                object : OnPlayListener {
                    // Only the icon and the timer are reset here; isPlaying is left to the
                    // callers.
                    override fun onStop(uri: Uri?) {
                        LogUtils.e("startPlay", "onStop")
                        img_play_state.setImageResource(R.mipmap.bells_icon_fm_stop)
                        progressDisposable?.dispose()
                    }

                    // The bar and the time are forced to the full length so the display ends at
                    // the total duration.
                    override fun onComplete(uri: Uri?) {
                        LogUtils.e("startPlay", "onComplete")
                        img_play_state.setImageResource(R.mipmap.bells_icon_fm_stop)
                        progressDisposable?.dispose()
                        isPlaying = false
                        seekbar.progress = duration.toInt()
                        tv_time.text = DateUtils.durationFormat(duration.toInt())
                    }

                    // The timer starts only once playback actually begins, so buffering time is
                    // not counted.
                    override fun onStart(uri: Uri?) {
                        LogUtils.e("startPlay", "onStart")
                        img_play_state.setImageResource(R.mipmap.bells_icon_fm_play)
                        startProgressTimer()
                        LoadingDialog.cancel()
                    }
                }

            )
        } else {
            // Pausing stops the player, and progress keeps the last tick for the next start.
            img_play_state.setImageResource(R.mipmap.bells_icon_fm_stop)
            AudioPlayer.getInstance().stop()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
