/*
 * Shows a recipe detail screen. A scrolling header holds the cover, ingredients, steps, comments,
 * a banner and a native ad, and below it a two-column staggered list of recommended items gets
 * feed ads inserted into it. initData asks the view model for the float-window config and the page
 * data. Three LiveData observers then fill the header, build the share title, text and bitmap, and
 * pass each recommendation page through handleCategoryData into the Home1Adapter and a
 * FeedAdInserter. The share fields are written by those observers and read by the share buttons.
 * The native ads in adList are destroyed when a newer load replaces them and again in onDestroy.
 */
package com.zaltavia.module_caipu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meituan.android.walle.WalleChannelReader
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.utils.GsonUtil
import com.zaltavia.frame.common.mvvm.BaseMvvmRefreshActivity
import com.zaltavia.frame.common.manager.ActivityManager
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.module_ad.banner.BannerAdLoader
import com.zaltavia.module_ad.data.AdType
import com.zaltavia.module_ad.data.Comment
import com.zaltavia.module_ad.feed.FeedAdInserter
import com.zaltavia.module_ad.feed.ScrollAdHelper
import com.zaltavia.module_caipu.R
import com.zaltavia.module_caipu.adapter.Home1Adapter
import com.zaltavia.module_caipu.adapter.IngredientAdapter
import com.zaltavia.module_caipu.adapter.StepAdapter
import com.zaltavia.module_caipu.comment.CommentHelper
import com.zaltavia.module_caipu.data.ContentFoodClassifyItem
import com.zaltavia.module_caipu.data.FoodDataDetailData
import com.zaltavia.module_caipu.data.ReceiveStepDTO
import com.zaltavia.module_caipu.data.WindowFloatConfigData
import com.zaltavia.module_caipu.databinding.ActivityMenuDetailsBinding
import com.zaltavia.module_caipu.databinding.HeaderMenuDetailsBinding
import com.zaltavia.module_caipu.decoration.MenuDetailsItemDecoration
import com.zaltavia.module_caipu.mvvm.factory.HomeModelFactory
import com.zaltavia.module_caipu.mvvm.viewmodel.MenuDetailsViewModel
import com.zaltavia.module_caipu.req.CategoryReq
import com.zaltavia.module_video.view.timerReward.TimerRewardFloatNewWindow
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.share.ShareUtils
import com.zaltavia.utils.AppInfoUtils
import com.zaltavia.utils.CopyUtils
import com.zaltavia.utils.DensityUtils
import com.zaltavia.utils.DeviceIdUtils
import com.zaltavia.utils.LogUtils
import com.zaltavia.utils.StatusBarUtils
import com.zaltavia.utils.ToastUtil
import com.zaltavia.utils.Utils
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.utils.picture.GlideEngine
import com.zaltavia.utils.sp.SPUtils
import com.zaltavia.view.dialog.RecipeShareDialog
import com.zaltavia.view.floatView.MenuDetailActivityFloatViewLinkerLeft1
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_menu_details.*
import kotlinx.android.synthetic.main.header_menu_details.*
import kotlinx.android.synthetic.main.header_menu_details.view.*

@Route(
    path = "/moduleCaipu/MenuDetailsActivity",
    name = "菜谱详情页面"
)
/**
 * Registered as a router destination, so other modules open it by path. The float-config observer
 * reads the selected item from the "obj" intent extra.
 */
