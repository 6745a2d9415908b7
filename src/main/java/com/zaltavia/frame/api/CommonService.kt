/*
 * Declares the backend endpoints for Retrofit, which builds the implementation that
 * RetrofitManager hands out from getCommonService. Each method posts to a path relative to
 * BASE_URL and returns an RxJava Observable of the RespDTO envelope. callApi and signedApiCall
 * supply the sign and body, run the call on the IO scheduler and turn a code other than 200 into
 * ApiException before any data reaches a caller. Replies typed with BusDataDTO keep their payload
 * one level deeper, under data.busData, while the other reply classes carry their own busData
 * field.
 */
package com.zaltavia.frame.api

import com.zaltavia.core.main.data.LoginData
import com.zaltavia.core.main.data.NavigationData
import com.zaltavia.core.main.data.StartConfigData
import com.zaltavia.frame.api.bean.IndexV3Data
import com.zaltavia.frame.api.bean.NewUserPackageData
import com.zaltavia.frame.api.bean.ShowWithdrawWindowData
import com.zaltavia.frame.api.bean.UpdateVersionData
import com.zaltavia.frame.api.bean.UserInfoByInvitaCodeData
import com.zaltavia.frame.api.bean.YwCashIndexData
import com.zaltavia.frame.api.dto.InviteCodeData
import com.zaltavia.utils.bean.AdConfig2Data
import com.zaltavia.frame.api.bean.AnswerAwardData
import com.zaltavia.frame.api.bean.BindWechatCodeData
import com.zaltavia.frame.api.bean.SkinAwardConfigData
import com.zaltavia.frame.api.bean.SkinAwardData
import com.zaltavia.frame.api.bean.SkinCanAwardData
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.bean.UserBaseInfoRsp
import com.zaltavia.frame.api.bean.WelfareInfoData
import com.zaltavia.frame.api.bean.WelfareResultInfoData
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.module_ad.data.Comment
import com.zaltavia.module_caipu.data.FoodDataDetailData
import com.zaltavia.module_caipu.data.HomeNotice
import com.zaltavia.module_caipu.data.UserInfo
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.game_turntable.data.GameFinishResult
import com.zaltavia.game_turntable.data.GameValueBiggerResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The backend calls; each takes the `sign` header and the JSON body made by RetrofitManager.getParams. */
interface CommonService {
    /**
     * Its busData.token is the source of SkinCanAwardReq1.token, so a claim through skinGetAward
     * needs this call first.
     */
    @POST("config/skin/getToken")
    fun getToken(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<SkinTokenData>>

    /**
     * Takes the same reward_type and reward_id as skinGetAward's body; the reply's rule.time is
     * the wait in seconds before claiming.
     */
    @POST("config/skin/canGet")
    fun skinCanGetAward(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<SkinCanAwardData>>

    /**
     * Body is a SkinCanAwardReq1; for example price 50, uid 7 and appId 1 give verify 50 + 7 + 1 +
     * 100 = 158.
     */
    @POST("config/skin/complete")
    fun skinGetAward(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<SkinAwardData>>

    /**
     * Two wrappers deep: callers reach the SkinAwardConfigData through data.busData, and its
     * addition is null when the reply omits it.
     */
    @POST("config/skin/rewardConfig")
    fun getSkinRewardConfig(
        @Header("sign") sign: String,
        @Body body: RequestBody,
    ): Observable<RespDTO<BusDataDTO<SkinAwardConfigData>>>

    @POST("user/baseInfo")
    fun getUserBaseInfo(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<UserBaseInfoRsp>>

    // Start and home shell (LucencyActivity, MainActivity, MainViewModel, TaskCenter)
    @POST("user/login")
    fun login(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<LoginData>>

    /**
     * Its reply type NavigationData holds the BusData that FreedomBottomLinearLayout parses from
     * the KEY_NAVIGATION setting to build its tabs.
     */
    @POST("config/navigation")
    fun getNavigationConfig(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<NavigationData>>

    @POST("config/app")
    fun getStartConfig(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<StartConfigData>>

    /** Body {"type": "draw"} or {"type": "dialog"}: the ad config of the draw-video or of the dialog ads. */
    @POST("config/ad")
    fun getAdConfig(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<AdConfig2Data>>

    /**
     * MainViewModel.checkVersion asks getNewUserPackage only from this call's onData, so a failed
     * version check also skips the package query.
     */
    @POST("config/version")
    fun checkVersion(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<UpdateVersionData>>

    /**
     * MainViewModel sends {"device_id2": id} here, next to the device_id field that getParams
     * always adds; the untyped data goes to startupData as is.
     */
    @POST("user/uploadDeviceId")
    fun uploadDeviceId(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<Any>>

    /**
     * MainViewModel calls it with null params, so the body holds only the common fields.
     */
    @POST("user/newUserPackage")
    fun getNewUserPackage(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<NewUserPackageData>>

    /**
     * MainViewModel sends new_day true on the day's first earn-page visit and false otherwise, and
     * publishes only data.busData.
     */
    @POST("index/v3")
    fun getIndexV3(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<IndexV3Data>>>

    /**
     * Same body and reply types as index/v3.
     */
    @POST("index/v4")
    fun getIndexV4(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<IndexV3Data>>>

    @POST("withdraw/window")
    fun showWithdrawWindow(
        @Header("sign") sign: String,
        @Body body: RequestBody,
    ): Observable<RespDTO<BusDataDTO<ShowWithdrawWindowData>>>

    @POST("cash/index")
    fun getCashIndex(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<YwCashIndexData>>>

    @POST("user/invitationInfo")
    fun acquireInfoByInvitationCode(
        @Header("sign") sign: String,
        @Body body: RequestBody,
    ): Observable<RespDTO<UserInfoByInvitaCodeData>>

    @POST("user/bindInviteCode")
    fun bindInviteCode(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<InviteCodeData>>

    /**
     * Reply data is untyped, so callers through callApi get it as Any.
     */
    @POST("task/record")
    fun recordTask(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<Any>>

    // Draw-video watch-to-earn awards (DrawVideo* screens)
    @POST("task/adAwardNewConfig")
    fun getAdAwardNewConfig(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<WelfareInfoData>>

    /**
     * When coin_status is -2, the reply's extraId is what a later WelfareNewAwardReq carries as
     * extra_id.
     */
    @POST("task/welfareAdAward")
    fun getWelfareAdAward(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<WelfareResultInfoData>>

    @POST("task/answerAward")
    fun getAnswerAward(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<AnswerAwardData>>>

    /**
     * Shares the claim reply of getWelfareAdAward, so the same coin_status codes apply.
     */
    @POST("task/completeBubbleAward")
    fun completeBubbleAward(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<WelfareResultInfoData>>

    // Cookbook (caipu) and video comments
    @POST("caipu/category/list")
    fun getCategoryList(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<CategoryData>>

    @POST("caipu/recipe/search")
    fun searchRecipes(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<CategoryData>>

    @POST("caipu/recipe/detail")
    fun getRecipeDetail(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<FoodDataDetailData>>

    @POST("caipu/recipe/collect")
    fun collectRecipe(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<FoodDataDetailData>>

    @POST("caipu/user/info")
    fun getCaipuUserInfo(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<UserInfo>>>

    @POST("caipu/home/notice")
    fun getHomeNotice(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<HomeNotice>>>

    @POST("video/comment/list")
    fun getCommentList(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<Comment>>>
    @POST("game/turntable/value")
    fun getGameValueBigger(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<GameValueBiggerResult>>

    @POST("game/turntable/finish")
    fun finishGame(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<GameFinishResult>>

    /**
     * Body is a BindWechatCodeReq; callers read reload from data.busData.
     */
    @POST("user/bindWechat")
    fun bindWxCode(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<BindWechatCodeData>>>

    /**
     * Reply data is nullable, so onData may receive null.
     */
    @POST("user/writeOff")
    fun writeOff(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<Any?>>

    /**
     * Body is a FeedbackReq; data is nullable as with writeOff.
     */
    @POST("user/feedback")
    fun feedback(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<Any?>>
}
