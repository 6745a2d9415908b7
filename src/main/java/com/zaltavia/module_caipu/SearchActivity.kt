/*
 * Searches recipes by keyword: the back button closes the screen, while the go button and the
 * keyboard's search action both call search, which sends the trimmed text to searchRecipes and
 * puts the results in a two-column grid.
 */
package com.zaltavia.module_caipu

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zaltavia.frame.api.RetrofitManager
import com.zaltavia.frame.api.callApi
import com.zaltavia.module_caipu.adapter.HomeAdapter
import com.zaltavia.utils.ToastUtil

/** Finds recipes whose title holds the words typed; a result opens like a card of the home list. */
class SearchActivity : AppCompatActivity() {
    /**
     * Starts empty; each search replaces the whole list rather than adding to it.
     */
    private val adapter = HomeAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val keyword = findViewById<EditText>(R.id.search_keyword)
        findViewById<RecyclerView>(R.id.search_list).let {
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.adapter = adapter
        }
        findViewById<android.view.View>(R.id.search_back).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.search_go).setOnClickListener { search(keyword.text.toString()) }
        // Returns true only for the search action, so other editor actions keep their default
        // handling.
        keyword.setOnEditorActionListener { v, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(v.text.toString()) }
        }
    }

    private fun search(words: String) {
        // Blank or whitespace-only input sends no request and leaves the last results on screen.
        if (words.isBlank()) return
        callApi(mapOf("keyword" to words.trim()), RetrofitManager.getInstance().getCommonService()::searchRecipes) {
            adapter.setList(it.busData)
            // An empty reply clears the grid and also shows the no-result toast.
            if (it.busData.isEmpty()) ToastUtil.showToast(getString(R.string.caipu_search_none))
        }
    }
}
