package com.lannono.sdk.internal

import com.lannono.util.HexConverter
import java.security.MessageDigest

/** Hashes values with its digest and writes the hash as hex. */
class HashEncoder(val digest: MessageDigest, val hexConverter: HexConverter)
