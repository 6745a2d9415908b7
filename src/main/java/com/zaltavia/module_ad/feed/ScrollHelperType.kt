package com.zaltavia.module_ad.feed

/** The scroll helper under the name the recipe screen also uses. */
typealias ScrollHelperType = ScrollAdHelper
