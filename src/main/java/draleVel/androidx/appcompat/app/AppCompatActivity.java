package draleVel.androidx.appcompat.app;

import android.os.Bundle;

/*
 * Class AppCompatActivity is a plugin wrapper around androidx.appcompat.app.AppCompatActivity:
 * its subclasses receive the lifecycle calls in their ctx_ forms.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        ctx_onCreate(savedInstanceState);
    }

    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onDestroy() {
        ctx_onDestroy();
    }

    protected void ctx_onDestroy() {
        super.onDestroy();
    }
}
