/*
 * Runs a scripted open-and-save pass over the current document: onStart marks the engine document
 * as modified and, one second later, either requests DOC_SAVE from the fragment or, for a
 * password-protected document or doc type 0, calls onFinalize. onFinalize stores 1 in int
 * preference 214 and schedules the activity to finish one second later. Both runnables share one
 * Handler, which binds to the Looper of the thread that runs the constructor, so construction must
 * happen on a thread that has one. Each step appends a marker to AutoSaveLOG.txt in the opened
 * file's folder.
 */
package com.privenex.document.function.save;

import android.app.Activity;
import android.os.Handler;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

import java.io.FileWriter;
import java.io.IOException;

public class PhAutoSaveTest
{
    private Activity mBaseActivity;
    private DocumentFragment mBaseFragment;
    private PhDocViewExtInfo mDocInfo;

    private Handler mSaveHandler;

    private Runnable mAutoSaveRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            autoSaveLog("/Open-End/Save-Start");
            // Skipped documents go straight to onFinalize, so the activity still finishes; the
            // save branch below does not call onFinalize itself.
            if(mDocInfo.isPassword() || mDocInfo.getDocType() == 0)
            {
                autoSaveLog("/Can't save document type");
                onFinalize();
                return;
            }

            mBaseFragment.onFunctionEvent(PhBaseDefine.CmdFunction.DOC_SAVE);
            autoSaveLog("/Save-Close");
        }
    };

    private Runnable mFinishRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            autoSaveLog("/Save-End");
            mBaseActivity.finish();
        }
    };

    private int getDelayTime()
    {
        return 1000;
    }

    public PhAutoSaveTest(DocumentFragment fragment)
    {
        mBaseFragment = fragment;
        mBaseActivity = mBaseFragment.getActivity();
        mDocInfo = (PhDocViewExtInfo) fragment.getDocInfo();

        mSaveHandler = new Handler();
    }

    public void onStart()
    {
        // In library mode nothing is scheduled, so neither runnable ever runs.
        if( B2BConfig.isLibraryMode )
            return;

        // 강제로 modified 설정
        EvInterface.getInterface().ISetForceDocumentModified(true);
        // The modified flag is forced on just before this, so the DOC_SAVE issued one second later
        // treats even an unchanged document as modified.
        mSaveHandler.postDelayed(mAutoSaveRunnable, getDelayTime());
    }

    public void onFinalize()
    {
        RuntimeConfig.getInstance().setIntPreference(mBaseActivity, 214, 1);
        mSaveHandler.postDelayed(mFinishRunnable, getDelayTime());
    }

    private void autoSaveLog(String data)
    {
        String openPath = mDocInfo.getOpenPath();
        // The open path must contain '/': with none, lastIndexOf returns -1 and substring(0, -1)
        // throws. For /sdcard/a.docx the log goes to /sdcard/AutoSaveLOG.txt.
        int index = openPath.lastIndexOf('/');
        String path = openPath.substring(0, index);
        index = openPath.lastIndexOf('/');
        String fullPath = openPath.substring(index);

        FileWriter fw = null;
        try
        {
            // The file is opened in append mode and no separator is written, so successive markers
            // run together, e.g. /Open-End/Save-Start/Save-Close.
            fw = new FileWriter(path + "/AutoSaveLOG.txt", true);
            fw.append(data);
        }
        catch (IOException e )
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    CMLog.trace(e.getStackTrace());
                }
            }
        }
    }
}
