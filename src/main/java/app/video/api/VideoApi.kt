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

import retrofit2.http.Body as a
import retrofit2.http.Header as i_2
import retrofit2.http.POST as o_2

import okhttp3.RequestBody

interface VideoApi {


    @o_2("/api/Video/videolist")
    fun getVideoList(
        @i_2("sign") sign: String,
        @a body: RequestBody
    ): Observable<RespDTO<CategoryData>>

    @o_2("https://user.api.backend-host.example/config/cookBook")
    fun getCookBook(
        @i_2("sign") sign: String,
        @a body: RequestBody
    ): Observable<RespDTO<WindowFloatConfigData>>

    @o_2("https://user.api.backend-host.example/task/completeNewUserTask")
    fun completeNewUserTask(
        @i_2("sign") sign: String,
        @a body: RequestBody
    ): Observable<RespDTO<CompleteNewerTaskData>>

    @o_2("https://video.media-host.example/api/Video/general")
    fun getGeneralVideos(
        @i_2("sign") sign: String,
        @a body: RequestBody
    ): Observable<RespDTO<CategoryData>>

    @o_2("https://user.api.backend-host.example/skin/hengban/videos")
    fun getHengbanVideos(
        @i_2("sign") sign: String,
        @a body: RequestBody
    ): Observable<RespDTO<BusDataDTO<ArrayList<VideoData>>>>

    @o_2("https://user.api.backend-host.example/config/video")
    fun getVideoConfig(
            @i_2("sign") sign: String,
            @a body: RequestBody
    ): Observable<RespDTO<BusDataDTO<List<VideoCategoryData>>>>

    @o_2("https://user.api.backend-host.example/task/cookBookTaskView")
    fun getCookBookTaskView(
            @i_2("sign") sign: String,
            @a body: RequestBody
    ): Observable<RespDTO<TaskCenterInfoData>>

    @o_2("https://user.api.backend-host.example/task/getCookBookBrowseRule")
    fun getAwardRules(
            @i_2("sign") sign: String,
            @a body: RequestBody
    ): Observable<RespDTO<AwardRulesData>>

    @o_2("https://user.api.backend-host.example/config/skin/getToken")
    fun getToken(
            @i_2("sign") sign: String?,
            @a body: RequestBody
    ): Observable<RespDTO<SkinTokenData>>

    @o_2("https://user.api.backend-host.example/task/getCookBookBrowseRewardClick")
    fun receiveCoins(
        @i_2("sign") sign: String,
        @a body: RequestBody
    ): Observable<RespDTO<ReceiveBrowerCoinsNewData>>

    @o_2("https://user.api.backend-host.example/task/getTimerCoin")
    fun receiveTimeCoins(
            @i_2("sign") sign: String,
            @a body: RequestBody
    ): Observable<RespDTO<ReceiveTimeCoinsData>>

    @o_2("https://user.api.backend-host.example/task/cookBookBrowseReward")
    fun reportAward(
            @i_2("sign") sign: String,
            @a body: RequestBody
    ): Observable<RespDTO<AwardRulesData>>

    @o_2("https://user.api.backend-host.example/config/skin/canGet")
    fun skinCanGetAward(
            @i_2("sign") sign: String?,
            @a body: RequestBody
    ): Observable<RespDTO<SkinCanAwardData>>

    @o_2("https://user.api.backend-host.example/config/skin/complete")
    fun skinGetAward(
            @i_2("sign") sign: String?,
            @a body: RequestBody
    ): Observable<RespDTO<SkinAwardData>>
}