class MenuDetailsActivity :
    BaseMvvmRefreshActivity<ActivityMenuDetailsBinding, MenuDetailsViewModel>() {

    // Lets the base class page the recommendation list; handleCategoryData treats viewModel.page
    // == 1 as a fresh first page.
    override fun isLoadMoreEnabled() = true

    override fun enableToolbar() = false

    // Native ads from the most recent loadAdInfo result; each new result destroys the previous
    // list first, and onDestroy destroys whatever is left.
    private var adList: MutableList<NativeUnifiedADData>? = null

    private var headerView: View? = null

    // Binding for the inflated header; it gets the view model as a variable and is unbound in
    // onDestroy.
    private var headerBinding: HeaderMenuDetailsBinding? = null

    private var disposable: Disposable? = null

    // Both helpers are only told that the list scrolled past its first item and destroyed with the
    // activity; the null-safe calls do nothing while they are unset.
    private var scrollHelper: ScrollAdHelper? = null
    private var dataHelper: ScrollAdHelper? = null

    // Created once in initView and exposed through the accessors; handleCategoryData builds a
    // separate inserter for each page it receives.
    private var adInserter: FeedAdInserter? = null

    // Share state, filled in by the observers and read by the share buttons; shareUrl is composed
    // once in initView.
    private var shareTitle = ""
    private var shareContent = ""
    private var shareUrl = ""
    // Stays null until the cover image finishes downloading and decoding; the two direct share
    // buttons refuse to share while it is null.
    private var shareBitmap: Bitmap? = null

    override fun initViewObservable() {
        // Each detail event downloads the cover on a computation thread. Glide's blocking get()
        // must stay off the main thread, and Int.MIN_VALUE asks for the original size. The decoded
        // bitmap is delivered on the main thread. On any failure the error is only logged and
        // nothing is emitted, so shareBitmap keeps its previous value.
        viewModel.getFoodDetailEvent().observe(this) { it: FoodDataDetailData.BusData ->
            Observable.create(ObservableOnSubscribe<Bitmap?> { emitter: ObservableEmitter<Bitmap?> ->
                try {
                    val bitmapFile = Glide.with(context)
                        .load(it.coverImage)
                        .downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE)
                        .get()
                    emitter.onNext(BitmapFactory.decodeFile(bitmapFile.path))
                } catch (e: Exception) {
                    LogUtils.v("disposable", e.message)
                }
            })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    shareBitmap = it
                }


            //加载浮动按钮
            TimerRewardFloatNewWindow.attach(this, it)
            // Each event resizes the banner and starts a new banner load, and possibly a native ad
            // load.
            updateBannerLayout()
            // Ingredients arrive as a JSON string. The adapter is only installed when at least one
            // group parses, and it also receives the first group's material list.
            val ingredientList: MutableList<ContentFoodClassifyItem> =
                GsonUtil.GsonToList(it.contentFoodClassify, ContentFoodClassifyItem::class.java)
            if (ingredientList.size > 0) {
                // This manager reports no vertical scrolling, so the nested list does not scroll
                // on its own inside the scrolling page.
                rvMainIngredient.layoutManager =
                    MyLinearLayoutManager(this)
                rvMainIngredient.adapter =
                    IngredientAdapter(
                        ingredientList,
                        R.layout.item_classfy_stone,
                        ingredientList[0].recipeMaterDTOs
                    )
            }

            //步骤列表
            val stepList: MutableList<ReceiveStepDTO> =
                GsonUtil.GsonToList(it.recipeStep, ReceiveStepDTO::class.java)
            // A fresh StepAdapter is installed on every event, so the step list always matches the
            // latest detail data.
            rvStep.layoutManager = LinearLayoutManager(this)
            val stepAdapter: StepAdapter =
                StepAdapter(stepList, R.layout.item_classfy_step, ArrayList())
            rvStep.adapter = stepAdapter

            // Collapsed preview of the steps. With 5 steps only steps 0 and 1 are shown and the
            // viewDetails expander stays visible; with 2 or fewer the full list shows and the
            // expander is hidden.
            val items: MutableList<ReceiveStepDTO> = ArrayList()
            if (stepList.size > 2) {
                for (i in 0..1) {
                    items.add(stepList[i])
                }
                stepAdapter.setList(items)
            } else {
                viewDetails.visibility = View.GONE
                stepAdapter.setList(stepList)
            }

            // Expanding swaps in the complete step list and hides the expander; this cannot be
            // undone on this screen.
            viewDetails.setOnClickListener {
                viewDetails.visibility = View.GONE
                stepAdapter.setList(stepList)
            }

            val commentHelper = CommentHelper()
            // The comment field is JSON with a total and rows. The total is shown as the count,
            // and the rows are only loaded into the helper's adapter when the comment button is
            // tapped. With an empty field the count shows "0" and this branch sets no button
            // listener.
            if (!TextUtils.isEmpty(it.comment)){
                val commentData = GsonUtil.fromJson(it.comment,Comment::class.java)
                val list = commentData.rows
                imgCommonNum.text = commentData.total.toString()
                btnComment.setOnClickListener {
                    commentHelper.getCommentAdapter().setList(list)
                    commentHelper.show(this, object : CommentHelper.OnCommentListener {})
                }
            }else{
                imgCommonNum.text = "0"
                commentHelper.getCommentAdapter().setList(null)
            }
            // The share text reads the collect and comment counts from the views. For that reason
            // the comment count has to be set above before this line runs.
            setShareTitle("${TokenManager.nickname}邀请一起来学${it.title},打开一起来做菜！！")
            setShareContent("${tvCollectNum.text}人收藏、${imgCommonNum.text}人评论，点击查看菜谱")
        }

        // Every recommendation page the view model loads comes through here.
        viewModel.getCategoryEvent().observe(this, Observer { categoryData ->
            handleCategoryData(categoryData)
        })

        // Besides showing the float window, this fills the header from the intent's "obj" extra.
        // The cast requires that extra to be present as CategoryData.BusData. The `!!` requires
        // the header that initView creates.
        viewModel.getFloatConfigEvent().observe(this, Observer {
            showFloatWindow(it)
            val data: CategoryData.BusData = intent.extras?.getSerializable("obj") as CategoryData.BusData
            GlideEngine.createGlideEngine().loadImage(context, data.imageUrl, getHeaderView()?.img_title!!)
            getHeaderView()?.tvTitle?.apply {
                text = data.title
            }
            // Same off-main-thread cover download as the detail observer, but using the intent
            // item's image URL.
            Observable.create(ObservableOnSubscribe<Bitmap?> { emitter: ObservableEmitter<Bitmap?> ->
                try {
                    val bitmapFile = Glide.with(context)
                        .load(data.imageUrl)
                        .downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE)
                        .get()
                    emitter.onNext(BitmapFactory.decodeFile(bitmapFile.path))
                } catch (e: Exception) {
                    LogUtils.v("disposable", e.message)
                }
            })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    shareBitmap = it
                }


            //加载浮动按钮
            TimerRewardFloatNewWindow.attach(this, data)
            updateBannerLayout()
            val ingredientList: MutableList<ContentFoodClassifyItem> =
                GsonUtil.GsonToList(data.contentFoodClassify, ContentFoodClassifyItem::class.java)
            if (ingredientList.size > 0) {
                rvMainIngredient.layoutManager =
                    MyLinearLayoutManager(this)
                rvMainIngredient.adapter =
                    IngredientAdapter(
                        ingredientList,
                        R.layout.item_classfy_stone,
                        ingredientList[0].recipeMaterDTOs
                    )
            }

            //步骤列表
            val stepList: MutableList<ReceiveStepDTO> =
                GsonUtil.GsonToList(data.recipeStep, ReceiveStepDTO::class.java)
            rvStep.layoutManager = LinearLayoutManager(this)
            val stepAdapter: StepAdapter =
                StepAdapter(stepList, R.layout.item_classfy_step, ArrayList())
            rvStep.adapter = stepAdapter

            val items: MutableList<ReceiveStepDTO> = ArrayList()
            if (stepList.size > 2) {
                for (i in 0..1) {
                    items.add(stepList[i])
                }
                stepAdapter.setList(items)
            } else {
                viewDetails.visibility = View.GONE
                stepAdapter.setList(stepList)
            }

            viewDetails.setOnClickListener {
                viewDetails.visibility = View.GONE
                stepAdapter.setList(stepList)
            }

            // This path parses no comments, so the comment count keeps whatever text the view
            // already holds.
            setShareTitle("${TokenManager.nickname}邀请一起来学${data.title},打开一起来做菜！！")
            setShareContent("${tvCollectNum.text}人收藏、${imgCommonNum.text}人评论，点击查看菜谱")
        })

    }

    // Fits the banner to the screen width minus 30dp, with a 300:45 shape. For example, on a
    // 1080px screen at density 3 the width is 1080 - 90 = 990 and the height is 990 * 45 / 300 =
    // 148 (integer division). The loader gets both sizes in dp, hides the frame on error and shows
    // it on success.
    fun updateBannerLayout(){
        val width = this.resources.displayMetrics.widthPixels - DensityUtils.dp2px(30f)
        val height: Int = width * 45 / 300
        val layoutParams = fl_banner.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        fl_banner.setLayoutParams(layoutParams)
        BannerAdLoader.loadBanner(this, fl_banner, DensityUtils.px2dp(width), DensityUtils.px2dp(height), object : BannerAdLoader.BannerAdListener {
            override fun onError() {
                fl_banner.visibility = View.GONE
            }
            override fun onSuccess(ad: TTNativeExpressAd?) {
                fl_banner.visibility = View.VISIBLE
            }
        })
        //加载广告
        val isSkin =
            SPUtils.getInstance().get("is_skin", false)
        // When the skin flag is set, the native ad loads only once skin_current_step is 2 or more;
        // without the flag it always loads.
        if (isSkin) {
            val step = SPUtils.getInstance().get("skin_current_step", 0)
            if (step >= 2) {
                loadAdInfo()
            }
        } else {
            loadAdInfo()
        }
    }



    // On the first page, the Home1Adapter's ad cache is cleared, and ad entries of type "1" have
    // their csj object destroyed before setData replaces the data. Entries with no ad data or type
    // are skipped.
    fun handleCategoryData(rto: CategoryData) {
        if (viewModel.page == 1) {
            val mAdapter = listAdapter as Home1Adapter
            for (adData in mAdapter.data) {
                if (adData.isAd) {
                    val type = adData.adData?.type ?: continue

                    when (type) {
                        "1" -> {
                            adData.adData?.csj?.destroy()
                        }
                        "2" -> {
                        }
                        "3" -> {
                            ToastUtil.showToast("加载快手信息流")
                        }
                        "4" -> {
                            ToastUtil.showToast("加载搜狗信息流")
                        }
                    }
                }
            }
            mAdapter.getAdCache().clear()
        }
        if (rto.busData.isNullOrEmpty()) {
            // Passes false for the second argument to setData.
            setData(rto.busData, false)
        } else {
            setData(rto.busData, false)
        }

        // setData ran first, so data.size already counts the new page that the inserter works
        // against.
        val mAdapter = listAdapter as Home1Adapter
        //广告信息流数据
        FeedAdInserter(this).apply {
            setDataSize(mAdapter.data.size)
            // The inserter gets the total size, which now includes this page, plus the size of
            // this page alone, so it can place ads within the newly added range.
            setPageSize(rto.busData.size)
            setOnAdLoadedListener(object : FeedAdInserter.OnAdLoadedListener {
                override fun onAdLoaded(ad: AdType) {
                    val busData: CategoryData.BusData = CategoryData.BusData(
                        isAd = true,
                        adData = ad
                    )
                    // An ad is inserted only at a position inside the current list. With 20 items,
                    // position 19 is inserted and position 20 is dropped.
                    if (listAdapter.data.size > ad.position) {
                        listAdapter.addData(ad.position, busData)
                    }
                }
            })
            setOnAdChangedListener(object : FeedAdInserter.OnAdChangedListener {
                override fun onAdChanged(index: Int) {
                    // Rebinds a single row when the inserter reports that an ad at that index
                    // changed.
                    listAdapter?.notifyItemChanged(index)
                }
            })
            // Loading begins only after both listeners are attached, so no callback is missed.
            start()
        }
    }


    // Attaches the left float view to whatever activity is on top of ActivityManager. That
    // activity must be a FragmentActivity or the cast throws. The view is enabled only when the
    // config status is 1, and its background is the config's img appended to a fixed host.
    private fun showFloatWindow(config: WindowFloatConfigData.BusData) {
        val topActivity = ActivityManager.getInstance().currentActivity() as FragmentActivity
        MenuDetailActivityFloatViewLinkerLeft1.setEnable(config.detail_window_left1.status == 1)
        MenuDetailActivityFloatViewLinkerLeft1[topActivity].bind(topActivity.javaClass)
        val floatView = MenuDetailActivityFloatViewLinkerLeft1[topActivity]
        floatView.setBackground("http://img.example/${config.detail_window_left1.img}")
        floatView.setButtonAction {
            routeByViewType(config.detail_window_left1.view_type)
        }
    }

    // Maps a config view_type to a router path. 13, 14 and 15 open the same screen with index 1, 0
    // and 2. 10 does nothing, and any unlisted value, such as 8, only shows a toast.
    private fun routeByViewType(viewType: Int) {
        when (viewType) {
            1 -> ArouterNavigator.navigate("/gameCard/CardActivity")
            2 -> ArouterNavigator.navigate("/moduleInvitation/InvitationActivity")
            3 -> ArouterNavigator.navigate("/moduleGameGgl/GGLMainActivity")
            4 -> ArouterNavigator.navigate("/moduleGameTurntable/TurntableMainActivity")
            5 -> ArouterNavigator.navigate("/moduleGameGuessIdiom/GuessIdiomMainActivity")
            6 -> ArouterNavigator.navigate("/gameDebris/DebrisActivity")
            7 -> ArouterNavigator.navigate("/moduleGameEarnHealth/EarnHealthMainActivity")
            9 -> ArouterNavigator.navigate("/moduleGameTask/TaskActivity")
            10 -> {
            }
            11 -> ArouterNavigator.navigate("/moduleGameTask/ZbWebViewActivity")
            12 -> ArouterNavigator.navigate("/moduleWithdraw/WithdrawActivity")
            13 -> ArouterNavigator.navigateWithIndex(
                "/moduleGameEarnHealth/EarnHealthMainActivity",
                1
            )
            14 -> ArouterNavigator.navigateWithIndex(
                "/moduleGameEarnHealth/EarnHealthMainActivity",
                0
            )
            15 -> ArouterNavigator.navigateWithIndex(
                "/moduleGameEarnHealth/EarnHealthMainActivity",
                2
            )
            else -> {
                ToastUtil.showToast("点击悬浮窗")
            }
        }
    }

    // A linear layout manager that never scrolls vertically, used for the ingredient list nested
    // in the header.
    class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    // Reads the ad config JSON from preferences and hides the ad container when it is empty. It
    // then picks the ads of style "35" and the code of the ad with ad_id "2". If several entries
    // match, the last one wins in both loops, and adId stays empty when no ad matches.
    private fun loadAdInfo() {
        var adConfigExpress: String? = SPUtils.getInstance().get("ad_express_dialog_new", "")
        if (adConfigExpress.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }
        var ads: ArrayList<AdConfig2Data.Ads>? = null
        var styleList = GsonUtil.fromJson(adConfigExpress, AdConfig2Data.BusData::class.java).styles
        if (styleList != null) {
            for (i in 0 until styleList.size) {
                if (styleList[i].style_id == "35") {
                    ads = styleList[i].ads!!
                }
            }
        }
        // No style "35" in the config means no ad slot, so the container is hidden and no request
        // is made.
        if (ads == null) {
            container.visibility = View.GONE
            return
        }
        var adId = ""
        for (i in ads) {
            if (i.ad_id == "2") {
                adId = i.code!!
            }
        }

        var adManager = NativeUnifiedAD(this, adId, object : NativeADUnifiedListener {
            // The previous ads are destroyed before the new list is kept, so only one batch is
            // ever alive. Only the first ad is shown. Its image goes into iv_ad, and iv_ad is
            // registered as the clickable view when the ad is bound to the container.
            override fun onADLoaded(list: MutableList<NativeUnifiedADData>) {
                adList?.forEach {
                    it.destroy()
                }
                adList = list
                if (adList.isNullOrEmpty()) {
                    container.visibility = View.GONE
                } else {
                    container.visibility = View.VISIBLE
                    GlideEngine.createGlideEngine().loadImage(this@MenuDetailsActivity, adList!![0].imgUrl, iv_ad)
                    val clickableViews: MutableList<View> = ArrayList()
                    clickableViews.add(iv_ad)
                    adList!![0].bindAdToView(this@MenuDetailsActivity.context, container, null, clickableViews);
                    // Closing destroys the shown ad and hides the container; adList still holds
                    // that ad, so onDestroy calls destroy on it again.
                    iv_close.setOnClickListener {
                        adList!![0].destroy()
                        container.visibility = View.GONE
                    }
                }
            }

            // On a load failure the error code and message are logged and the slot is hidden.
            override fun onNoAD(adError: AdError) {
                Log.e("XXXXXXXXXX", "onNoAd error code: " + adError.errorCode + ", error msg: " + adError.errorMsg)
                container.visibility = View.GONE
            }
        })
        // Requests a single ad, which matches the use of element 0 above.
        adManager.loadData(1)
    }

    // Starts both loads. The results arrive asynchronously through the observers set up in
    // initViewObservable, so the two may complete in either order.
    override fun initData() {
        viewModel.loadWindowFloatConfig()
        viewModel.loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_menu_details
    }


    override fun onBindVariableId(): Int {
        return BR.viewModel
    }

    override fun getViewModelClass(): Class<MenuDetailsViewModel> {
        return MenuDetailsViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        return HomeModelFactory.getInstance(application)!!
    }

    override fun getRefreshLayout(): SmartRefreshLayout? {
        return null
    }


    // Starts empty. Several methods cast listAdapter to Home1Adapter, so the adapter must stay of
    // that type.
    override fun createAdapter(): BaseQuickAdapter<*,*> {
        var data : MutableList<CategoryData.BusData> = ArrayList()
        return Home1Adapter(data)
    }


    // Inflated with the RecyclerView's parent only to get layout params, not attached. The binding
    // gets the view model so that the header's layout expressions can read it.
    private fun createHeaderView(): View {
        val view =
            layoutInflater.inflate(R.layout.header_menu_details, rvRecoment.parent as ViewGroup, false)
        // tag that DataBindingUtil.bind expects for this layout
        view.tag = "layout/header_menu_details_0"
        headerBinding = DataBindingUtil.bind(view)
        headerBinding?.setVariable(BR.viewModel, viewModel)
        return view
    }


    // Sets up a two-column vertical staggered grid with an 8dp item decoration. The header is
    // added as the adapter's header view and also handed to the RecyclerView's setZoomView.
    override fun initView() {
        viewModel.setRequest(CategoryReq())
        adInserter = FeedAdInserter(this)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // re-lays out the staggered grid while scrolling
        rvRecoment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                layoutManager.invalidateSpanAssignments()
            }
        })
        rvRecoment.itemAnimator = null
        rvRecoment.setHasFixedSize(true)
        rvRecoment.layoutManager = layoutManager
        rvRecoment.addItemDecoration(
            MenuDetailsItemDecoration(
                2,
                DensityUtils.dp2px(8f)
            ))
        rvRecoment.adapter = listAdapter
        headerView = createHeaderView()
        listAdapter.addHeaderView(headerView!!)
        rvRecoment.setZoomView(headerView, layoutManager)
        StatusBarUtils.transparencyBar(this)
        // The share link carries the food id, user id, app version, device id, OS release, the
        // URL-encoded device model, and the install channel, falling back to "0".
        shareUrl =  "http://share.example/gd?id="+ viewModel.getFoodId()+"&uid="+ TokenManager.getUseID()+"&appName=jingricaipu&appVer="+ AppInfoUtils.getVersionCode()+"&deviceNo="+DeviceIdUtils.getDeviceId()+"&deviceOsVer="+Build.VERSION.RELEASE+"&deviceBrand="+ Uri.encode(Build.MODEL)+"&channel="+ WalleChannelReader.getChannel(Utils.getAppContext(),"0")
        LogUtils.d("mShareUrl--->", shareUrl)
    }

    override fun initListener() {

        // Turns the scroll position into a toolbar fade. Only position 0, the header, takes the
        // fade branches. There line is 0, so y = -top, meaning how far the header has moved up.
        // For example, with img_title 600px and the toolbar 150px, mHeight is 450, so y = 300
        // gives alpha 255 * 300 / 450 = 170.
        rvRecoment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                val spanCount = layoutManager.spanCount
                val position = layoutManager.findFirstVisibleItemPositions(null)[0]

                val line = position / spanCount
                // Requires the first visible item to have a laid-out view; `!!` throws otherwise.
                val itemHeight = layoutManager.findViewByPosition(position)!!.height
                val y = line * itemHeight - layoutManager.findViewByPosition(position)!!.top
                val mHeight = img_title.height - toolbar_box.height
                val mHeight1 = tvTitle.bottom - toolbar_box.height
                LogUtils.e("NestedScrollView", "${mHeight}--${mHeight1}---${y}-------${position}")
                if (position == 0) {
                    when {
                        // At the very top the toolbar is fully transparent with the light back
                        // icon, and the banner and ad are laid out and loaded again.
                        y <= 0 -> {
                            updateBannerLayout()
                            img_back.setImageResource(R.mipmap.icon_back)
                            tvTitle_1.text = ""
                            toolbar_box.setBackgroundColor(Color.argb(0, 255, 255, 255))

                            StatusBarUtils.transparencyBar(this@MenuDetailsActivity, false)
                        }
                        // The range excludes mHeight itself, so y == mHeight falls into the opaque
                        // branch below.
                        y in 1 until mHeight -> {
                            tvTitle_1.text = ""
                            img_back.setImageResource(R.mipmap.icon_back)
                            toolbar_box.setBackgroundColor(
                                Color.argb(
                                    (255 * (y.toFloat() / mHeight)).toInt(),
                                    255,
                                    255,
                                    255
                                )
                            )
                            StatusBarUtils.transparencyBar(this@MenuDetailsActivity, false)
                        }
                        else -> {
                            // Fully opaque white toolbar with the dark back icon. The recipe title
                            // appears only after the header's title text has scrolled under the
                            // toolbar (y > mHeight1).
                            tvTitle_1.text = if (y > mHeight1) viewModel.getFoodDetail().get()?.title
                                    ?: "" else ""
                            toolbar_box.setBackgroundColor(Color.argb(255, 255, 255, 255))
                            img_back.setImageResource(R.mipmap.icon_black_back)
                            StatusBarUtils.transparencyBar(this@MenuDetailsActivity, true)
                        }
                    }
                } else {
                    // Once the header has left the top, the helpers are marked scrolled and the
                    // toolbar shows the fixed section label.
                    dataHelper?.setScrolled(true)
                    scrollHelper?.setScrolled(true)
                    tvTitle_1.text = "相关推荐"
                }
            }
        })

        // Unlike the two direct buttons below, the dialog does not check shareBitmap, so it passes
        // whatever bitmap is there, possibly null. Sharing to moments also copies the share text
        // to the clipboard first.
        btnShare.setOnClickListener {
            RecipeShareDialog.show(
                context as Activity,
                object : RecipeShareDialog.OnShareClickListener {
                    override fun onShareWeCircle() {
                        CopyUtils.copyText(shareContent)
                        ShareUtils.share(
                            this@MenuDetailsActivity,
                            shareTitle,
                            shareContent,
                            shareUrl,
                            shareBitmap,
                            SHARE_MEDIA.WEIXIN_CIRCLE
                        )
                    }

                    override fun onShareWechat() {
                        ShareUtils.share(
                            this@MenuDetailsActivity,
                            shareTitle,
                            shareContent,
                            shareUrl,
                            shareBitmap,
                            SHARE_MEDIA.WEIXIN
                        )
                    }
                },
                1
            )
        }
        btnShareCircle.setOnClickListener {
            // Until the cover bitmap is ready the toast asks to try again, and nothing is copied or
            // shared.
            if (shareBitmap == null) {
                ToastUtil.showToast("初始化中...请稍后再试!"); return@setOnClickListener
            }
            CopyUtils.copyText(shareContent)
            ShareUtils.share(
                this@MenuDetailsActivity,
                shareTitle,
                shareContent,
                shareUrl,
                shareBitmap,
                SHARE_MEDIA.WEIXIN_CIRCLE
            )
        }

        // Same guard as the moments button, but nothing is copied to the clipboard before sharing.
        btnShareWechat.setOnClickListener {
            if (shareBitmap == null) {
                ToastUtil.showToast("初始化中...请稍后再试!"); return@setOnClickListener
            }
            ShareUtils.share(
                this@MenuDetailsActivity,
                shareTitle,
                shareContent,
                shareUrl,
                shareBitmap,
                SHARE_MEDIA.WEIXIN
            )
        }
    }

    // Unbinds the header and destroys the helpers. Type "1" feed ad objects still in the adapter
    // are destroyed, the adapter's ad cache is cleared, and the native ads are destroyed.
    override fun onDestroy() {
        super.onDestroy()
        headerBinding?.unbind()
        dataHelper?.destroy()
        scrollHelper?.destroy()

        val mAdapter = listAdapter as Home1Adapter
        for (adData in mAdapter.data) {
            if (adData.isAd) {
                val type = adData.adData?.type ?: continue

                when (type) {
                    "1" -> {
                        adData.adData?.csj?.destroy()
                    }
                    "2" -> {
                    }
                    "3" -> {
                        ToastUtil.showToast("加载快手信息流")
                    }
                    "4" -> {
                        ToastUtil.showToast("加载搜狗信息流")
                    }
                }

            }
        }
        mAdapter.getAdCache().clear()
        adList?.forEach { it.destroy() }
    }

    override fun finish() {
        super.finish()
    }

    fun getHeaderView(): View? {
        return headerView
    }

    fun getAdInserter(): FeedAdInserter? {
        return adInserter
    }

    fun getDisposable(): Disposable? {
        return disposable
    }

    fun getShareContent(): String {
        return shareContent
    }

    fun getShareTitle(): String {
        return shareTitle
    }

    fun getShareBitmap(): Bitmap? {
        return shareBitmap
    }

    fun getShareUrl(): String {
        return shareUrl
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    fun setAdInserter(adInserter: FeedAdInserter?) {
        this.adInserter = adInserter
    }

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    fun setShareContent(shareContent: String) {
        this.shareContent = shareContent
    }


    fun setShareBitmap(shareBitmap: Bitmap?) {
        this.shareBitmap = shareBitmap
    }

    fun setShareTitle(shareTitle: String) {
        this.shareTitle = shareTitle
    }

    fun setShareUrl(shareUrl: String) {
        this.shareUrl = shareUrl
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands activity results to the share SDK so that share callbacks started from this screen
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // Only the collect button is handled; the view model receives its icon view along with the
    // collect request.
    override fun onClick2(v: View) {

        when (v) {
            btnCollect -> {
                viewModel.collect(imgCollect)
            }
        }
    }
}
