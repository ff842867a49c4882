package sdkapi

/** The engine the SDK's entry points run on (CallsignSdkCore); it overrides no member. */
interface SdkEngine
