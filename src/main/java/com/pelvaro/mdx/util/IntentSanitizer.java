package com.pelvaro.mdx.util;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;

public class IntentSanitizer
{
    /**
     * Removes the Citrix error code, MDX query and policy extras from an intent.
     * @param intent Intent to be cleaned
     */
    public static void stripMdxExtras(Intent intent)
    {
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // Reading the extras can throw BadParcelableException when the bundle holds
                // classes that cannot be unparceled. In that case the intent is left as it is.
                try
                {
                    for (String key : bundle.keySet())
                    {
                        // Prefix matching removes every variant of these keys. Removal changes the
                        // intent's own extras, not the copied bundle being iterated.
                        if (key.startsWith("CitrixErrorCode") || key.startsWith("CitrixMDXQuery") || key.startsWith("CitrixPolicy"))
                        {
                            intent.removeExtra(key);
                        }
                    }
                }
                catch (BadParcelableException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
