/*
 * Holds a fixed content provider authority string as a plain Java field.
 */
package com.eldetec.game.proguard.n9

class ContainerProviderConfig {
    @JvmField
    val contentProviderAuthority: String =
        "com.tencent.shadow.contentprovider.authority"
}
