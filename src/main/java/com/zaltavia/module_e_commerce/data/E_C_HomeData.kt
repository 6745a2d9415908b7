package com.zaltavia.module_e_commerce.data

/** The e-commerce home list; each [Item] is one entry shown by E_C_HomeAdapter. */
class E_C_HomeData {
    class Item {
        var title: String = ""
    }
}
