package com.banking.bankinglibrary.webinterface

/** Which device-wallet service the card pushes go to. */
enum class DeviceWalletEnvironment {
    Demo,
    Sandbox,
    Prod
}
