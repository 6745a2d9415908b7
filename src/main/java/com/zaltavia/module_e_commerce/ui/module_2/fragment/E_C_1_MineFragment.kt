/*
 * Shows the signed-in user's profile and a menu of action buttons, fed by the userInfo LiveData of
 * HomeViewModel. The profile data is reloaded on every visibility change, and each update switches
 * between the info panel and the login entry depending on whether openid is empty. Tapping login
 * starts a WeChat authorization through ShareUtils. The returned profile fields are posted to
 * bindWxCode with an MD5 signature built from the same JSON as the body. Depending on the
 * response's reload flag, the fragment either clears the token and leaves the activity or reloads
 * the profile. The bind request's Disposable is kept in a field and disposed when the view is
 * destroyed.
 */
package com.zaltavia.module_e_commerce.ui.module_2.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.meituan.android.walle.WalleChannelReader
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zaltavia.frame.api.CommonService
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.bean.BindWechatCodeData
import com.zaltavia.frame.api.dto.BindWechatCodeReq
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.frame.api.http.RxAdapter
import com.zaltavia.frame.api.http.TokenManager
import com.zaltavia.frame.common.mvvm.BaseMvvmFragment
import com.zaltavia.module_e_commerce.R
import com.zaltavia.module_e_commerce.mvvm.factory.HomeModelFactory
import com.zaltavia.module_e_commerce.mvvm.viewmodel.HomeViewModel
import com.zaltavia.utils.ReplaceLetterUtils
import com.zaltavia.utils.Utils
import com.zaltavia.utils.coder.MD5Coder

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.Disposable

import app.core.base.common.router.ArouterNavigator
import com.zaltavia.frame.common.observer.ApiObserver
import com.zaltavia.share.ShareUtils

import kotlin.jvm.JvmStatic

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Gives BaseMvvmFragment its layout id, view model class and factory, and fills in the init hooks
 * that build and wire the view.
 */
class E_C_1_MineFragment  : BaseMvvmFragment<ViewDataBinding, HomeViewModel>()  {
    companion object {
        /**
         * With JvmStatic, Java callers can write E_C_1_MineFragment.create() without going through
         * Companion.
         */
        @JvmStatic
        fun create(): E_C_1_MineFragment {
            return E_C_1_MineFragment()
        }

    }

    /**
     * Holds the subscription of the latest bind request, replaced in onSubscribe. Disposing it in
     * onDestroyView stops onNext from running requireView or requireActivity after the view is
     * gone.
     */
    private var bindDisposable: Disposable? = null

    override fun getLayoutId(): Int {
       return R.layout.e_commerce_1_fragment_mine
    }

    override fun onVisibilityChanged(isViewDestroyed: Boolean?) {
        super.onVisibilityChanged(isViewDestroyed)
        // Runs whatever the isViewDestroyed value is, so every visibility change triggers a fresh
        // profile load.
        viewModel?.loadData()
    }

