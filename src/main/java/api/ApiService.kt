package api

/**
 * The bank API as Retrofit builds it for network.ApiClient; each feature declares its calls on its own
 * service interface.
 */
interface ApiService
