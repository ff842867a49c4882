package api

/**
 * The bank's XML API as Retrofit builds it for network.LegacyApiClient; each feature declares its calls on its
 * own service interface.
 */
interface LegacyApiService
