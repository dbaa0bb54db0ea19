/*
 * Runs a transition effect on its own thread, drawing into a TextureView through an OpenGL ES 2
 * context that it creates. The constructor registers itself as the view's surface listener, and
 * the caller must then start the thread. run waits under lock until a SurfaceTexture arrives, sets
 * up EGL and draws frames in renderLoop until the surface is destroyed or the effect reports
 * released. It then tears down EGL, detaches the listener, hides the view and calls the callback.
 * UI-thread listener callbacks and the render thread share only surfaceTexture, under lock, and
 * the volatile destroyed flag.
 */
package com.valroro.presentation.transitions;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import com.valroro.o2.api.O2Log;
import com.valroro.presentation.animation.TextureTransition;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class AnimationRenderer extends Thread
	implements TextureView.SurfaceTextureListener {

	/**
	 * Set by onSurfaceTextureDestroyed on the UI thread, or by renderLoop when a buffer swap
	 * fails; run and renderLoop read it without the lock to know when to stop.
	 */
	private volatile boolean destroyed;
	/**
	 * Guards the handoff of surfaceTexture from onSurfaceTextureAvailable to the thread waiting in
	 * run.
	 */
	private Object lock = new Object();

	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLSurface eglSurface;
	private EGLContext eglContext;
	/**
	 * Public and read again on every loop pass, but only the values present on the first frame
	 * reach the effect. The constructor sets width and height to the view size plus one.
	 */
	public	int viewportX, viewportY;
	public	int viewportWidth, viewportHeight;
	private SurfaceTexture surfaceTexture;	

	private TransitionEffect drawable = null;
	private boolean firstFrame = true;
	final float [] projectionMatrix = new float[16];
	private TextureTransition callback;
	private int[] indices = new int[1];
	private Context context;
	private boolean visible;
	private static Object sharedLock = new Object();
	private TextureView textureView;	
	
	/**
	 * A Handler made in a field initializer is bound to the Looper of the thread that constructs
	 * the renderer, so the runnables below change view visibility on that thread.
	 */
	private Handler handler = new Handler();	
	private Runnable showRunnable = new Runnable() {
		@Override public void run() { 
    		textureView.setVisibility(View.VISIBLE); 
    		visible = true;
    	}};
    private Runnable hideRunnable = new Runnable() {
    	@Override public void run() { 
    		textureView.setVisibility(View.INVISIBLE); 
    		visible = false;
    	}};    	
	
	@Override
	public void run() {
		firstFrame = true;
		try {
			boolean ready;
			synchronized (lock) {
				// The loop re-checks both conditions after every wake, so a spurious wakeup cannot
				// start rendering early. ready is captured while the lock is still held.
				while (!destroyed && surfaceTexture == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						// The interrupt becomes a RuntimeException. The catch below handles it, so
						// teardown and the callback still run.
						throw new RuntimeException(e);
					}
				}
				ready = !destroyed;
			}
			if (ready) {
				// The lock is released before rendering, so onSurfaceTextureAvailable
				// and onSurfaceTextureDestroyed do not block the UI thread while rendering runs.
				initEgl();
				renderLoop();
			}
		} catch (Exception tx) {
			O2Log.e("GLViewAnimationRenderer", "rendering failed", tx);
		}
		
		// Teardown runs even after an exception; if initEgl never ran, egl is still null here and
		// the EGL calls are skipped.
		if (egl != null) {
			// The context is unbound first so that neither the surface nor the context is current
			// when it is destroyed.
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			egl.eglDestroyContext(eglDisplay, eglContext);     
		}
		
		textureView.setSurfaceTextureListener(null);		
		hide();		
	
		callback.onAnimationDone(textureView);
	}
	
	public AnimationRenderer(final Context context, 
		TextureView textureView, 
		TransitionEffect drawable,
		TextureTransition callback) {
		super("GLViewRenderer");
		this.context = context;
		viewportX = 0;
		viewportY = 0;
		// Example: a view 720 by 1280 gives a viewport of 721 by 1281.
		viewportWidth = textureView.getWidth()+1;
		viewportHeight = textureView.getHeight()+1;
		this.textureView = textureView;
		textureView.setSurfaceTextureListener(this);
		this.callback = callback;
		indices[0] = -1;

		this.drawable = drawable;
		
		visible = false;
		// If the surface already exists, no available callback will follow, so the handoff is made
		// directly here on the constructing thread. Otherwise the view is shown, and run waits for
		// the listener.
		if(textureView.isAvailable()) {
			onSurfaceTextureAvailable(textureView.getSurfaceTexture(), 
				textureView.getWidth(), textureView.getHeight());
		} else {
			show();
		}
	}

	private void renderLoop() {
		while (!destroyed && !drawable.released) {

			int x = viewportX;
			int y = viewportY;
			int width = viewportWidth;
			int height = viewportHeight;

			// Just clear the color and depth buffers.
			if (drawable == null && !firstFrame) {
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
							   | GLES20.GL_DEPTH_BUFFER_BIT );
			} else {
				if(firstFrame) {
					firstFrame = false;
					// The viewport and start are applied only once, on the first pass. Later
					// passes only call draw.
					drawable.setViewport(x, y, width, height);
					drawable.start();
				}
				drawable.draw();
			}

			// Checked again because a destroy or release can happen during draw. A failed swap
			// ends the loop through destroyed. show posts only on its first call because of the
			// visible flag.
			if (!destroyed && !drawable.released) {
				boolean swapped = egl.eglSwapBuffers(eglDisplay, eglSurface);
				if (!swapped) {
					destroyed = true;
				}
				show();
			}
		}
	}

	private void checkEglError() {
		int error = egl.eglGetError();
		if (error != EGL10.EGL_SUCCESS) {
			O2Log.e("GLViewAnimationRenderer",
					"EGL error = 0x" + Integer.toHexString(error));
		}
	}


	/**
	 * Asks for an RGB565 configuration with no alpha, depth or stencil, and creates an ES 2
	 * context that shares with no other context. Most failures throw. EGL_BAD_NATIVE_WINDOW is
	 * only logged and returns before the context is made current.
	 */
	private void initEgl() {
		egl = (EGL10) EGLContext.getEGL();

		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed "
					+ GLUtils.getEGLErrorString(egl.eglGetError()));
		}

		int versions[] = new int[2];
		if (!egl.eglInitialize(eglDisplay, versions)) {
			throw new RuntimeException("eglInitialize failed "
					+ GLUtils.getEGLErrorString(egl.eglGetError()));
		}

		int configsCount[] = new int[1];
		EGLConfig configs[] = new EGLConfig[1];
		int configSpec[] = new int[] {
				EGL10.EGL_RENDERABLE_TYPE,EGL14.EGL_OPENGL_ES2_BIT, 
				EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE,6,
				EGL10.EGL_BLUE_SIZE,5,
				EGL10.EGL_ALPHA_SIZE, 0,
				EGL10.EGL_DEPTH_SIZE, 0,
				EGL10.EGL_STENCIL_SIZE, 0,
				EGL10.EGL_NONE
		};
		EGLConfig eglConfig = null;
		if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsCount)) {
			throw new IllegalArgumentException("eglChooseConfig failed "
					+ GLUtils.getEGLErrorString(egl.eglGetError()));			
		}

		// eglChooseConfig can succeed with zero matches, so the count is checked before the config
		// is used.
		if(configsCount[0] > 0) {
			eglConfig = configs[0];
		}
		if (eglConfig == null) {
			throw new RuntimeException("eglConfig not initialized");
		}
							
		int contextAttrs[] = new int[] {
			EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE
		};		
		eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);		
		checkEglError();
		
		eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
		checkEglError();
		if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
			int error = egl.eglGetError();
			if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
				O2Log.e("GLViewAnimationRenderer",
						"eglCreateWindowSurface returned EGL10.EGL_BAD_NATIVE_WINDOW");
				return;
			} else {
				throw new RuntimeException("eglCreateWindowSurface failed "
						+ GLUtils.getEGLErrorString(error));
			}
		}

		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			throw new RuntimeException("eglMakeCurrent failed "
					+ GLUtils.getEGLErrorString(egl.eglGetError()));
		}		
	}

    public void show() {
            // visible flips at once on the caller's thread, so repeated calls post only one
            // runnable until the state changes.
            if (!visible) {
                    visible = true;
                    handler.post(showRunnable);
            }
    }

    public void hide() {
            if (visible) {
                    visible = false;
                    handler.post(hideRunnable);
            }
    }	

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
		// Example: width 800 and height 600 map x 0..800 and y 0..600, with z from -1 to 1.
		Matrix.orthoM(projectionMatrix,0,0,(float)width,0,(float)height,-1.0f,1.0f);
		synchronized (lock) {			
			surfaceTexture = surface;
			lock.notify();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}	
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
       synchronized (lock) {
			surfaceTexture = null;
			// Under the Android contract, returning true tells the TextureView to release the
			// SurfaceTexture itself. renderLoop stops at its next check of destroyed.
			destroyed = true;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

}
