package com.zaltavia.module_caipu.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.zaltavia.module_caipu.BR
import com.zaltavia.module_caipu.R
import com.zaltavia.module_caipu.mvvm.viewmodel.HomeViewModel
import com.zaltavia.module_caipu.mvvm.viewmodel.MenuDetailsViewModel

// The bindings of the cookbook's binding layouts, as the data-binding compiler makes them: the variable
// viewModel, and the views the layouts bind to it.

/** fragment_home: the home's view model. */
class FragmentHomeBinding(root: View) : ViewDataBinding(null, root, 0) {
    var viewModel: HomeViewModel? = null
        private set

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        viewModel = value as HomeViewModel?
        return true
    }
}

/** header_menu_details: the recipe header's view model. */
class HeaderMenuDetailsBinding(root: View) : ViewDataBinding(null, root, 0) {
    var viewModel: MenuDetailsViewModel? = null
        private set

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        viewModel = value as MenuDetailsViewModel?
        return true
    }

    /** Lets go of the view model. */
    fun unbind() {
        viewModel = null
    }
}

/** activity_menu_details: the collect count and collect icon follow the view model once a lifecycle owner is set. */
class ActivityMenuDetailsBinding(root: View) : ViewDataBinding(null, root, 0) {
    val tvCollectNum: TextView = root.findViewById(R.id.tvCollectNum)
    val imgCollect: ImageView = root.findViewById(R.id.imgCollect)
    var viewModel: MenuDetailsViewModel? = null
        private set

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        viewModel = value as MenuDetailsViewModel?
        observe()
        return true
    }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        observe()
    }

    private fun observe() {
        val model = viewModel ?: return
        val owner = lifecycleOwner ?: return
        model.collectCount.observe(owner) { tvCollectNum.text = it.toString() }
        model.collected.observe(owner) { imgCollect.isSelected = it }
    }
}
