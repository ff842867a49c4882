package i5

/**
 * A favourite star tapped on an account card: the account, whether it is to become a favourite,
 * whether its card is in the favourites list, and the card's position in its list.
 */
data class FavoriteSelection(val accountId: String, val favorite: Boolean, val inFavorites: Boolean, val position: Int)
