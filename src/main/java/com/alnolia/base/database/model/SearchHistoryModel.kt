/*
 * LitePal-backed search history entry holding the searched words and a Long id.
 */
package com.alnolia.base.database.model

import org.litepal.crud.LitePalSupport

class SearchHistoryModel : LitePalSupport() {
    var words: String = ""
    var id: Long = 0

    override fun toString(): String {
        return "SearchHistoryModel(words='$words', id='$id')"
    }

}
