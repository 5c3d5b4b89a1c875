/*
 * Holds process-wide state: a static instance, the session token set at login, and a main-thread
 * timer for auto logout. The token feeds every Cipher2 built by newReadCipher and newWriteCipher,
 * so those ciphers depend on setSessionToken having run first. scheduleAutoLogout and
 * cancelAutoLogout post and remove a single runnable that sends a lock request after a minute.
 */
package com.er.mo.apps.mypasswords;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.common.AppLifecycleObserver;
import common.AutoLogoutController;
import app.crypto.Cipher2;

import javax.crypto.Cipher;

public class App extends Application implements AutoLogoutController {

	private static App instance = null;

	/**
	 * Volatile so a token set or cleared on one thread is seen by others; null means no one is
	 * logged in.
	 */
	private volatile String sessionToken = null;
	private Handler handler = null;
	private AppLifecycleObserver idleTimer = null;

	/**
	 * Broadcasts the same extra name that LocalService's action receiver handles by calling
	 * lockVault.
	 */
	private final Runnable autoLogoutRunnable = new Runnable() {
		@Override
		public void run() {
			UiHelper.broadcastAction(App.this, "com.er.mo.apps.mypasswords.EXTRA_RVJVFBUFA");
		}
	};

	public App() {
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	@Override
	public void cancelAutoLogout() {
		handler.removeCallbacks(autoLogoutRunnable);
	}

	@Override
	public void scheduleAutoLogout() {
		// 1 * 1000 * 60 = 60000 ms, one minute. Posting again without cancelling first queues a
		// second run of the same runnable.
		handler.postDelayed(autoLogoutRunnable, 1L * 1000 * 60);
	}

	public Cipher2 newReadCipher() {
		return new Cipher2(Cipher.DECRYPT_MODE, getSessionToken());
	}

	public Cipher2 newWriteCipher() {
		return new Cipher2(Cipher.ENCRYPT_MODE, getSessionToken());
	}

	public String getSessionToken() {
		return this.sessionToken;
	}

	public boolean hasSessionToken() {
		return this.sessionToken != null;
	}

	public void setSessionToken(String token) {
		this.sessionToken = token;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The handler stays null until onCreate, so cancelAutoLogout and scheduleAutoLogout must
		// not be called before it.
		this.handler = new Handler(getMainLooper());
		this.idleTimer = new AppLifecycleObserver(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this.idleTimer);
	}

}
