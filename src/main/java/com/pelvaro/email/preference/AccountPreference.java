package com.pelvaro.email.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.mail.droid.cigna.R;

public class AccountPreference extends Preference {

    public String displayName;
    private Account account;

    /**
     * Constructor to create the account preference using given account.
     * <br>Should be careful passing the account.
     * @param context The Context this is associated with.
     * @param account The account object.
     */
    public AccountPreference(Context context, Account account) {
        super(context);
        this.account = account;
        displayName  = account.getDisplayName();
        setLayoutResource(R.layout.account_row);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView accountName = (TextView) citrix.android.view.View.findViewById (view, R.id.account_name);
        accountName.setText(displayName);
        accountName.setTextColor(ViewUtils.getColorCompat(getContext(), R.color.settings_text_color));

        ImageView accountLogo = (ImageView) citrix.android.view.View.findViewById (view, R.id.account_logo);

        ExchangeConfig.EasServerType serverType = ExchangeConfig.toServerType(account.getServerType());

        // Only Exchange and Notes Traveler accounts show a logo
        if(serverType == ExchangeConfig.EasServerType.MICROSOFT_EXCHANGE
                ||serverType == ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER) {
            accountLogo.setImageResource(R.drawable.ico_exchange_svg);
        }
        else
        {
            accountLogo.setImageDrawable(null);
        }
    }

    public Account getAccount(){
        return account;
    }
}
