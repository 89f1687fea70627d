/*
 * Plain holder for one search result's id, name and discussion count.
 */
package com.zaltenex.newclass.ui.search.model

class SearchResultItem(
        val id: Long,
        val name: String,
        val discussCount: String?,
) {
}
