package com.lannono.sdk.internal

import kotlinx.coroutines.Job

/** The collection task a collection event is sent from, which its callback cancels once the event is answered. */
internal class CollectionTaskHolder(val task: Job)
