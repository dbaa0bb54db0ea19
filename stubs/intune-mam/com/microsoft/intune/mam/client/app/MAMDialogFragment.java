/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;

/** Hands each lifecycle call on to its onMAM* form, as the SDK's fragment does. */
public abstract class MAMDialogFragment extends android.app.DialogFragment {
    @Override public void onAttach(Activity activity) { onMAMAttach(activity); }
    public void onMAMAttach(Activity activity) { super.onAttach(activity); }
    @Override public void onCreate(Bundle savedInstanceState) { onMAMCreate(savedInstanceState); }
    public void onMAMCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return onMAMCreateView(inflater, container, savedInstanceState); }
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return super.onCreateView(inflater, container, savedInstanceState); }
    @Override public void onViewCreated(View view, Bundle savedInstanceState) { onMAMViewCreated(view, savedInstanceState); }
    public void onMAMViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); }
    @Override public void onActivityCreated(Bundle savedInstanceState) { onMAMActivityCreated(savedInstanceState); }
    public void onMAMActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }
    @Override public void onStart() { onMAMStart(); }
    public void onMAMStart() { super.onStart(); }
    @Override public void onResume() { onMAMResume(); }
    public void onMAMResume() { super.onResume(); }
    @Override public void onPause() { onMAMPause(); }
    public void onMAMPause() { super.onPause(); }
    @Override public void onStop() { onMAMStop(); }
    public void onMAMStop() { super.onStop(); }
    @Override public void onSaveInstanceState(Bundle outState) { onMAMSaveInstanceState(outState); }
    public void onMAMSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); }
    @Override public void onDestroyView() { onMAMDestroyView(); }
    public void onMAMDestroyView() { super.onDestroyView(); }
    @Override public void onDestroy() { onMAMDestroy(); }
    public void onMAMDestroy() { super.onDestroy(); }
    @Override public void onDetach() { onMAMDetach(); }
    public void onMAMDetach() { super.onDetach(); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { onMAMActivityResult(requestCode, resultCode, data); }
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { onMAMCreateOptionsMenu(menu, inflater); }
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater); }
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { onMAMCreateContextMenu(menu, v, menuInfo); }
    public void onMAMCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { super.onCreateContextMenu(menu, v, menuInfo); }
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) { return onMAMCreateDialog(savedInstanceState); }
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) { return super.onCreateDialog(savedInstanceState); }
}
