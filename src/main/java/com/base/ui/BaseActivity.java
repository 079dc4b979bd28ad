/*
 * Base activity that adds typed view lookup with click binding and a chain for handling key
 * presses. A key press goes first to the weakly held registered listeners, newest first. If none
 * consumes it, Back pops the support fragment back stack, then the subclass hook handleKeyEvent
 * runs, and only after that the framework default. Each resume also resets the chat notifier.
 */
package com.base.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.pelnora.context.JBXApplication;
import com.pelnora.message.mychat.applib.controller.HXSDKHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Entries are held weakly, so registering never keeps a listener alive; cleared entries are
	 * pruned during dispatch and unregister. Index 0 is asked first.
	 */
	private ArrayList<WeakReference<ActivityKeyListener>> keyListenerList = new ArrayList<WeakReference<ActivityKeyListener>>();
	protected BaseActivity self;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
	}
	
	/**
	 * The cast is unchecked, so a wrong expected type fails with ClassCastException at the
	 * caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * If the id is not in the layout, this throws NullPointerException, because the listener is
	 * set without a null check.
	 */
	public <T extends View> T findViewAndClick(int id, View.OnClickListener listener) {
		T v = findView(id);
		v.setOnClickListener(listener);
		return v;
	}
	
	@SuppressWarnings("unchecked")
    public <T extends View> T findView(View rootView, int id) {
		return (T) rootView.findViewById(id);
	}
	
	public <T extends View> T findViewAndClick(View rootView, int id, View.OnClickListener listener) {
		T v = findView(rootView, id);
		v.setOnClickListener(listener);
		return v;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!handleFragmentKeyEvent(keyCode, event)) {
			try {
				// Back pops a fragment; an exception here is logged and falls through to the
				// subclass hook.
				if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().popBackStackImmediate()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!handleKeyEvent(keyCode, event)) {
				return super.onKeyDown(keyCode, event);
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Subclass hook, reached only when no registered listener consumed the key and Back did not
	 * pop a fragment; return true to consume it.
	 */
	protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Walks the listeners in list order, dropping collected ones, and stops at the first that
	 * returns true; returns false when the list is empty or none consumed the key.
	 */
	private boolean handleFragmentKeyEvent(int keyCode, KeyEvent event) {
		if (!keyListenerList.isEmpty()) {
			boolean didIt = false;
			Iterator<WeakReference<ActivityKeyListener>> iterator = keyListenerList.iterator();
			while (iterator.hasNext()) {
				ActivityKeyListener keyListener = iterator.next().get();
				if (keyListener == null) {
					iterator.remove();
				} else {
					if ((didIt = keyListener.handleKeyEvent(keyCode, event))) {
						break;
					}
				}
			}
			return didIt;
		} else {
			return false;
		}
	}

	/**
	 * Removing first keeps one entry per listener, and inserting at 0 makes the latest
	 * registration the first asked: registering A, then B, then A again gives the order A, B.
	 */
	public void registerActivityKeyListener(ActivityKeyListener keyListener) {
		if (keyListener != null) {
			unregisterActivityKeyListener(keyListener);
			keyListenerList.add(0, new WeakReference<ActivityKeyListener>(keyListener));
		}
	}

	public void unregisterActivityKeyListener(ActivityKeyListener keyListener) {
		Iterator<WeakReference<ActivityKeyListener>> iterator = keyListenerList.iterator();
		while (iterator.hasNext()) {
			ActivityKeyListener listener = iterator.next().get();
			if (listener == null || listener == keyListener) {
				iterator.remove();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public JBXApplication application() {
		return (JBXApplication) getApplication();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 重置消息通知
		HXSDKHelper.getInstance().getNotifier().reset();
	}

	public void back(View v) {
		finish();
	}
}
