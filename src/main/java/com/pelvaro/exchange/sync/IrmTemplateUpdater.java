/*
 * Posts a WBXML Settings command for one account, but only when IRM is enabled and the protocol
 * version is at least 14.1. A 200 response body is handed to OofSettingsParser. An IOException or
 * SyncBlockException is logged and swallowed, so the caller never sees a failure.
 */
package com.pelvaro.exchange.sync;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.HttpResponseHelper;

import java.io.IOException;
import java.io.InputStream;

public class IrmTemplateUpdater
{
    private static final String TAG = "h";

    public static void updateIrmTemplates(Context context, long accountId) {
        // A missing account or a null result from ExchangeService.create ends the call silently.
        Account account = Account.restoreAccountWithId(context, accountId);

        if (account != null) {
            ExchangeService exchangeService = ExchangeService.create(context, account);
            if (exchangeService != null) {
                exchangeService.setAccount(account);
                if ((ExchangeConfig.isIrmEnabled()) && (exchangeService.getProtocolVersion() >= 14.1D)) {
                    try {
                        // Two nested elements wrap one empty tag; the two end calls close them in
                        // reverse order before done.
                        WbxmlWriter writer = new WbxmlWriter();
                        writer.start(1157);
                            writer.start(1195);
                            writer.tag(1159);
                        writer.end().end().done();
                        HttpResponseHelper hrh = exchangeService.postCommand("Settings", writer.toByteArray());
                        try {
                            int statusCode = hrh.getStatusCode();
                            // Non-200 responses are ignored without any log.
                            if (statusCode == 200) {
                                InputStream is = hrh.getStream();
                                OofSettingsParser osp = new OofSettingsParser(is, exchangeService);
                                osp.parse();
                            }
                        }
                        finally {
                            // The response is closed even when reading or parsing throws.
                            hrh.close();
                        }
                    } catch (IOException ioe) {
                        // Neither exception reaches the caller; the log line is the only trace.
                        LogHelper.info(TAG, "UpdateIrmTemplates: IOException occurred during folder creation");
                    } catch (SyncBlockException sbe) {
                        LogHelper.info(TAG, "UpdateIrmTemplates: SyncEngineBlockException occurred during folder creation, " + sbe);
                    }
                }
            }
        }
    }
}
