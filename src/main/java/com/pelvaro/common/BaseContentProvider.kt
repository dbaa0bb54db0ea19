/*
 * Content provider base whose creation initializes MvpnInitializer with the provider's context and
 * always reports success.
 */
package com.pelvaro.common

import citrix.android.content.ContentProvider
import com.pelvaro.mvpn.MvpnInitializer
import com.microsoft.intune.mam.client.content.MAMContentProvider

abstract class BaseContentProvider : MAMContentProvider() {
    override fun ctx_onCreate(): Boolean {
        MvpnInitializer.initialize(ContentProvider.getContext(this))
        return true
    }
}
