package com.zaltavia.core.main.data

/**
 * The home shell's navigation config: its tabs in order and the id of the tab shown first. Fetched at start,
 * kept as JSON in the settings, where FreedomBottomLinearLayout reads it.
 */
class NavigationData {
    var busData: BusData = BusData()

    class BusData {
        var first_open: Int = 0
        var items: List<Item> = emptyList()
    }

    /** A tab: its page (master_id, a MenuId id); status 2 makes it a task entry (salve_id) instead of a page. */
    class Item {
        var id: Int = 0
        var master_id: Int = 0
        var salve_id: Int = 0
        var status: Int = 0
        var title: String = ""
    }
}
