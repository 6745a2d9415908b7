/*
 * onCreateView inflates getLayoutId, and onViewCreated calls initView before registering the page
 * as a subscriber. onDestroyView undoes that registration. initData and then loadData run only on
 * the first onPageShown.
 */
package com.zaltavia.frame.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A page that builds its views at once and loads its data the first time it is shown. */
abstract class LazyLoadFragment : VisibleFragment() {
    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun initData() {}
    open fun loadData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        registerSubscriber(this)
    }

    /**
     * A page shown again gets nothing here; a subclass that needs a refresh overrides onPageShown.
     */
    override fun onPageShown(first: Boolean) {
        if (first) {
            initData()
            loadData()
        }
    }

    /**
     * Unregisters before the view is torn down, pairing the registration in onViewCreated for each
     * view's lifetime.
     */
    override fun onDestroyView() {
        unregisterSubscriber(this)
        super.onDestroyView()
    }
}
