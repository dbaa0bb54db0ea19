package com.pelvaro.email.activity;

/**
 * Which of the account-dependent feed cards (manager -14, peers -16, direct reports -15) the
 * account's feeds config enables. Built by FeedsFragmentModel.getCardFlags and read by
 * FeedsCardHelper.filterByEnabled.
 */
public class CardFlags {
    final boolean managerEnabled;
    final boolean peersEnabled;
    final boolean reportsEnabled;

    public CardFlags(boolean managerEnabled, boolean peersEnabled, boolean reportsEnabled) {
        this.managerEnabled = managerEnabled;
        this.peersEnabled = peersEnabled;
        this.reportsEnabled = reportsEnabled;
    }
}
