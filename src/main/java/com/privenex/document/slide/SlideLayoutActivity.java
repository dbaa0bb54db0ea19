/*
 * Shows the slide layout picker in portrait or landscape form and reports the chosen template. For
 * a new document (INTCMD 1), a tap starts PPTActivity with that template; otherwise the number
 * goes back to the caller as TEMPLATE_TYPE. With template documents or fragment mode configured,
 * the picker stays open after onCreate. Otherwise it closes at once, first launching PPTActivity
 * with a default template if a new document was requested. One touch listener shared by all
 * template views keeps only the pressed view enabled, and an optional timer reports office pause
 * and resume through the SDK interface.
 */
package com.privenex.document.slide;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.api.OfficeView;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class SlideLayoutActivity extends CommonActivity implements E.EV_SLIDE_TEMPLATE_TYPE
{
    /**
     * True only when the launching intent carries INTCMD 1. It decides between starting
     * PPTActivity and returning a result, both in ctx_onCreate and in onClick.
     */
    protected boolean mbNewDocument = false;

    /**
     * Read from EV_DOCEXTENSION_TYPE, defaulting to 6. A value of 5 picks the *_ppt layouts, and a
     * value of 6 adds templates 3, 5, 8 and 9.
     */
    private int mDocType;

    /**
     * Templates 3, 5, 8 and 9 are looked up only when mDocType is 6 and stay null otherwise. The
     * others are looked up again on every layout change.
     */
    private SlideLayoutImageView templete_1 = null;
    private SlideLayoutImageView templete_2 = null;
    private SlideLayoutImageView templete_3 = null;
    private SlideLayoutImageView templete_4 = null;
    private SlideLayoutImageView templete_5 = null;
    private SlideLayoutImageView templete_6 = null;
    private SlideLayoutImageView templete_7 = null;
    private SlideLayoutImageView templete_8 = null;
    private SlideLayoutImageView templete_9 = null;
    private SlideLayoutImageView templete_10 = null;
    private SlideLayoutImageView templete_11 = null;

    protected boolean   mbFragment = false;

    /* OfficeResume 처리용 */
    private Handler   mHandler = new Handler();
    private TimerTask   mForeTimer = null;
    private Timer   mTimer = null;
    /**
     * The last state reported: true after onOfficePause was posted and false after onOfficeResume,
     * so each change is reported only once.
     */
    private boolean   mBackground = false;

    /**
     * The null check on mForeTimer means the task and its Timer are created only once. Each run
     * counts office activities: one or more counts as foreground, zero as background. A callback
     * is posted only when this differs from mBackground. The callbacks go through mHandler, so
     * they run on the thread that created the activity rather than on the timer thread.
     */
    private void checkForeground()
    {
        if(mForeTimer == null)
        {
            mForeTimer = new TimerTask()
            {
                @Override
                public void run()
                {
                    if(  ActFragManager.getInstance().getOfficeActivityCount() >= 1 )
                    {
                        if( mBackground == true )
                        {
                            mHandler.post( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // With no listener registered the notice is skipped, but
                                    // mBackground still changes, so the same state is not reported
                                    // later.
                                    if( InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null )
                                        InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
                                }
                            } );

                            mBackground = false;
                        } // if - mbBackground
                    }
                    else
                    {
                        if( mBackground == false )
                        {
                            mHandler.post( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if( InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null )
                                        InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
                                }
                            } );

                            mBackground = true;
                        } // if - !mbBackground
                    }
                } // run
            };
            // The task and its Timer are cancelled in ctx_onDestroy.
            mTimer = new Timer();
            // The first check runs after 500 ms and the next ones every 1000 ms, on the Timer's
            // own background thread.
            mTimer.schedule( mForeTimer, 500, 1000 );
        } // if - mForeTimer == null
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);

        //OfficeResume 처리용
        if(B2BConfig.USE_OfficeResume())
        {
            checkForeground();
        }
        android.content.Intent intent = getIntent();
        // A missing INTCMD reads as -1, so only an explicit 1 marks a new document.
        int nIntcmd = Intent.getIntExtra(intent, "INTCMD", -1);
        if( nIntcmd == 1 )
        {
            mbNewDocument = true;
        }

        // The layout is built before the checks below, so it exists whether the picker stays open
        // or closes.
        onLayoutChange();

        // 템플릿 선택 화면 없이 기본 템플릿으로 바로 진행한다.
        if( B2BConfig.USE_TemplateDocument() || CMModelDefine.B.USE_FRAGMENT() )
        {
            // Returning here keeps the picker on screen to wait for a tap. Every other
            // configuration falls through and closes it without waiting for a choice.
            return;
        }

        // The default template is 1, or 7 for one company setting in B2BConfig.
        int nSlideTemplate = 1;
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.SYNCPLICITY)
        {
            nSlideTemplate = 7;
        }

        // Only a new document starts PPTActivity. Otherwise the activity finishes without calling
        // setResult, so the caller gets the default RESULT_CANCELED.
        if( mbNewDocument )
        {
            android.content.Intent i = Intent.createObject(this, PPTActivity.class);
            // NO_ANIMATION and overridePendingTransition(0, 0) suppress the transition animation.
            // CLEAR_TOP closes any activities above an existing PPTActivity in the task.
            Intent.addFlags(i, android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Intent.addFlags(i, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent.putExtra(i, "INTCMD", 1);
            // The file name is passed on unchanged from the launching intent.
            Intent.putExtra(i, "key_filename", Intent.getStringExtra(intent, "key_filename"));
            Intent.putExtra(i, "key_ppt_template", nSlideTemplate );

            Activity.startActivity(this, i);
            overridePendingTransition( 0, 0 );
        }

        finish();
    }

    @Override
    protected void ctx_onDestroy()
    {
        // layout background 해제
        View v = findViewById(R.id.slide_layout_template01);
        // The template view is looked up only to reach the shared root view for unbinding
        // drawables. If the view is not found, the unbinding is skipped.
        if (v != null)
        {
            Utils.unbindDrawables(v.getRootView());
        }
        // Uses the same config check as the start in ctx_onCreate. Each field is null-checked
        // because the timer exists only once checkForeground has run.
        if(B2BConfig.USE_OfficeResume())
        {
            if( mForeTimer != null )
                mForeTimer.cancel();
            if( mTimer != null )
                mTimer.cancel();
        }
        super.ctx_onDestroy();
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        // The layout is rebuilt before the base class handles the change, which replaces the
        // content view, the action bar and every template reference.
        onLayoutChange();
        super.onOrientationChanged( orientation );
    }

    private void onLayoutChange()
    {
        android.content.Intent intent = getIntent();
        mDocType = Intent.getIntExtra(intent, "EV_DOCEXTENSION_TYPE", 6 );

        boolean bPortrait = false;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
        {
            Configuration conf = Activity.getResources(this).getConfiguration();
            // From API level N on, the layout counts as portrait unless the width in dp is at
            // least 1.5 times the height. For example, 800x600 dp gives 800 < 900, so portrait,
            // and 1000x600 gives 1000 >= 900, so landscape. A square screen counts as portrait.
            if( conf.screenWidthDp < conf.screenHeightDp*1.5 )
            {
                bPortrait = true;
            }
        }

        // 문서 형식 5 는 *_ppt layout 사용
        if( mDocType == 5 )
        {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            {
                if( bPortrait )
                    setContentView(R.layout.slide_layout_portrait_ppt);
                else
                    setContentView(R.layout.slide_layout_landscape_ppt);
            }
            else	//구버전 안드로이드
            {
                // Before N, only ORIENTATION_LANDSCAPE picks the landscape layout; any other
                // orientation value uses portrait.
                if( Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                    setContentView( R.layout.slide_layout_landscape_ppt );
                else
                    setContentView( R.layout.slide_layout_portrait_ppt );
            }
        }
        else
        {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            {
                if( bPortrait )
                    setContentView( R.layout.slide_layout_portrait );
                else
                    setContentView( R.layout.slide_layout_landscape );
            }
            else	//구버전 안드로이드
            {
                if( Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                    setContentView( R.layout.slide_layout_landscape );
                else
                    setContentView( R.layout.slide_layout_portrait );
            }
        }

        // A new action bar is created and shown on each call, because setContentView above
        // replaced the whole view hierarchy.
        mActionBar = new PhEditActionBar(this, null, ActionBarDefine.ActionBarType.SLIDE_LAYOUT, GUIStyleInfo.StyleType.eSlide);
        mActionBar.show();

        // Each of these ids must exist in every layout variant. A missing one leaves a null view,
        // and its setOnTouchListener call below throws NullPointerException.
        templete_1 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template01 );
        templete_2 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template02 );
        templete_4 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template04 );
        templete_6 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template06 );
        templete_7 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template07 );
        templete_10 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template10 );
        templete_11 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template11 );

        templete_1.setOnTouchListener(mSlideLayoutTouchListener);
        templete_2.setOnTouchListener(mSlideLayoutTouchListener);
        templete_4.setOnTouchListener(mSlideLayoutTouchListener);
        templete_6.setOnTouchListener(mSlideLayoutTouchListener);
        templete_7.setOnTouchListener(mSlideLayoutTouchListener);
        templete_10.setOnTouchListener(mSlideLayoutTouchListener);
        templete_11.setOnTouchListener(mSlideLayoutTouchListener);

        // 문서 형식 6 은 추가 template 사용
        if( mDocType == 6 )
        {
            templete_3 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template03 );
            templete_5 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template05 );
            templete_8 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template08 );
            templete_9 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template09 );

            templete_3.setOnTouchListener(mSlideLayoutTouchListener);
            templete_5.setOnTouchListener(mSlideLayoutTouchListener);
            templete_8.setOnTouchListener(mSlideLayoutTouchListener);
            templete_9.setOnTouchListener(mSlideLayoutTouchListener);
        }
        templete_1.requestFocus();
    }

    /**
     * Toggles the same views onLayoutChange looked up. The four extra templates are included only
     * when mDocType is 6, so their null fields are never touched.
     */
    private void setEnabledLayout(boolean isEnabled)
    {
        templete_1.setEnable( isEnabled );
        templete_2.setEnable( isEnabled );
        templete_4.setEnable( isEnabled );
        templete_6.setEnable( isEnabled );
        templete_7.setEnable( isEnabled );
        templete_10.setEnable( isEnabled );
        templete_11.setEnable( isEnabled );

        if( mDocType == 6 )
        {
            templete_3.setEnable( isEnabled );
            templete_5.setEnable( isEnabled );
            templete_8.setEnable( isEnabled );
            templete_9.setEnable( isEnabled );
        }
    }

    /**
     * Returns false for every event, so the view's own click handling still runs; the listener
     * only manages enabled state. On ACTION_DOWN all templates are disabled and the pressed one is
     * re-enabled, so no other template can be tapped during the press.
     */
    private View.OnTouchListener mSlideLayoutTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // 클릭시 모든 layout touch불가능.
                setEnabledLayout(false);
                // 누른 Layout 만 가능
                v.setEnabled( true );

                return false;
            }
            else if(event.getAction() == MotionEvent.ACTION_UP)
            {
                // 누른 이미지에 포함되지 않은 좌표를 선택하고 손을 땐 경우엔 영향 없음.
                Rect imageRect = new Rect();
                // getDrawingRect gives the view's bounds in its own coordinates, the same frame as
                // event.getX and getY. Releasing outside the view re-enables all templates.
                // Releasing inside leaves only the pressed view enabled.
                v.getDrawingRect(imageRect);
                if(!imageRect.contains((int)event.getX(), (int)event.getY() ))
                {
                    setEnabledLayout(true);
                }
                return false;
            }
            else if(event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // 취소 시 모든 layout 터치 가능
                setEnabledLayout(true);
            }

            return false;

        }
    };


    public void onClick(View v)
    {
        // Maps each template view id to a number from 1 to 11. An id not listed leaves 0.
        int nTemplate = 0;

        switch(v.getId())
        {
            case R.id.slide_layout_template01:
                nTemplate = 1;
                break;
            case R.id.slide_layout_template02:
                nTemplate = 2;
                break;
            case R.id.slide_layout_template03:
                nTemplate = 3;
                break;
            case R.id.slide_layout_template04:
                nTemplate = 4;
                break;
            case R.id.slide_layout_template05:
                nTemplate = 5;
                break;
            case R.id.slide_layout_template06:
                nTemplate = 6;
                break;
            case R.id.slide_layout_template07:
                nTemplate = 7;
                break;
            case R.id.slide_layout_template08:
                nTemplate = 8;
                break;
            case R.id.slide_layout_template09:
                nTemplate = 9;
                break;
            case R.id.slide_layout_template10:
                nTemplate = 10;
                break;
            case R.id.slide_layout_template11:
                nTemplate = 11;
                break;
        }

        // For a new document, PPTActivity is started with the same flags and extras as the default
        // path in ctx_onCreate, but with the chosen number. Otherwise the number is returned as
        // the RESULT_OK data.
        if( mbNewDocument )
        {
            android.content.Intent i = Intent.createObject(this, PPTActivity.class);
            Intent.addFlags(i, android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Intent.addFlags(i, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent.putExtra(i, "INTCMD", 1);
            Intent.putExtra(i, "key_filename", Intent.getStringExtra(getIntent(), "key_filename"));
            Intent.putExtra(i, "key_ppt_template", nTemplate);

            Activity.startActivity( this, i );
            overridePendingTransition( 0, 0 );
        }
        else
        {
            // getIntent returns the intent that started this activity, so TEMPLATE_TYPE is added
            // to that same object, which then goes back as the result.
            android.content.Intent result = getIntent();
            Intent.putExtra(result, "TEMPLATE_TYPE", nTemplate);
            setResult(RESULT_OK, result);
        }

        finish();
    }

    @Override
    public void ctx_onBackPressed()
    {
        super.ctx_onBackPressed();

        // In fragment mode, after the base class has handled the back press, the finish listener
        // registered on the shared OfficeView is also notified, if there is one.
        if( CMModelDefine.B.USE_FRAGMENT() == true )
        {
            // Fragment/Activity 종료 시 호출하는 callback.
            if( OfficeView.mOfficeView != null && OfficeView.mOfficeView.getOnFinishOfficeListener() != null )
            {
                OfficeView.mOfficeView.getOnFinishOfficeListener().onOfficeFinished();
            }
        }
    }
}
