package com.banking.core.models.request

/** Marks an account as a favourite of the user, or no longer one. */
data class FavoriteAccountRequestBody(val accountId: String, val favorite: Boolean)
