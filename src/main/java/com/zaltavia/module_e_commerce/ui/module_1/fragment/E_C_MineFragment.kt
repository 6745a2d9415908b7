/*
 * Shows the user's "mine" screen: a profile record held by the ViewModel is observed and written
 * into the header views, and each menu button gets its own click listener. Each visibility change
 * asks the ViewModel to load the profile, and the observer from initViewObservable fills in the
 * name, ID, balance and login state when the record arrives. Tapping the login text starts a
 * third-party WeChat authorization and posts the returned profile as a signed JSON bind request.
 * The reply then either clears the token and leaves the activity, or reloads the profile.
 */
package com.zaltavia.module_e_commerce.ui.module_1.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.BindWechatCodeData
import com.zaltavia.frame.api.bean.UserBaseInfoRsp
import com.zaltavia.frame.api.dto.BindWechatCodeReq
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_e_commerce.R
import com.zaltavia.module_e_commerce.adapter.E_C_HomeAdapter
import com.zaltavia.module_e_commerce.data.E_C_HomeData
import com.zaltavia.module_e_commerce.mvvm.factory.HomeModelFactory
import com.zaltavia.module_e_commerce.mvvm.viewmodel.HomeViewModel
import com.zaltavia.module_e_commerce.ui.module_2.fragment.AboutUsClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.CollectClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.ContactUsClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.FeedbackClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.LogoutClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.OrderClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.PrivacyClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.RecommendSettingClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.UpdateClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.UserAgreementClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.WithdrawClickListener
import com.zaltavia.module_e_commerce.ui.module_2.fragment.WriteOffClickListener
import com.zaltavia.utils.ReplaceLetterUtils
import com.zaltavia.utils.Utils
import com.zaltavia.utils.coder.MD5Coder
import app.core.base.common.router.ArouterNavigator
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.share.ShareUtils
import com.meituan.android.walle.WalleChannelReader
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.e_commerce_fragment_mine.*
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 首页-我的
 */
class E_C_MineFragment : BaseMvvmFragment<ViewDataBinding, HomeViewModel>() {

    override fun getLayoutId() = R.layout.e_commerce_fragment_mine


    companion object {
        @JvmStatic
        fun newInstance(): E_C_MineFragment {
            return E_C_MineFragment()
        }
    }


    val adapter = E_C_HomeAdapter(arrayListOf<E_C_HomeData.Item>())

    /**
     * Set in onSubscribe of the bind request and disposed in onDestroyView, so a reply that comes
     * after the view is gone is dropped instead of reaching the destroyed views.
     */
    private var bindDisposable: Disposable? = null

    /**
     * Every call reloads the profile, whatever the flag says, so the header is refreshed each time
     * the page changes visibility; the result arrives through the LiveData observed in
     * initViewObservable, not as a return value.
     */
    override fun onVisibilityChanged(isViewDestroyed: Boolean?) {
        super.onVisibilityChanged(isViewDestroyed)
        viewModel?.loadUserBaseInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        // Each label joins ReplaceLetterUtils pieces with fixed text; this first one ends with
        // three spaces and a yuan sign so the amount shown next to it reads as a price.
        tv_tx1.text = "可"+ReplaceLetterUtils.replaceText("tx_t")+ReplaceLetterUtils.replaceText("tx_x")+"   ￥"

        btn_withdraw.text = ReplaceLetterUtils.replaceText("tx_t")+ReplaceLetterUtils.replaceText("tx_x")

        tv_tx2.text = "已"+ReplaceLetterUtils.replaceText("tx_t")+ReplaceLetterUtils.replaceText("tx_x")+"(元)"

        tv_jb.text =  ReplaceLetterUtils.replaceText("jb_j")+ReplaceLetterUtils.replaceText("jb_b")+ReplaceLetterUtils.replaceText("ye_y")+ReplaceLetterUtils.replaceText("ye_e")+"(个)"

        // Walle reads the channel written into the APK and returns "default" when there is none;
        // only one named channel hides the contact button, and INVISIBLE keeps the button's space
        // in the layout, where GONE would not.
        if (WalleChannelReader.getChannel(Utils.getAppContext(), "default") == "xiaomi") {
            btn_contact_us.visibility = View.INVISIBLE
        } else {
            btn_contact_us.visibility = View.VISIBLE
        }
    }

