package com.obvora.internal.features.feed.feed.domain.use_case

import com.obvora.internal.features.feed.feed.data.PulsateFeedRepo

/** The feed's stored inbox and conversation pages, for the feed screens. */
class PulsateFeedUseCases internal constructor(
    internal val mPulsateFeedRepo: PulsateFeedRepo
)
