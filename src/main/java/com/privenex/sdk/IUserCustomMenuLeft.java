/*
 * Second host menu contract with the same shape as the custom menu. getMenuList returns
 * CustomMenuLeftInfo entries, and onClickMenu receives the clicked entry's name as the key. Each
 * entry carries a document type instead of a view/edit mode, and DOC_TYPE has the single value
 * ALL.
 */
package com.privenex.sdk;

import android.app.Activity;

import java.util.ArrayList;

public interface IUserCustomMenuLeft {

    public enum DOC_TYPE {
        ALL;
    }

    public class CustomMenuLeftInfo
    {
        private String mMenuName = null;			/** 메뉴 Name */
        private int mResId = 0;				/** 메뉴 Resource Id */
        private int mBackResId = 0;			/** Resource Id for round background */

        /**
         * In this form the background resource defaults to 0. The document type is stored through
         * setAddMode.
         */
        public CustomMenuLeftInfo(String pMenuName, int pResId, DOC_TYPE pDocType) {
            setMenuName(pMenuName);
            setResId(pResId);
            setAddMode(pDocType);
            setBackResId(0);
        }

        public CustomMenuLeftInfo(String pMenuName, int pResId, DOC_TYPE pDocType, int pBackResId)
        {
            setMenuName(pMenuName);
            setResId(pResId);
            setAddMode(pDocType);
            setBackResId(pBackResId);
        }

        public String getMenuName()
        {
            return mMenuName;
        }

        public void setMenuName(String pMenuName)
        {
            mMenuName = pMenuName;
        }

        public int getResId()
        {
            return mResId;
        }

        public void setResId(int pResId)
        {
            mResId = pResId;
        }

        /**
         * Named like the mode accessor of the other menu info class, but it returns the stored
         * document type.
         */
        public DOC_TYPE getAddMode()
        {
            return eDocType;
        }

        public void setAddMode(DOC_TYPE pDocType)
        {
            eDocType = pDocType;
        }

        public int getBackResId()
        {
            return mBackResId;
        }

        public void setBackResId(int pResId)
        {
            mBackResId = pResId;
        }


        /**
         * Has no initialiser; both constructors assign it through setAddMode.
         */
        private DOC_TYPE eDocType;		/** 메뉴가 추가되는 문서 타입	*/
    }

    public ArrayList<CustomMenuLeftInfo> getMenuList();

    public void onClickMenu(Activity aActivity, String strMenuName);

}
