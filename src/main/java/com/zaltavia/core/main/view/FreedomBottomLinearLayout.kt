package com.zaltavia.core.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltavia.core.main.R
import com.zaltavia.core.main.data.NavigationData
import com.zaltavia.utils.GsonUtil
import com.zaltavia.utils.sp.SPUtils

/**
 * The home shell's bottom bar: a tab for each item of the navigation config kept in the settings
 * ([KEY_NAVIGATION]). A tab holds its loading icon (hidden), its icon and its title, in that order: the video
 * page spins the loading icon while it refreshes. A tap, or setSelectorPosition, marks the tab and tells the listener.
 */
class FreedomBottomLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnClickBottomListener {
        fun onClick(view: View, position: Int)
    }

    private val items: List<NavigationData.Item>
    private var listener: OnClickBottomListener? = null

    init {
        orientation = HORIZONTAL
        val json = SPUtils.getInstance().get(KEY_NAVIGATION, "")
        items = if (json.isEmpty()) emptyList() else GsonUtil.fromJson(json, NavigationData.BusData::class.java).items
        items.forEachIndexed { position, item ->
            val tab = LayoutInflater.from(context).inflate(R.layout.start_item_navigation, this, false)
            tab.findViewById<TextView>(R.id.tv_navigation_title).text = item.title
            tab.setOnClickListener { setSelectorPosition(position) }
            addView(tab)
        }
    }

    fun getItems(): List<NavigationData.Item> = items

    fun setOnClickBottomListener(listener: OnClickBottomListener) {
        this.listener = listener
    }

    fun setSelectorPosition(position: Int) {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == position
        listener?.onClick(getChildAt(position), position)
    }

    companion object {
        /** Settings key of the navigation config (NavigationData.BusData as JSON), written at start. */
        const val KEY_NAVIGATION = "key_config_navigation"
    }
}
