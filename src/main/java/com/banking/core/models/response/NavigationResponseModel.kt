package com.banking.core.models.response

/**
 * The institution's navigation for this user: the bottom navigation's items in order, and the
 * count of new messages the badges show.
 */
data class NavigationResponseModel(
    val items: List<NavigationItemModel> = emptyList(),
    val newMessages: Int = 0
) {
    /** One item; type is an Item.Type value ("standard", "page", ...). */
    data class NavigationItemModel(
        val id: String,
        val label: String? = null,
        val featureId: String? = null,
        val type: String? = null,
        val iconUrl: String? = null,
        val url: String? = null
    )
}
