/*
 * Shows a full-screen unlock screen where the user types an eight-character code into a text field
 * whose length is mirrored by eight indicator boxes. The listeners attached in onCreate share this
 * activity's pin, pinText and invalidAttempt fields: the text watcher refreshes the indicators
 * and, at eight characters, queues a check through ActivationHelper; the editor-action listener
 * handles a keyboard submit; the touch listener raises the keyboard. onResume closes the screen
 * once the app is registered, holds a valid license, or its policy chain is missing or reports an
 * error other than unlock-required.
 */
package com.pelvaro.mdx.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.MAM.Android.ManagedApp.CtxProxyAppHelper;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Activation;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.policy.PolicyChain;

public class ActivateActivity extends Activity {

    /**
     * Last text seen in pinText; updatePinIndicators reads it to decide how many boxes look
     * pressed, treating null as length zero.
     */
    CharSequence pin;
    EditText pinText;
    /**
     * Set by the listeners after a rejected or too-short code; while true, updatePinIndicators
     * shows the invalid-code message.
     */
    boolean invalidAttempt;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8 is the one ActivationHelper.requestStoragePermission passes when asking
        // for storage access, so it is accepted without action; any other code is only logged.
        switch (requestCode) {
            case 8: break;
            default:
                Logging.getPlugin().Error("MDX-Activation", "Unknown request code sent to onActivityResult = " + requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is sent to the home screen instead of calling super, so this activity is not
        // finished and is still on top when the user returns to the app.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View activateSurface = View.inflate(this, RHelper.get_resource("ctxmam_activate"), null);

        setContentView(activateSurface);

        // Tablets get a colored center panel below; phones stretch the center panel to fill the
        // screen instead.
        boolean isTablet = getResources().getBoolean(RHelper.get_resource("ctxmam_isTablet"));

        LinearLayout mainLayout = (LinearLayout)findViewById(RHelper.get_resource("ctxmam_activateLayout"));
        Drawable background = CtxProxyAppHelper.getAppSpecificDrawable(this);
        if (background != null){
            // setBackground exists only from API 16, so older devices fall back to the deprecated
            // setter.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackgroundDrawable(background);
            } else {
                mainLayout.setBackground(background);
            }
        }

        LinearLayout centerLayout = (LinearLayout)findViewById(RHelper.get_resource("ctxmam_activateCenterLayout"));

        if (isTablet) {
            centerLayout.setBackgroundColor(Color.parseColor("#55515c"));
        }
        else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            centerLayout.setLayoutParams(lp);
        }

        TextView activateText = (TextView)findViewById(RHelper.get_resource("ctxmam_activateText"));
        activateText.setText(getText(RHelper.get_resource("CITRIX_MAM_ENTER_UNLOCK_CODE")));

        activateText = (TextView)findViewById(RHelper.get_resource("ctxmam_appavailText"));
        activateText.setText(getText(RHelper.get_resource("CITRIX_MAM_APP_AVAILABILITY")));

        activateText = (TextView)findViewById(RHelper.get_resource("ctxmam_invalidAccessTextView"));
        // Hidden until updatePinIndicators reports a failed attempt; INVISIBLE keeps its space, so
        // showing it later does not shift the layout.
        activateText.setVisibility(View.INVISIBLE);

        View appSpecificLogo = CtxProxyAppHelper.getAppSpecificView(this);
        if (appSpecificLogo != null) {
            LinearLayout iconLayout = (LinearLayout)findViewById(RHelper.get_resource("ctxmam_iconLayout"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Replaces any default icon held by the layout with the app-supplied view.
            iconLayout.removeAllViews();
            iconLayout.addView(appSpecificLogo, params);
        }

        pinText = (EditText)findViewById(RHelper.get_resource("ctxmam_pinText"));

        pinText.addTextChangedListener(new PinTextWatcher(this));
        pinText.setOnEditorActionListener(new PinEditorActionListener(this));

        // Touching anywhere on the screen reopens the soft keyboard for the code field.
        activateSurface.setOnTouchListener(new PinTouchListener(this));

        // The boxes must exist first, because updatePinIndicators reads children 0 to 7 of the
        // same layout.
        setupPinBoxes();
        updatePinIndicators();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Focus is requested after every resume so typed input goes to the code field.
        pinText.setFocusableInTouchMode(true);
        pinText.requestFocus();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys "0" and "1" match those written in onSaveInstanceState.
        pin = savedInstanceState.getCharSequence("0");
        invalidAttempt = savedInstanceState.getBoolean("1");
        updatePinIndicators();
    }

    @Override
    public void onResume() {
        super.onResume();
        Agent.getInstance().refreshOffline(this);
        boolean registered = Agent.getInstance().register(this);
        PolicyChain chain = PolicyManager.getInstance().getPolicyChain(this);
        // Asked before checkLicense, since reading the license file from external storage depends
        // on storage permission.
        ActivationHelper.requestStoragePermission(this);
        // Only when all three checks fail does the screen stay; it then resyncs pin and the
        // indicators with the field's current text.
        if (!registered && !ActivationHelper.checkLicense(this) && (chain != null && chain.getErrorCode() == Activation.ERROR_CODE_UNLOCK_REQUIRED)) {
            pin = pinText.getText().toString();
            updatePinIndicators();
            return;
        }

        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Refreshes pin from the field so the saved value matches what is on screen.
        pin = pinText.getText().toString();
        if (pin != null) {
            savedInstanceState.putCharSequence("0", pin);
        }
        savedInstanceState.putBoolean("1", invalidAttempt);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Presses the first len of the eight boxes, e.g. a three-character pin presses boxes 0, 1 and
     * 2; this needs at least eight children in the layout, which setupPinBoxes provides.
     */
    final void updatePinIndicators() {
        LinearLayout pinLayout;
        int len = (pin == null) ? 0 : pin.length();
        pinLayout = (LinearLayout)findViewById(RHelper.get_resource("ctxmam_linearLayout"));
        for (int i = 0 ; i < 8 ; i++) {
            pinLayout.getChildAt(i).setPressed(i < len);
        }
        if (invalidAttempt) {
            TextView invalidAccessTextView = (TextView)findViewById(RHelper.get_resource("ctxmam_invalidAccessTextView"));
            // A failed attempt clears the field, so the message shows at length 0; typing the
            // first new character (length 1) hides it and resets the flag, e.g. clear gives 0 and
            // message shown, next keypress gives 1 and message hidden.
            if (len != 1) {
                invalidAccessTextView.setText(getText(RHelper.get_resource("CITRIX_MAM_INVALID_UNLOCK_CODE")));
                invalidAccessTextView.setVisibility(View.VISIBLE);
            } else {
                invalidAccessTextView.setVisibility(View.INVISIBLE);
                invalidAttempt = false;
            }
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ActivateActivity.class);
    }

    private void  setupPinBoxes() {
        LinearLayout pinLayout = (LinearLayout) findViewById(RHelper.get_resource("ctxmam_linearLayout"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Ten density-independent pixels converted to device pixels and truncated, used as the
        // left and right margin of each box.
        float pxpin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        params.setMargins((int)pxpin, 0, (int)pxpin, 0);

        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        int childCount = pinLayout.getChildCount();

        // Adds only the boxes that are missing: a layout with three children gets five more, one
        // with eight or more gets none.
        for (int i = childCount ; i < 8 ; i++) {
            View view = inflater.inflate(RHelper.get_resource("ctxmam_pin"), null);
            pinLayout.addView(view, params);
        }
    }
}