    override fun initViewObservable() {
        // The fragment itself is the lifecycle owner, so updates are delivered only while it is
        // active and the observer is removed when it is destroyed.
        viewModel?.getUserBaseInfoEvent()?.observe(this, object : Observer<UserBaseInfoRsp.BusData> {
            override fun onChanged(data: UserBaseInfoRsp.BusData) {
                Glide.with(img_head).load(data.headimgurl).into(img_head)
                tv_name.text = data.nickname
                tv_id.text = "ID："+data.id
                tv_all_price.text = data.coin_balance
                tv_bsn.text = data.bsn
                // An empty openid counts as not yet bound: the info block is hidden and the login
                // text is shown, and that text is the entry point to the bind flow in
                // initListener.
                if (data.openid.isEmpty()) {
                    ll_info.visibility = View.GONE
                    tv_login.visibility = View.VISIBLE
                } else {
                    ll_info.visibility = View.VISIBLE
                    tv_login.visibility = View.GONE
                }
            }
        })
    }

    override fun initListener() {
        btn_withdraw.setOnClickListener(WithdrawClickListener())
        btn_order.setOnClickListener(OrderClickListener())
        btn_collect.setOnClickListener(CollectClickListener())
        btn_about_us.setOnClickListener(AboutUsClickListener())
        btn_ysxieyi.setOnClickListener(PrivacyClickListener())
        btn_yhxy.setOnClickListener(UserAgreementClickListener())
        btn_write_off.setOnClickListener(WriteOffClickListener())
        btn_feedback.setOnClickListener(FeedbackClickListener())
        btn_contact_us.setOnClickListener(ContactUsClickListener())
        btn_updata.setOnClickListener(UpdateClickListener())
        tv_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only onComplete does any work; the error, cancel and start callbacks are empty,
                // so a failed or cancelled authorization leaves the screen as it was.
                ShareUtils.authorize(requireActivity(), SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>) {
                        var openid = data["openid"]
                        var nickname = data["name"]
                        var headimgurl = data["profile_image_url"]
                        // A gender equal to the literal here maps to 1; any other value, including
                        // a missing one, maps to 2.
                        var sex = if (data["gender"] == "男") 1 else 2
                        var unionid = data["unionid"]
                        //绑定微信
                        val req = BindWechatCodeReq(openid, nickname, headimgurl, sex, unionid)

                        // The same JSON string becomes both the request body and the input to the
                        // signature, so both must be built from this one params value.
                        val params = RetrofitManager.getInstance().getParams(req)
                        val body: RequestBody =
                            RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params)
                        //md5
                        val sign = MD5Coder.encode(params + params.length)
                        RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java).bindWxCode(sign, body)
                            .compose(RxAdapter.schedulersTransformer())
                            .compose(RxAdapter.exceptionTransformer())
                            .subscribe(object : ApiObserver<RespDTO<BusDataDTO<BindWechatCodeData>>>() {
                                override fun onSubscribe(d: Disposable) {
                                    // Only the latest subscription is kept, so onDestroyView
                                    // disposes the most recent bind request.
                                    bindDisposable = d
                                }

                                override fun onNext(dto: RespDTO<BusDataDTO<BindWechatCodeData>>) {
                                    // When reload is true the stored token is cleared, the router
                                    // opens the LucencyActivity route and this activity finishes.
                                    // Otherwise the profile is loaded again, so the observer can
                                    // switch from the login text to the bound info block.
                                    if (dto.data.busData.reload) {
                                        //清除token
                                        TokenManager.saveToken("")
                                        ArouterNavigator.navigate("/zaltavia/LucencyActivity")
                                        requireActivity().finish()
                                    } else {
                                        //需要刷新数据//隐藏按钮
                                        viewModel.loadUserBaseInfo()
                                    }
                                }
                            })
                    }

                    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    }

                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    }

                    override fun onStart(platform: SHARE_MEDIA?) {
                    }
                })
            }
        })
        tv_logout.setOnClickListener(LogoutClickListener())
        btn_recommend_setting.setOnClickListener(RecommendSettingClickListener())
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun isStatusBarEnabled(): Boolean {
        return false
    }


    override fun getTitleBarHeight(): Int {
        return 0
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The !! throws if the factory's getInstance returns null, so the ViewModel cannot be
        // created without it.
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing after super.onDestroyView stops a bind request that is still pending from
        // calling onNext, which uses requireActivity and the ViewModel.
        bindDisposable?.dispose()
    }
}
