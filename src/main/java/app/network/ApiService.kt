package app.network

/** The bank API as Retrofit builds it for ApiClient; each feature declares its calls on its own service. */
interface ApiService
