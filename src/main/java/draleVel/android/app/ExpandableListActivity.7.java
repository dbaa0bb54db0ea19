/*
 * Routes the lifecycle, key, database-opening and activity-launch callbacks of an Android
 * ExpandableListActivity through AspectJ join points so that advice from PluginAspect or
 * IntentAspect runs around them. Each wrapped override builds a JoinPoint from one static
 * StaticPart plus its own arguments and hands it, with an aspect instance, to a static advice
 * method. The launch overrides first check IntentAspect.flowCounter and call the plain body
 * directly when it is valid. setHandler and setObjectContext attach hooks and a context object to
 * this activity through PluginAspect. The ctx_ and super_ctx_ methods call the base-class
 * implementation with super, which skips this class's own override of that same method.
 */
package draleVel.android.app;

import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Extends the platform ExpandableListActivity and fulfils HookContext through setHandler and
 * setObjectContext further down.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity extends android.app.ExpandableListActivity implements HookContext
{
    /**
     * Each StaticPart describes one intercepted signature and is shared by every call; an override
     * must pass the one for its own signature, because Factory.makeJP stores it in the join point
     * the advice receives. For example onKeyLongPress uses joinPoint19 and onKeyUp uses
     * joinPoint20.
     */
    private static JoinPoint.StaticPart joinPoint0 = ajc$tjp_0;
    private static JoinPoint.StaticPart joinPoint3 = ajc$tjp_3;
    private static JoinPoint.StaticPart joinPoint4 = ajc$tjp_4;
    private static JoinPoint.StaticPart joinPoint5 = ajc$tjp_5;
    private static JoinPoint.StaticPart joinPoint6 = ajc$tjp_6;
    private static JoinPoint.StaticPart joinPoint7 = ajc$tjp_7;
    private static JoinPoint.StaticPart joinPoint8 = ajc$tjp_8;
    private static JoinPoint.StaticPart joinPoint9 = ajc$tjp_9;
    private static JoinPoint.StaticPart joinPoint10 = ajc$tjp_10;
    private static JoinPoint.StaticPart joinPoint11 = ajc$tjp_11;
    private static JoinPoint.StaticPart joinPoint12 = ajc$tjp_12;
    private static JoinPoint.StaticPart joinPoint13 = ajc$tjp_13;
    private static JoinPoint.StaticPart joinPoint14 = ajc$tjp_14;
    private static JoinPoint.StaticPart joinPoint15 = ajc$tjp_15;
    private static JoinPoint.StaticPart joinPoint19 = ajc$tjp_19;
    private static JoinPoint.StaticPart joinPoint20 = ajc$tjp_20;
    private static JoinPoint.StaticPart joinPoint22 = ajc$tjp_22;
    private static JoinPoint.StaticPart joinPoint28 = ajc$tjp_28;
    private static JoinPoint.StaticPart joinPoint29 = ajc$tjp_29;
    private static JoinPoint.StaticPart joinPoint30 = ajc$tjp_30;
    private static JoinPoint.StaticPart joinPoint31 = ajc$tjp_31;
    private static JoinPoint.StaticPart joinPoint32 = ajc$tjp_32;
    private static JoinPoint.StaticPart joinPoint33 = ajc$tjp_33;
    private static JoinPoint.StaticPart joinPoint34 = ajc$tjp_34;
    private static JoinPoint.StaticPart joinPoint35 = ajc$tjp_35;
    private static JoinPoint.StaticPart joinPoint36 = ajc$tjp_36;
    private static JoinPoint.StaticPart joinPoint40 = ajc$tjp_40;
    private static JoinPoint.StaticPart joinPoint41 = ajc$tjp_41;

    
    @Override
    @InterceptMethod(wrap=true)
    public boolean onKeyLongPress(int keyCode, KeyEvent event) 
    {
      // makeJP takes Object arguments, so keyCode is boxed first: a Back key with code 4 travels
      // as Integer 4 beside the KeyEvent. The activity is both this and target because the call is
      // on itself.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint19, this, this, Conversions.intObject(keyCode), event);
      // The advice returns Object, which booleanValue unboxes into this callback's result; the
      // null argument fills the slot that startActivityForResult below marks as the callback.
      boolean ret = Conversions.booleanValue(ExpandableListActivity.onKeyLongPress_aroundBody39$advice(this, keyCode, event,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint ));    
      return ret;
    }
    @Override
    @InterceptMethod(wrap=true)
    public  boolean onKeyUp(int keyCode,  android.view.KeyEvent event)
    {
      // Same shape as onKeyLongPress but on joinPoint20; whatever boolean the advice yields is
      // what the framework takes as whether the key-up was handled.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint20, this, this, Conversions.intObject(keyCode), event);
      boolean ret = Conversions.booleanValue(ExpandableListActivity.onKeyUp_aroundBody41$advice(this, keyCode, event,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint ));
      return ret;
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onNewIntent(android.content.Intent intent)
    {
      // Void callbacks build the join point the same way but discard the advice result; the new
      // intent is the only argument recorded.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint11, this, this, intent);
      ExpandableListActivity.onNewIntent_aroundBody23$advice(this, intent,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onPause()
    {
      // This override does not call super.onPause() itself, and within this class only ctx_onPause
      // and super_ctx_onPause do; Android throws SuperNotCalledException if the base onPause is
      // not reached during the callback.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint14, this, this);
      ExpandableListActivity.onPause_aroundBody29$advice(this,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onPostCreate( android.os.Bundle savedInstanceState)
    {
      // The saved-state bundle is null on a fresh start and is passed to makeJP and the advice
      // unchanged.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint5, this, this, savedInstanceState);
      ExpandableListActivity.onPostCreate_aroundBody11$advice(this, savedInstanceState,thisJoinPoint , 
     PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onPostResume()
    {
		   // Records a join point with no arguments, only the activity as this and target.
		   JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint10, this, this); 
			 ExpandableListActivity.onPostResume_aroundBody21$advice(this,thisJoinPoint , 
			PluginAspect.getAspect(), null, thisJoinPoint );
     	return;   
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onRestart()
    {
		    // Same no-argument pattern as onPostResume, on joinPoint8.
		    JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint8, this, this); 
			 ExpandableListActivity.onRestart_aroundBody17$advice(this,thisJoinPoint , 
			 PluginAspect.getAspect(), null, thisJoinPoint );
     	return;   
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState( android.os.Bundle savedInstanceState)
    {
      // The one-argument restore uses joinPoint0, while the PersistableBundle variant below uses
      // joinPoint4, so the advice can tell the two apart.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint0, this, this, savedInstanceState);
      ExpandableListActivity.onRestoreInstanceState_aroundBody1$advice(this, savedInstanceState,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onResume() 
    {
		  // Base onResume is reached only through ctx_onResume or super_ctx_onResume, as with
		  // onPause.
		  JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint9, this, this); 
		   ExpandableListActivity.onResume_aroundBody19$advice(this,thisJoinPoint , 
			 PluginAspect.getAspect(), null, thisJoinPoint );
     return; 
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState( android.os.Bundle outState)
    {
       // outState is filled in place, so whatever the advice or the base class writes into it is
       // what the platform saves; no copy is made here.
       JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint12, this, this, outState);
       ExpandableListActivity.onSaveInstanceState_aroundBody25$advice(this, outState,thisJoinPoint , 
        PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onStart() 
    {
		  // Same no-argument pattern on joinPoint7.
		  JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint7, this, this); 
		  ExpandableListActivity.onStart_aroundBody15$advice(this,thisJoinPoint , 
			PluginAspect.getAspect(), null, thisJoinPoint );
     return; 
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onStop()
    {
      // As with onPause, the base onStop must be reached down the advice path, or the platform
      // raises SuperNotCalledException.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint15, this, this);
      ExpandableListActivity.onStop_aroundBody31$advice(this,thisJoinPoint , 
       PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onUserInteraction()
    {
      // The platform calls this before dispatching key, touch and trackball events, so a fresh
      // join point is built on every such event.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint22, this, this);
      ExpandableListActivity.onUserInteraction_aroundBody45$advice(this, thisJoinPoint , 
     PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
{
// Three arguments go in an Object array, since makeJP's individual-argument forms stop at two; a
// call with name "notes.db" and mode 0 records {"notes.db", Integer 0, factory}.
JoinPoint thisJoinPoint = Factory.makeJP(joinPoint40, this, this, new Object[] { name, Conversions.intObject(mode), factory });
// The advice result is cast back to SQLiteDatabase, so any other non-null type returned there
// surfaces as a ClassCastException here.
return (SQLiteDatabase)ExpandableListActivity.openOrCreateDatabase_aroundBody87$advice(this, name, mode, factory, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
  }
    @Override
    public synchronized void setHandler(String ctxMethodName, PluginHook pluginHook)
    {
     // Synchronized on the activity, so it cannot interleave with setObjectContext; the method
     // name and hook are passed with this activity to PluginAspect.attachHandler.
     PluginAspect.attachHandler(this, ctxMethodName, pluginHook);       
    }
    @Override
    public synchronized void setObjectContext(Object ctxObj)
    {
      // Uses the same monitor as setHandler.
      PluginAspect.setObject(this, ctxObj);  
    }
    @Override 
 	 public void startActivities(Intent[] intents)
	{
	  // Built before the branch because both paths take the join point.
	  JoinPoint thisJoinPoint = Factory.makeJP(joinPoint32, (Object)this, (Object)this, (Object)intents);
	  
	  // When the flow counter is not valid the call goes through IntentAspect's advice; when it is
	  // valid the plain body startActivities_aroundBody68 runs with no advice.
	  if (!IntentAspect.flowCounter.isValid())
	  {
	    // intents appears twice, once as the method argument and once as an extra advice
	    // parameter, then the join point again as the advice's own context.
	    ExpandableListActivity.startActivities_aroundBody69$advice(this, intents, thisJoinPoint, IntentAspect.getAspect(), intents, null, thisJoinPoint);
	    return;
	  }
	  startActivities_aroundBody68(this, intents, thisJoinPoint);
	}
  @Override
  public void startActivity(Intent intent)
  {
    // Same two-path pattern as startActivities, on joinPoint30.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint30, this, this, intent);
    
    if (!IntentAspect.flowCounter.isValid())
    {
      ExpandableListActivity.startActivity_aroundBody65$advice(this, intent, thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint);
      return;
    }
    startActivity_aroundBody64(this, intent, thisJoinPoint);
  }
    @Override
    @InterceptMethod(wrap=true)    
    public void startActivityForResult(android.content.Intent intent, int requestCode)
    {
      // Unlike startActivity, this always goes through PluginAspect with no flow-counter check.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint28, this, this, intent, Conversions.intObject(requestCode));
      ExpandableListActivity.startActivityForResult_aroundBody59$advice(this, intent, requestCode,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
	@Override
  public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode)
  {
    // Three arguments, so an Object array; requestCode 7 is recorded as Integer 7.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint35, this, this, new Object[] { fragment, intent, Conversions.intObject(requestCode) });
  	if (!IntentAspect.flowCounter.isValid()) {
  			// The advice receives fragment, intent and requestCode a second time as its own
  			// parameters.
  			ExpandableListActivity.startActivityFromFragment_aroundBody75$advice(this, fragment, intent, requestCode, thisJoinPoint, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPoint);
  				return;
  	}
  			startActivityFromFragment_aroundBody74(this, fragment, intent, requestCode, thisJoinPoint);
  }
  
  
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options)
   {
    // Same flow-counter choice as startActivity, but the boolean result must come back from
    // whichever path runs.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint34, this, this, new Object[] { intent, Conversions.intObject(requestCode), options });
    if (!IntentAspect.flowCounter.isValid()) {
    	 // Only intent is passed as an extra advice parameter here, not requestCode or options.
    	 return Conversions.booleanValue(ExpandableListActivity.startActivityIfNeeded_aroundBody73$advice(this, intent, requestCode, options, thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint));
    }
    return startActivityIfNeeded_aroundBody72(this, intent, requestCode, options, thisJoinPoint);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    // Only this two-argument onCreate is wrapped; the one-argument onCreate is not overridden in
    // this class, so ctx_onCreate(Bundle) and super_ctx_onCreate(Bundle) reach it directly.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint3, this, this, savedInstanceState, persistentState);
    onCreate_aroundBody7$advice(this, savedInstanceState, persistentState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public void onPostCreate( Bundle savedInstanceState, PersistableBundle persistentState)
    {
      // Persistable variant of onPostCreate on its own StaticPart, joinPoint6, distinct from
      // joinPoint5.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint6, this, this, savedInstanceState, persistentState);
      ExpandableListActivity.onPostCreate_aroundBody13$advice(this, savedInstanceState, persistentState,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
    {
      // Both bundles are recorded; persistentState may be null when the activity is not
      // persistable.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint4, this, this, savedInstanceState, persistentState);
      ExpandableListActivity.onRestoreInstanceState_aroundBody9$advice(this, savedInstanceState, persistentState,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    
    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
      // Both output bundles are filled in place, as in the one-argument save.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint13, this, this, outState, outPersistentState);
      ExpandableListActivity.onSaveInstanceState_aroundBody27$advice(this, outState, outPersistentState, thisJoinPoint, 
      PluginAspect.getAspect(), null, thisJoinPoint);
    }
   
    @Override
    @InterceptMethod(wrap=true)
	  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
	  // Four arguments, so an array, with mode boxed like the three-argument form.
	  JoinPoint thisJoinPoint = Factory.makeJP(joinPoint41, this, this, new Object[] { name, Conversions.intObject(mode), factory, errorHandler });
	  return (SQLiteDatabase)ExpandableListActivity.openOrCreateDatabase_aroundBody89$advice(this, name, mode, factory, errorHandler, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}
	
    @Override 
 	 public void startActivities(Intent[] intents,Bundle options)
	 {
	  // Two arguments fit makeJP's individual-argument form, so no array is needed.
	  JoinPoint thisJoinPoint = Factory.makeJP(joinPoint33, this, this, intents, options);
	  
	  if (!IntentAspect.flowCounter.isValid())
	  {
	    // intents and options are both repeated as extra advice parameters, unlike
	    // startActivity(Intent, Bundle), which repeats only intent.
	    ExpandableListActivity.startActivities_aroundBody71$advice(this, intents, options ,thisJoinPoint, IntentAspect.getAspect(), intents,options, null, thisJoinPoint);
	    return;
	  }
	  startActivities_aroundBody70(this, intents,options, thisJoinPoint);
	}
        
	@Override
  public void startActivity(Intent intent, Bundle options)
  {
    // Same flow-counter choice as the one-argument startActivity, on joinPoint31.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint31, this, this, intent, options);
      if (!IntentAspect.flowCounter.isValid())
      {
        // options is recorded in the join point but only intent is passed as an extra advice
        // parameter.
        ExpandableListActivity.startActivity_aroundBody67$advice(this, intent, options ,thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint);
        return;
      }
    startActivity_aroundBody66(this, intent, options,thisJoinPoint);
   }
    @Override
	@InterceptMethod(wrap=true)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
	{
      // Three arguments, so an array; always advised by PluginAspect, like the two-argument form.
      JoinPoint thisJoinPoint = Factory.makeJP(joinPoint29, this, this, new Object[] { intent, Conversions.intObject(requestCode), options });
      ExpandableListActivity.startActivityForResult_aroundBody63$advice(this, intent, requestCode,options,thisJoinPoint , 
      PluginAspect.getAspect(), null /*callback*/, thisJoinPoint );
	}
	
	  @Override
  public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options)
  {
    // Four arguments in an array; the advice again receives fragment, intent and requestCode, but
    // not options, as separate parameters.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint36, this, this, new Object[] { fragment, intent, Conversions.intObject(requestCode), options});
  	if (!IntentAspect.flowCounter.isValid()) {
  			ExpandableListActivity.startActivityFromFragment_aroundBody77$advice(this, fragment, intent, requestCode, options, thisJoinPoint, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPoint);
  				return;
  	}
  			startActivityFromFragment_aroundBody76(this, fragment, intent, requestCode, options, thisJoinPoint);
  }
	
    /**
     * The ctx_ methods each make one super call and add no join point, so calling them skips this
     * class's interception of that same method.
     */
    public void ctx_finish()
    {
      super.finish();
    }

    public MenuInflater ctx_getMenuInflater()
    {
      return super.getMenuInflater();
    }

    public Object ctx_getSystemService(String name)
    {
      return super.getSystemService(name);
    }

    /**
     * Some ctx_ methods are protected, such as this and ctx_onCreate(Bundle), while others, such
     * as ctx_onCreate(Bundle, PersistableBundle), are public; the super_ctx_ versions below are
     * all public.
     */
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
    }

    public void ctx_onAttachFragment(android.app.Fragment fragment)
    {
      super.onAttachFragment(fragment);
    }

    public void ctx_onAttachedToWindow()
    {
      super.onAttachedToWindow();
    }

    public void ctx_onBackPressed()
    {
      super.onBackPressed();
    }

    public void ctx_onContentChanged()
    {
      super.onContentChanged();
    }

    /**
     * Base one-argument create, reachable here without any advice since onCreate(Bundle) is not
     * wrapped.
     */
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
    }
    
    public void ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onCreate(savedInstanceState, persistentState);
  }

    public boolean ctx_onCreateOptionsMenu(Menu menu)
    {
      return super.onCreateOptionsMenu(menu);
    }

    public boolean ctx_onCreatePanelMenu(int featureId, Menu menu)
    {
      return super.onCreatePanelMenu(featureId, menu);
    }

    public View ctx_onCreatePanelView(int featureId)
    {
      return super.onCreatePanelView(featureId);
    }

    protected void ctx_onDestroy()
    {
      super.onDestroy();
    }

    public boolean ctx_onKeyDown(int keyCode, KeyEvent event)
    {
      return super.onKeyDown(keyCode, event);
    }

    public boolean ctx_onKeyLongPress(int keyCode, KeyEvent event)
    {
      return super.onKeyLongPress(keyCode, event);
    }

    public boolean ctx_onKeyUp(int keyCode, KeyEvent event)
    {
      return super.onKeyUp(keyCode, event);
    }

    protected void ctx_onNewIntent(Intent intent)
    {
      super.onNewIntent(intent);
    }

    /**
     * Calling this from the advice path is one way the platform's requirement that base onPause
     * run is met.
     */
    protected void ctx_onPause()
    {
      super.onPause();
    }

    protected void ctx_onPostCreate(Bundle savedInstanceState)
    {
      super.onPostCreate(savedInstanceState);
    }
    
    public void ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onPostCreate(savedInstanceState, persistentState);
  }

    protected void ctx_onPostResume()
    {
      super.onPostResume();
    }

    protected void ctx_onRestart()
    {
      super.onRestart();
    }

    protected void ctx_onRestoreInstanceState(Bundle savedInstanceState)
    {
      super.onRestoreInstanceState(savedInstanceState);
    }
    
    public void ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onRestoreInstanceState(savedInstanceState, persistentState);
  }

    protected void ctx_onResume()
    {
      super.onResume();
    }

    protected void ctx_onSaveInstanceState(Bundle outState)
    {
      super.onSaveInstanceState(outState);
    }
    
    public void ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
  {
    super.onSaveInstanceState(outState, outPersistentState);
  }

    protected void ctx_onStart()
    {
      super.onStart();
    }

    protected void ctx_onStop()
    {
      super.onStop();
    }

    public void ctx_onUserInteraction()
    {
      super.onUserInteraction();
    }

    /**
     * Opens the database through the base class directly, so no joinPoint40 advice runs.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
      return super.openOrCreateDatabase(name, mode, factory);
    }
	
    /**
     * Four-argument counterpart of the direct open, skipping joinPoint41.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
  {
    return super.openOrCreateDatabase(name, mode, factory, errorHandler);
  }
  
    /**
     * Reaches the base two-argument version, skipping joinPoint28's advice.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode)
    {
      super.startActivityForResult(intent, requestCode);
    }
	
    /**
     * Reaches the base three-argument version, skipping joinPoint29's advice.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options)
  	{
      super.startActivityForResult(intent, requestCode, options);
  	}
  
  /**
   * A plain delegation with no join point; T is inferred at the call site, so a wrong view type
   * fails there with ClassCastException.
   */
  @Override
  public <T extends View> T findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  /**
   * Not intercepted: launches from a child activity pass straight to the base class.
   */
  @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode)
  {
    super.startActivityFromChild(child, intent, requestCode);
  }
  
  /**
   * Also not intercepted, even though the options variants of the other launch methods are.
   */
  @Override
	public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode, Bundle options)
{
  super.startActivityFromChild(child, intent, requestCode, options);
}
 
  /**
   * Only the three-argument startActivityIfNeeded is advised; this two-argument form goes straight
   * to the base class.
   */
  @Override
 public boolean startActivityIfNeeded(Intent intent, int requestCode)
{
  return super.startActivityIfNeeded(intent, requestCode);
}
  
  /**
   * Each super_ctx_ method makes the same super call as its ctx_ counterpart but is always public,
   * so callers outside the class or package can reach base behaviour.
   */
  public void super_ctx_finish()
  {
    super.finish();
  }

  public MenuInflater super_ctx_getMenuInflater()
  {
    return super.getMenuInflater();
  }

  public Object super_ctx_getSystemService(String name)
  {
    return super.getSystemService(name);
  }

  /**
   * Public route to the base onActivityResult, which this class does not wrap.
   */
  public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void super_ctx_onAttachFragment(android.app.Fragment fragment)
  {
    super.onAttachFragment(fragment);
  }

  public void super_ctx_onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  public void super_ctx_onBackPressed()
  {
    super.onBackPressed();
  }

  public void super_ctx_onContentChanged()
  {
    super.onContentChanged();
  }

  /**
   * Same base call as the protected ctx_onCreate(Bundle), exposed publicly.
   */
  public void super_ctx_onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  /**
   * Base two-argument create, skipping joinPoint3's advice.
   */
  public void super_ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onCreate(savedInstanceState, persistentState);
  } 

  public boolean super_ctx_onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu)
  {
    return super.onCreatePanelMenu(featureId, menu);
  }

  public View super_ctx_onCreatePanelView(int featureId)
  {
    return super.onCreatePanelView(featureId);
  }

  public void super_ctx_onDestroy()
  {
    super.onDestroy();
  }

  public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  public boolean super_ctx_onKeyLongPress(int keyCode, KeyEvent event)
  {
    return super.onKeyLongPress(keyCode, event);
  }

  /**
   * Skips joinPoint20's advice, returning the base class's handled flag.
   */
  public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  public void super_ctx_onNewIntent(Intent intent) 
  {
    super.onNewIntent(intent);
  }

  /**
   * Public route to base pausing, skipping joinPoint14.
   */
  public void super_ctx_onPause()
  {
    super.onPause();
  }

  public void super_ctx_onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
  }
  
  public void super_ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onPostCreate(savedInstanceState, persistentState);
  }
  
  public void super_ctx_onPostResume() {
    super.onPostResume();
  }

  public void super_ctx_onRestart()
  {
    super.onRestart();
  }
 
  public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onRestoreInstanceState(savedInstanceState, persistentState);
  }

  public void super_ctx_onResume() 
  {
    super.onResume();
  }

  /**
   * Writes base state into outState with no advice around it.
   */
  public void super_ctx_onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
  
  public void super_ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
  {
    super.onSaveInstanceState(outState, outPersistentState);
  }

  public void super_ctx_onStart()
  {
    super.onStart();
  }

  public void super_ctx_onStop()
  {
    super.onStop();
  }

  public void super_ctx_onUserInteraction()
  {
    super.onUserInteraction();
  }

  /**
   * Direct base open with no advice, like ctx_openOrCreateDatabase.
   */
  public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
  {
    return super.openOrCreateDatabase(name, mode, factory);
  }

  public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
 {
    return super.openOrCreateDatabase(name, mode, factory, errorHandler);
 }

/**
 * Public base launch for result, skipping joinPoint28.
 */
public void super_ctx_startActivityForResult(Intent intent, int requestCode)
  {
    super.startActivityForResult(intent, requestCode);
  }
  
 /**
  * Public base launch with options, skipping joinPoint29's advice.
  */
 public void super_ctx_startActivityForResult(Intent intent, int requestCode, Bundle options)
 {
   super.startActivityForResult(intent, requestCode, options);
 }
}