    override fun initViewObservable() {
        // Each emission rewrites the avatar, nickname, bsn and an id label prefixed with "ID：".
        // For example, id 42 is shown as "ID：42".
        viewModel?.userInfo?.observe(this, Observer {
            Glide.with(requireView().findViewById<CircleImageView>(R.id.img_head)).load(it.headimgurl).into(requireView().findViewById<CircleImageView>(R.id.img_head))
            requireView().findViewById<TextView>(R.id.tv_name).text = it.nickname
            requireView().findViewById<TextView>(R.id.tv_id).text = "ID："+it.id
            requireView().findViewById<TextView>(R.id.tv_bsn).text = it.bsn
            // An empty openid counts as not bound: ll_info is set to GONE and tv_login to VISIBLE.
            // A non-empty openid reverses both.
            if (it.openid.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_info).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_login).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_info).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_login).visibility = View.GONE
            }

        })
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.btn_withdraw).setOnClickListener(WithdrawClickListener())
        requireView().findViewById<TextView>(R.id.btn_order).setOnClickListener(OrderClickListener())
        requireView().findViewById<LinearLayout>(R.id.btn_collect).setOnClickListener(CollectClickListener())
        requireView().findViewById<TextView>(R.id.btn_about_us).setOnClickListener(AboutUsClickListener())
        requireView().findViewById<TextView>(R.id.btn_ysxieyi).setOnClickListener(PrivacyClickListener())
        requireView().findViewById<TextView>(R.id.btn_yhxy).setOnClickListener(UserAgreementClickListener())
        requireView().findViewById<TextView>(R.id.btn_write_off).setOnClickListener(WriteOffClickListener())
        requireView().findViewById<TextView>(R.id.btn_feedback).setOnClickListener(FeedbackClickListener())
        requireView().findViewById<TextView>(R.id.btn_contact_us).setOnClickListener(ContactUsClickListener())
        requireView().findViewById<TextView>(R.id.btn_updata).setOnClickListener(UpdateClickListener())
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener {
            ShareUtils.authorize(requireActivity(), SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA?) {

                }

                // Reads the openid, name, profile_image_url, gender and unionid keys from the
                // callback map. Any key that is missing comes back as null and is passed on as
                // null.
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>) {
                    var openid = data.get("openid")
                    var name = data.get("name")
                    var avatar = data.get("profile_image_url")
                    // Gender defaults to 2 and becomes 1 only when the gender value equals the
                    // literal compared below. A missing value or any other value keeps 2.
                    var gender = 2
                    if (data.get("gender") == "男") gender = 1
                    var unionid = data.get("unionid")
                    // The single params JSON string is used both as the request body and as the
                    // signing input, so the body and the sign always describe the same payload.
                    var params = RetrofitManager.getInstance().getParams(BindWechatCodeReq(openid,name,avatar,gender,unionid))
                    val body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params)
                    // The sign is the MD5 of params followed by its length in decimal. For
                    // example, a 20-character params string is hashed as params + "20".
                    var sign = MD5Coder.encode(params + params.length)
                    // The request runs through the shared scheduler transformer and then the
                    // exception transformer before ApiObserver receives it.
                    RetrofitManager.getInstance().getmRetrofit().create(CommonService::class.java).bindWxCode(sign, body).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.exceptionTransformer())
                            .subscribe(object :
                                    ApiObserver<RespDTO<BusDataDTO<BindWechatCodeData>>>() {
                                override fun onSubscribe(d: Disposable) {
                                    bindDisposable = d
                                }

                                override fun onNext(dto: RespDTO<BusDataDTO<BindWechatCodeData>>) {
                                    // When reload is true, the stored token is replaced with an
                                    // empty string, the app navigates to the LucencyActivity route
                                    // and the host activity finishes. Otherwise only the profile
                                    // is refreshed.
                                    if (dto.data.busData.reload) {
                                        TokenManager.saveToken("")
                                        ArouterNavigator.navigate("/zaltavia/LucencyActivity")
                                        requireActivity().finish()
                                    } else { viewModel.loadData() }
                                }
                            })
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                }
            })
        }
        requireView().findViewById<TextView>(R.id.tv_logout).setOnClickListener(LogoutClickListener())
        requireView().findViewById<TextView>(R.id.btn_recommend_setting).setOnClickListener(RecommendSettingClickListener())
    }

    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // These labels are assembled at runtime by concatenating ReplaceLetterUtils.replaceText
        // pieces instead of coming from layout strings.
        requireView().findViewById<TextView>(R.id.btn_withdraw).text = ReplaceLetterUtils.replaceText("sy_s") + ReplaceLetterUtils.replaceText("sy_y") + ReplaceLetterUtils.replaceText("tx_t")+ ReplaceLetterUtils.replaceText("tx_x")
        requireView().findViewById<TextView>(R.id.btn_zbxs).text = "众包"+ ReplaceLetterUtils.replaceText("xs_x")+ ReplaceLetterUtils.replaceText("xs_s")
        requireView().findViewById<TextView>(R.id.tv_jb).text = ReplaceLetterUtils.replaceText("jb_j")+ ReplaceLetterUtils.replaceText("jb_b")+ ReplaceLetterUtils.replaceText("ye_y")+ ReplaceLetterUtils.replaceText("ye_e")
        // Reads the channel written into the installed APK by Walle, falling back to "default"
        // when there is none.
        val channel = WalleChannelReader.getChannel(Utils.getAppContext(), "default")
        // For this one channel, contact us is made INVISIBLE, so it keeps its layout space. Every
        // other channel shows it.
        if(channel == "xiaomi"){
            requireView().findViewById<TextView>(R.id.btn_contact_us).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.btn_contact_us).visibility = View.VISIBLE
        }

    }

    override fun getTitleBarId(): Int {
        // Returns 0, so no title bar view id is supplied to the base class.
        return 0
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The !! throws a NullPointerException if getInstance returns null.
        return HomeModelFactory.getInstance(requireActivity().application)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any bind request still in flight once the base class has torn down the view.
        bindDisposable?.dispose()
    }
}
