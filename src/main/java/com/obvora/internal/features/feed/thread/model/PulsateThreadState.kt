package com.obvora.internal.features.feed.thread.model

import com.obvora.internal.data.model.feed.messages.PulsateGetMessage

/** What a conversation screen shows: the conversation, or null before it is loaded. */
class PulsateThreadState(val mGetMessage: PulsateGetMessage?)
