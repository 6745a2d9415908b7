/*
 * Declares Retrofit POST calls that each send a "sign" header and a RequestBody built by the
 * caller, and emit the parsed reply as an RxJava Observable of RespDTO. No request is made until
 * the Observable is subscribed, so the caller chooses threads and error handling. The interface
 * needs an RxJava call adapter on the Retrofit instance that creates it. It keeps no state, and
 * the calls need no set order. Every method except getVideoList gives an absolute URL, which
 * Retrofit uses in place of the configured base URL.
 */
package app.video.api

import com.zaltavia.frame.api.bean.ReceiveBrowerCoinsNewData
import com.zaltavia.frame.api.bean.SkinAwardData
import com.zaltavia.frame.api.bean.SkinCanAwardData
import com.zaltavia.frame.api.bean.SkinTokenData
import com.zaltavia.frame.api.dto.BusDataDTO
import com.zaltavia.frame.api.dto.RespDTO
import com.zaltavia.module_common.data.CategoryData
import com.zaltavia.module_video.data.AwardRulesData
import com.zaltavia.module_video.data.CompleteNewerTaskData
import com.zaltavia.module_video.data.ReceiveTimeCoinsData
import com.zaltavia.module_video.data.TaskCenterInfoData
import com.zaltavia.module_video.data.VideoCategoryData
import com.zaltavia.module_video.data.VideoData
import com.zaltavia.module_caipu.data.WindowFloatConfigData

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

import okhttp3.RequestBody

interface VideoApi {


    /**
     * This is the only relative path, so it is resolved against whatever base URL the Retrofit
     * instance was built with.
     */
    @POST("/api/Video/videolist")
    fun getVideoList(
        @Header("sign") sign: String,
        @Body body: RequestBody
    ): Observable<RespDTO<CategoryData>>

    @POST("https://user.api.backend-host.example/config/cookBook")
    fun getCookBook(
        @Header("sign") sign: String,
        @Body body: RequestBody
    ): Observable<RespDTO<WindowFloatConfigData>>

    @POST("https://user.api.backend-host.example/task/completeNewUserTask")
    fun completeNewUserTask(
        @Header("sign") sign: String,
        @Body body: RequestBody
    ): Observable<RespDTO<CompleteNewerTaskData>>

    /**
     * Returns the same reply type as getVideoList but names its own host, so the two calls can
     * reach different servers.
     */
    @POST("https://video.media-host.example/api/Video/general")
    fun getGeneralVideos(
        @Header("sign") sign: String,
        @Body body: RequestBody
    ): Observable<RespDTO<CategoryData>>

    /**
     * The list arrives wrapped in BusDataDTO inside RespDTO, so callers unwrap two layers;
     * getVideoConfig uses the same nesting.
     */
    @POST("https://user.api.backend-host.example/skin/hengban/videos")
    fun getHengbanVideos(
        @Header("sign") sign: String,
        @Body body: RequestBody
    ): Observable<RespDTO<BusDataDTO<ArrayList<VideoData>>>>

    @POST("https://user.api.backend-host.example/config/video")
    fun getVideoConfig(
            @Header("sign") sign: String,
            @Body body: RequestBody
    ): Observable<RespDTO<BusDataDTO<List<VideoCategoryData>>>>

    @POST("https://user.api.backend-host.example/task/cookBookTaskView")
    fun getCookBookTaskView(
            @Header("sign") sign: String,
            @Body body: RequestBody
    ): Observable<RespDTO<TaskCenterInfoData>>

    @POST("https://user.api.backend-host.example/task/getCookBookBrowseRule")
    fun getAwardRules(
            @Header("sign") sign: String,
            @Body body: RequestBody
    ): Observable<RespDTO<AwardRulesData>>

    /**
     * sign is nullable here, as it is in skinCanGetAward and skinGetAward. Retrofit omits a header
     * whose value is null rather than sending it.
     */
    @POST("https://user.api.backend-host.example/config/skin/getToken")
    fun getToken(
            @Header("sign") sign: String?,
            @Body body: RequestBody
    ): Observable<RespDTO<SkinTokenData>>

    @POST("https://user.api.backend-host.example/task/getCookBookBrowseRewardClick")
    fun receiveCoins(
        @Header("sign") sign: String,
        @Body body: RequestBody
    ): Observable<RespDTO<ReceiveBrowerCoinsNewData>>

    @POST("https://user.api.backend-host.example/task/getTimerCoin")
    fun receiveTimeCoins(
            @Header("sign") sign: String,
            @Body body: RequestBody
    ): Observable<RespDTO<ReceiveTimeCoinsData>>

    /**
     * Shares AwardRulesData with getAwardRules, so both replies deserialize into the same shape.
     */
    @POST("https://user.api.backend-host.example/task/cookBookBrowseReward")
    fun reportAward(
            @Header("sign") sign: String,
            @Body body: RequestBody
    ): Observable<RespDTO<AwardRulesData>>

    @POST("https://user.api.backend-host.example/config/skin/canGet")
    fun skinCanGetAward(
            @Header("sign") sign: String?,
            @Body body: RequestBody
    ): Observable<RespDTO<SkinCanAwardData>>

    @POST("https://user.api.backend-host.example/config/skin/complete")
    fun skinGetAward(
            @Header("sign") sign: String?,
            @Body body: RequestBody
    ): Observable<RespDTO<SkinAwardData>>
}
