/*
 * Gson-mapped holder for three card lists, keyed allCards, allFolders and selectedCards. The
 * constructor stores each list as given. getSelectedCards turns the selected cards' string ids
 * into numbers.
 */
package com.pelvaro.email.activity;

import com.pelvaro.LogHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedsCardListMap {

    @SerializedName("allCards")
    private ArrayList<FeedsCardMap> mAllCards;

    @SerializedName("allFolders")
    private ArrayList<FeedsAllFoldersMap> mAllFolders;

    @SerializedName("selectedCards")
    private ArrayList<FeedsCardMap> mSelectedCards;

    private static final String TAG = "FeedsCardListMap";

    public FeedsCardListMap(ArrayList<FeedsCardMap> allCards,
            ArrayList<FeedsAllFoldersMap> allFolders, ArrayList<FeedsCardMap> selectedCards) {
        setAllCards(allCards);
        setAllFolders(allFolders);
        setSelectedCards(selectedCards);
    }

    public void setAllFolders(ArrayList<FeedsAllFoldersMap> allFolders) {
        mAllFolders = allFolders;
    }

    public ArrayList<FeedsAllFoldersMap> getAllFolders() {
        return mAllFolders;
    }

    public void setSelectedCards(ArrayList<FeedsCardMap> selectedCards) {
        mSelectedCards = selectedCards;
    }

    /**
     * Parses each selected card id as a long, in list order, for example ids "3" and "7" give {3,
     * 7}, and an empty list gives an empty array. It returns null when there is no selected list,
     * or when any id fails to parse, such as "3" then "x" (Long.parseLong also throws for a null
     * id), in which case the error is logged and the partly filled array is dropped.
     */
    public long[] getSelectedCards() {
        if (mSelectedCards == null) {
            return null;
        }
        try {
            long[] values = new long[mSelectedCards.size()];
            int i = 0;
            for (FeedsCardMap feedsCardMap : mSelectedCards) {
                values[i++] = Long.parseLong(feedsCardMap.getId());
            }
            return values;
        } catch (NumberFormatException e) {
            LogHelper.error(TAG,
                    "Got NumberFormatException while parsing list of selected mailboxes");
        }
        return null;
    }

    private void setAllCards(ArrayList<FeedsCardMap> allCards) {
        mAllCards = allCards;
    }

    ArrayList<FeedsCardMap> getAllCards() {
        return mAllCards;
    }

}
