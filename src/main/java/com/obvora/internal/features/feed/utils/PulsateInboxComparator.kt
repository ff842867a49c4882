/*
 * Sorts inbox items by one time key, newest first: createdAt for cards, updatedAt for talks and 0
 * for anything else. Loading and end rows go after every other item whatever their time.
 */
package com.obvora.internal.features.feed.utils

import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemEnd
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemLoading
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk

/** Inbox order: newest first; the loading and end rows stay last. */
class PulsateInboxComparator : Comparator<PulsateFeedItem> {
    override fun compare(o1: PulsateFeedItem, o2: PulsateFeedItem): Int {
        val f1 = o1 is PulsateFeedItemLoading || o1 is PulsateFeedItemEnd
        val f2 = o2 is PulsateFeedItemLoading || o2 is PulsateFeedItemEnd
        // Footer rows win before times are compared: a loading row against a card gives 1, so the
        // loading row goes after.
        if (f1 != f2) return if (f1) 1 else -1
        // The arguments are swapped to sort descending: a card at 200 against a talk at 100 gives
        // 100.compareTo(200), which is -1, so the card comes first.
        return time(o2).compareTo(time(o1))
    }

    private fun time(item: PulsateFeedItem): Long = when (item) {
        is PulsateFeedItemCard -> item.createdAt
        is PulsateFeedItemTalk -> item.updatedAt
        else -> 0L
    }
}
