/*
 * Declares a Retrofit GET that returns an RxJava Observable of one SleepPicData response; every
 * argument, paging included, is sent as a string query parameter.
 */
package lib.common.service.api

import com.zaltavia.module_sleep.data.SleepPicData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The picture service (through RetrofitManager1): the pictures of a category. */
interface SleepPicApi {
    /**
     * The path is relative to the Retrofit base url; e.g. page "1" and size "20" add page=1 and
     * size=20 to the query.
     */
    @GET("sleep/pictures")
    fun getPictures(
        @Query("app_key") appKey: String,
        @Query("app_secret") appSecret: String,
        @Query("category") category: String,
        @Query("type") type: String,
        @Query("signature") signature: String,
        @Query("page") page: String,
        @Query("size") size: String,
    ): Observable<SleepPicData>
}
