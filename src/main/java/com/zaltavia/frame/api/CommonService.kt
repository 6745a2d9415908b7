package com.zaltavia.frame.api

import com.zaltavia.frame.api.bean.BindWechatCodeData
import com.zaltavia.frame.api.bean.SkinAwardConfigData
import com.zaltavia.frame.api.bean.SkinAwardData
import com.zaltavia.frame.api.bean.SkinCanAwardData
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.bean.UserBaseInfoRsp
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.game_turntable.data.GameFinishResult
import com.zaltavia.game_turntable.data.GameValueBiggerResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The backend calls; each takes the `sign` header and the JSON body made by RetrofitManager.getParams. */
interface CommonService {
    @POST("config/skin/getToken")
    fun getToken(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<SkinTokenData>>

    @POST("config/skin/canGet")
    fun skinCanGetAward(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<SkinCanAwardData>>

    @POST("config/skin/complete")
    fun skinGetAward(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<SkinAwardData>>

    @POST("config/skin/rewardConfig")
    fun getSkinRewardConfig(
        @Header("sign") sign: String,
        @Body body: RequestBody,
    ): Observable<RespDTO<BusDataDTO<SkinAwardConfigData>>>

    @POST("user/baseInfo")
    fun getUserBaseInfo(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<UserBaseInfoRsp>>

    @POST("game/turntable/value")
    fun getGameValueBigger(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<GameValueBiggerResult>>

    @POST("game/turntable/finish")
    fun finishGame(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<GameFinishResult>>

    @POST("user/bindWechat")
    fun bindWxCode(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<BusDataDTO<BindWechatCodeData>>>

    @POST("user/writeOff")
    fun writeOff(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<Any>>

    @POST("user/feedback")
    fun feedback(@Header("sign") sign: String, @Body body: RequestBody): Observable<RespDTO<Any>>
}
