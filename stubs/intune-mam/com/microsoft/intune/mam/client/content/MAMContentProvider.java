/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.content;

import android.content.ContentProvider;

/** The SDK's provider base; unmanaged, it adds nothing to ContentProvider. */
public abstract class MAMContentProvider extends ContentProvider {
}
