/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.content;

/**
 * The SDK's provider base; unmanaged, it adds nothing to the managed-app layer's provider wrapper
 * (draleVel's ContentProvider), whose lifecycle calls reach the app's ctx_ methods.
 */
public abstract class MAMContentProvider extends draleVel.android.content.ContentProvider {
}
