package com.zaltavia.module_caipu.mvvm.viewmodel

import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.video.api.VideoApi
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.frame.common.manager.ActivityManager
import com.zaltavia.module_caipu.data.FoodDataDetailData
import com.zaltavia.module_caipu.data.WindowFloatConfigData
import com.zaltavia.module_caipu.req.CategoryReq
import com.zaltavia.module_common.data.CategoryData

/**
 * The recipe screen: the recipe opened (the "obj" extra of the screen being created), its details, the related
 * recipes of its category, the float button config and the collect state.
 */
class MenuDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val service = RetrofitManager.getInstance().getCommonService()
    private val videoApi = RetrofitManager.getInstance().getmRetrofit().create(VideoApi::class.java)
    private val recipe = ActivityManager.getInstance().currentActivity()?.intent?.getSerializableExtra("obj") as? CategoryData.BusData
    private val foodDetail = ObservableField<FoodDataDetailData.BusData>()
    private val foodDetailEvent = MutableLiveData<FoodDataDetailData.BusData>()
    private val categoryEvent = MutableLiveData<CategoryData>()
    private val floatConfigEvent = MutableLiveData<WindowFloatConfigData.BusData>()
    private var request = CategoryReq()
    val collectCount = MutableLiveData<Int>()
    val collected = MutableLiveData<Boolean>()

    /** The page number of the related recipes last delivered. */
    var page = 1
        private set

    fun getFoodId(): Int = recipe?.id ?: 0
    fun getFoodDetail(): ObservableField<FoodDataDetailData.BusData> = foodDetail
    fun getFoodDetailEvent(): LiveData<FoodDataDetailData.BusData> = foodDetailEvent
    fun getCategoryEvent(): LiveData<CategoryData> = categoryEvent
    fun getFloatConfigEvent(): LiveData<WindowFloatConfigData.BusData> = floatConfigEvent

    /** The related recipes' request; without a category, the recipe's own. */
    fun setRequest(req: CategoryReq) {
        request = if (req.categoryId == 0) req.copy(categoryId = recipe?.categoryId ?: 0) else req
    }

    fun loadWindowFloatConfig() = callApi(null, videoApi::getCookBook) { floatConfigEvent.value = it.busData }

    fun loadData() {
        callApi(mapOf("id" to getFoodId()), service::getRecipeDetail) {
            foodDetail.set(it.busData)
            collectCount.value = it.busData.collect_count
            collected.value = it.busData.is_collect
            foodDetailEvent.value = it.busData
        }
        callApi(request, service::getCategoryList) {
            page = request.page
            categoryEvent.value = it
        }
    }

    /**
     * Collects the recipe, or takes it out of the collection; [view] is the collect icon, which shows the new
     * state through the screen's binding of [collected].
     */
    fun collect(view: View) {
        callApi(mapOf("id" to getFoodId()), service::collectRecipe) {
            collectCount.value = it.busData.collect_count
            collected.value = it.busData.is_collect
        }
    }
}
