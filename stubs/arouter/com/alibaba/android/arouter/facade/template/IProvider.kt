// Small working replacement of the ARouter runtime (com.alibaba.android.arouter): the provider interface.
// An @Route class implementing it is created once and handed out by its path or by its interface type.
package com.alibaba.android.arouter.facade.template

import android.content.Context

interface IProvider {
    fun init(context: Context?) {}
}
