/*
 * Lets Retrofit read XML response bodies into plain classes with the Simple XML Persister.
 */
package app.network

import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.simpleframework.xml.core.Persister
import retrofit2.Converter
import retrofit2.Retrofit

class XmlConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // Parameterized types such as List<Foo> get null, so Retrofit tries the next converter
        // factory.
        if (type !is Class<*>) {
            return null
        }
        return XmlResponseConverter(type)
    }

    class XmlResponseConverter(private val type: Type) : Converter<ResponseBody, Any> {
        private val persister = Persister()
        override fun convert(value: ResponseBody): Any? {
            // Any parse failure yields null instead of an exception, and the finally block closes
            // the body on both paths.
            return try {
                persister.read(type as Class<Any>, value.charStream())
            } catch (e: Exception) {
                null
            } finally {
                value.close()
            }
        }
    }
}
