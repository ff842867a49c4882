package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * Adapters for the app's Kotlin models: a model's own generated adapter where it has one
 * (@JsonClass(generateAdapter = true)), else one read from its constructor.
 */
class ModelJsonAdapterFactory : JsonAdapter.Factory {
    private val kotlinFactory = KotlinJsonAdapterFactory()

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        kotlinFactory.create(type, annotations, moshi)
}
