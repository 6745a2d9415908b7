/*
 * Builds the home screen: a tab strip over a ViewPager of list pages, a header showing the user's
 * avatar, balance and coins, and five floating buttons configured by data from HomeViewModel.
 * initData picks one of two title sets from the "is_recommend1" preference, builds the pager and
 * tabs from it, then asks the view model to load. initViewObservable subscribes to the view
 * model's LiveData and reacts to each emission. It fills the header, wires the floating buttons,
 * may show an update dialog, and fires onNewDay at most once per persisted date. tabTitles is the
 * shared state: initData sets it, and setupViewPager and onVisibilityChanged read it, so initData
 * must run before either uses it.
 */
package com.zaltavia.module_caipu.fragment

import android.annotation.SuppressLint
import android.text.format.Time
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.common.util.sp
import com.zaltavia.frame.common.event.EventMessage
import com.zaltavia.frame.common.manager.ActivityManager
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.module_caipu.BR
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingScaleTabLayout
import com.google.gson.Gson
import com.zaltavia.frame.common.adapter.BaseFragmentAdapter
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_caipu.R
import com.zaltavia.module_caipu.SearchActivity
import com.zaltavia.module_caipu.data.WindowFloatConfigData
import com.zaltavia.module_caipu.databinding.FragmentHomeBinding
import com.zaltavia.module_caipu.mvvm.factory.HomeModelFactory
import com.zaltavia.module_caipu.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.AppInfoUtils
import com.zaltavia.utils.ArithUtils
import com.zaltavia.utils.ReplaceLetterUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.MyTextView
import com.zaltavia.view.dialog.UpdateDialog
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerLeft1
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerLeft2
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerLeft3
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerRight1
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerRight2
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMvvmFragment<FragmentHomeBinding, HomeViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }

    }

    /**
     * Delegated to sp under the key "today_date" with an empty default; it holds the last date
     * string for which onNewDay was triggered.
     */
    private var today_date: String by sp("today_date", "")
    /**
     * Empty until initData assigns one of the two arrays below, so onVisibilityChanged skips its
     * relabelling before then.
     */
    private var tabTitles = arrayOf<String>()
    /**
     * The two title sets differ only in their first entry, which is the one onVisibilityChanged
     * swaps between.
     */
    private var recommendTitles = arrayOf("推荐", "下午茶","晚餐","面食","川菜", "宝宝辅食")
    private var homeTitles = arrayOf("家常菜", "下午茶","晚餐","面食","川菜", "宝宝辅食")
    /**
     * Six ids that line up by index with the six titles: page i shows tabTypeIds[i] and is
     * labelled tabTitles[i], so the arrays must stay the same length.
     */
    private var tabTypeIds = arrayOf(2,3,4,5,6,7)

    /**
     * Repeats one setup for each of the five floating linkers: enable or disable, bind and link,
     * set the image, set the click action. The host is the activity reported by ActivityManager,
     * and the cast throws if that is null or not a FragmentActivity.
     */
    private fun setupFloatWindows(config: WindowFloatConfigData.BusData) {
        val activity = ActivityManager.getInstance().currentActivity() as FragmentActivity
        HomeFragmentFloatViewLinkerLeft1.run {
            // Only status 1 enables the window; the rest of the block still runs for disabled
            // windows.
            setEnable(config.index_window_left1.status == 1)
            get(activity).bind(activity.javaClass)
            get(activity).link(this@HomeFragment)
            val linker = get(activity)
            // The configured img value is appended to a fixed base URL to form the background
            // address.
            linker.setBackground("http://files.example/" + config.index_window_left1.img)
            linker.setButtonAction {
                // The view_type is read when the button is clicked, from the config captured by
                // this lambda.
                navigateByViewType(config.index_window_left1.view_type)
            }
        }
        HomeFragmentFloatViewLinkerLeft2.run {
            setEnable(config.index_window_left2.status == 1)
            get(activity).bind(activity.javaClass)
            get(activity).link(this@HomeFragment)
            val linker = get(activity)
            linker.setBackground("http://files.example/" + config.index_window_left2.img)
            linker.setButtonAction {
                navigateByViewType(config.index_window_left2.view_type)
            }
        }
        HomeFragmentFloatViewLinkerLeft3.run {
            setEnable(config.index_window_left3.status == 1)
            get(activity).bind(activity.javaClass)
            get(activity).link(this@HomeFragment)
            val linker = get(activity)
            linker.setBackground("http://files.example/" + config.index_window_left3.img)
            linker.setButtonAction {
                navigateByViewType(config.index_window_left3.view_type)
            }
        }
        HomeFragmentFloatViewLinkerRight1.run {
            setEnable(config.index_window_right1.status == 1)
            get(activity).bind(activity.javaClass)
            get(activity).link(this@HomeFragment)
            val linker = get(activity)
            linker.setBackground("http://files.example/" + config.index_window_right1.img)
            linker.setButtonAction {
                navigateByViewType(config.index_window_right1.view_type)
            }
        }
        HomeFragmentFloatViewLinkerRight2.run {
            setEnable(config.index_window_right2.status == 1)
            get(activity).bind(activity.javaClass)
            get(activity).link(this@HomeFragment)
            val linker = get(activity)
            linker.setBackground("http://files.example/" + config.index_window_right2.img)
            linker.setButtonAction {
                navigateByViewType(config.index_window_right2.view_type)
            }
        }
    }

    /**
     * Maps a floating window's view_type code to a route. Codes 7 and 14 both open the EarnHealth
     * screen at index 0, 13 at index 1 and 15 at index 2. Code 10 matches an empty branch, so it
     * neither navigates nor toasts. Code 8 and any unlisted code fall through to the toast.
     */
    private fun navigateByViewType(viewType: Int) {
        when (viewType) {
            1 -> {
                ArouterNavigator.navigate("/gameCard/CardActivity")
            }
            2 -> { //邀请有奖
                ArouterNavigator.navigate("/moduleInvitation/InvitationActivity")
            }
            3 -> { //刮一刮
                ArouterNavigator.navigate("/moduleGameGgl/GGLMainActivity")
            }
            4 -> { //转盘抽奖
                ArouterNavigator.navigate("/moduleGameTurntable/TurntableMainActivity")
            }
            5 -> { //猜成语
                ArouterNavigator.navigate("/moduleGameGuessIdiom/GuessIdiomMainActivity")
            }
            6 -> { //玩游戏得碎片
                ArouterNavigator.navigate("/gameDebris/DebrisActivity")
            }
            7 -> {
                ArouterNavigator.navigateWithIndex("/moduleGameEarnHealth/EarnHealthMainActivity", 0)
            }
            9 -> { //每日任务
                ArouterNavigator.navigate("/moduleGameTask/TaskActivity")
            }
            10 -> {
            }
            11 -> {
                ArouterNavigator.navigate("/moduleGameTask/ZbWebViewActivity")
            }
            12 -> { //提现中心
                ArouterNavigator.navigate("/moduleWithdraw/WithdrawActivity")
            }
            13 -> {
                ArouterNavigator.navigateWithIndex("/moduleGameEarnHealth/EarnHealthMainActivity", 1)
            }
            14 -> {
                ArouterNavigator.navigateWithIndex("/moduleGameEarnHealth/EarnHealthMainActivity", 0)
            }
            15 -> {
                ArouterNavigator.navigateWithIndex("/moduleGameEarnHealth/EarnHealthMainActivity", 2)
            }
            else -> {
                ToastUtil.showToast("点击悬浮窗")
            }
        }
    }

    override fun onBindVariableId(): Int {
        return BR.viewModel
    }

    /**
     * Creates one HomeListFragment per type id and hands the list to the adapter with tabTitles.
     * The adapter uses childFragmentManager, so the pages are owned by this fragment rather than
     * the activity.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val fragments = ArrayList<Fragment>()
        tabTypeIds.forEachIndexed { index, _ ->
            fragments.add(HomeListFragment.newInstance(tabTypeIds[index]))
        }
        viewPager.adapter = BaseFragmentAdapter(childFragmentManager, fragments, tabTitles)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Each visibility change asks the view model to refresh, then rewrites the first-entry title
     * to match the current preference. Example: if the tabs were built with "推荐" and
     * "is_recommend1" is now false, that tab becomes "家常菜". Tabs whose text is neither value are
     * left untouched.
     */
    override fun onVisibilityChanged(isViewDestroyed: Boolean?) {
        super.onVisibilityChanged(isViewDestroyed)
        viewModel.refresh()

        if (tabTitles.isNotEmpty()) {
            for (index in tabTitles.indices) {
                // The preference is read again on every iteration, so all tabs in one pass see the
                // same value unless it changes mid-loop.
                val isRecommend = SPUtils.getInstance().get("is_recommend1", true)
                when {
                    isRecommend -> {
                        if (requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).getTitleView(index).text == "家常菜" || requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).getTitleView(index).text == "推荐") {
                            requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).getTitleView(index).text = "推荐"
                        }
                    }
                    else -> {
                        if (requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).getTitleView(index).text == "家常菜" || requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).getTitleView(index).text == "推荐") {
                            requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).getTitleView(index).text = "家常菜"
                        }
                    }
                }
            }
        }
    }

    /**
     * The titles must be chosen before setupViewPager and setViewPager, because both consume
     * tabTitles; loading starts only after the pager exists.
     */
    override fun initData() {
        val isRecommend = SPUtils.getInstance().get("is_recommend1", true)
        when {
            isRecommend -> tabTitles = recommendTitles
            else -> tabTitles = homeTitles
        }
        setupViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        // The tab layout gets the same title array as the adapter, so the tab labels and pages
        // stay aligned by index.
        requireView().findViewById<SlidingScaleTabLayout>(R.id.tabs).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager), tabTitles)
        viewModel.loadData()
    }

    @SuppressLint("SetTextI18n")
    override fun initViewObservable() {
        // Alert data is only serialised to JSON and logged; nothing on screen changes.
        viewModel.getAlertData().observe(this, Observer {
            Log.i("-=alert=-", Gson().toJson(it))
        })
        viewModel.getUserInfoData().observe(this, Observer {
            //user info
            Glide.with(requireView().findViewById<CircleImageView>(R.id.img_head)).load(it.headimgurl).into(requireView().findViewById(R.id.img_head))
            // The balance goes through ArithUtils.formatTwo as a string, while the coin count is
            // shown as-is; both get a unit suffix.
            requireView().findViewById<TextView>(R.id.tv_balance).text = ArithUtils.formatTwo(it.balance.toString())+"元"
            requireView().findViewById<TextView>(R.id.tv_coins).text = it.coin_balance.toString() + "币"
        })
        viewModel.getFloatConfigData().observe(this, Observer {
            //float view
            setupFloatWindows(it)
        })
        viewModel.getSheetData().observe(this, Observer {
        })
        // An update dialog appears only when the reported version_number is greater than the
        // installed version code. Example: installed 12, reported 13 shows the dialog; reported 12
        // calls onNoUpdate. The apk_url is appended to a fixed base URL.
        viewModel.getUpdateVersionData().observe(this, Observer {
            if (it.version_number.toString().isEmpty()) {
                viewModel.onNoUpdate()// no update
            } else if (it.version_number > AppInfoUtils.getVersionCode()) {
                // The !! throws if ActivityManager reports no current activity when update data
                // arrives.
                UpdateDialog.show(ActivityManager.getInstance().currentActivity()!!, "发现新版本", it.version, it.version_number, it.content, "https://files.example/" + it.apk_url, it.update_type)
            } else {
                viewModel.onNoUpdate()// no update
            }
        })

        // Only runs when can_get is false. It builds a year-month-day string and compares it with
        // the persisted today_date.
        viewModel.getNewUserPackageData().observe(this, Observer {
            if (!it.can_get) {
                val time = Time()
                time.setToNow()
                // Time.month is zero-based, so 1 is added to get the calendar month.
                val mMonth = time.month + 1
                val tmpDate = time.year.toString() + "年" + mMonth + "月" + time.monthDay + "日"
                // at most once per calendar day
                if (today_date != tmpDate) {
                    // The date is stored before calling onNewDay, so any later emission with the
                    // same date string skips the call.
                    today_date = tmpDate
                    viewModel.onNewDay()
                }
            }
        })
    }

    /**
     * tv_tixian and tv_coins open the same withdraw screen at index 0, while tv_balance opens a
     * different withdraw route.
     */
    override fun initListener() {
        requireView().findViewById<AppCompatTextView>(R.id.et_search).setOnClickListener {
            ArouterNavigator.navigate(activity, SearchActivity::class.java)
        }

        // This opens the EarnHealth route without an index, unlike the floating-window codes that
        // pass one.
        requireView().findViewById<LottieAnimationView>(R.id.btn_award).setOnClickListener { ArouterNavigator.navigate("/moduleGameEarnHealth/EarnHealthMainActivity") }
        requireView().findViewById<CircleImageView>(R.id.img_head).setOnClickListener { ArouterNavigator.navigate("/moduleMine/MineActivity") }
        requireView().findViewById<AppCompatTextView>(R.id.tv_tixian).setOnClickListener {
            //首页搜索框 提现
            ArouterNavigator.navigateWithIndex("/moduleWithdraw/WithdrawZfbActivity", 0)
        }
        requireView().findViewById<TextView>(R.id.tv_balance).setOnClickListener {
            //人民币
            ArouterNavigator.navigate("/moduleWithdraw/WithdrawActivity")
        }
        requireView().findViewById<TextView>(R.id.tv_coins).setOnClickListener {
            //金币
            ArouterNavigator.navigateWithIndex("/moduleWithdraw/WithdrawZfbActivity", 0)
        }

        //分类点击
        requireView().findViewById<MyTextView>(R.id.btn_classify).setOnClickListener {

            ArouterNavigator.navigate("/zaltavia/MainActivity")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The button and the search-bar text get the same label, joined from two replaceText
        // lookups.
        requireView().findViewById<AppCompatButton>(R.id.button_tx).text = ReplaceLetterUtils.replaceText("tx_t") + ReplaceLetterUtils.replaceText("tx_x")
        requireView().findViewById<AppCompatTextView>(R.id.tv_tixian).text = ReplaceLetterUtils.replaceText("tx_t") + ReplaceLetterUtils.replaceText("tx_x")
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The !! throws if the factory's getInstance returns null for this application.
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    /**
     * EventBus delivers matching events on the main thread; the body only reads the event code and
     * uses no result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage<Any>) {
        event.getCode()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
