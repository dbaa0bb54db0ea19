/*
 * Renders a slide transition into a TextureView on its own thread, much like a surface-listener
 * render thread, but its EGL objects, viewport, projection and lock are static and so shared by
 * every instance. The constructor registers the listener and records whether the surface already
 * exists, and run performs that deferred handoff on the render thread. run then holds the static
 * lock across waiting, EGL setup, the render loop and teardown, so only one instance renders at a
 * time. After rendering it detaches the listener, clears visibility and asks the callback to
 * prepare the transition.
 */
package com.valroro.presentation.transitions;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import citrix.android.util.Log;

import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.api.O2Log;
import com.valroro.presentation.SingleSlideView;
import com.valroro.presentation.animation.FlashTransition2;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class SlideRenderer extends Thread 
	implements TextureView.SurfaceTextureListener {

	private volatile boolean destroyed;
	private TransitionEffect drawable = null;
	private boolean firstFrame = true;

	/**
	 * Static fields are overwritten by each initEgl, and each constructor overwrites the viewport,
	 * so the most recent instance wins.
	 */
	private static EGL10 egl;
	private static EGLDisplay eglDisplay;
	private static EGLSurface eglSurface;
	private static EGLContext eglContext;
	/**
	 * All instances wait and render under this one lock, which is why notifyAll is used when a
	 * surface arrives.
	 */
	private static Object lock = new Object();
	private SurfaceTexture surfaceTexture;

	public static int viewportWidth;
	public static int viewportHeight;
	public static int viewportX;
	public static int viewportY;
	static final float [] projectionMatrix = new float[16];
	private FlashTransition2 callback;
	private int[] indices = new int[1];
	private Context context;
	private boolean visible;
	private SingleSlideView slideView;
	/**
	 * Set by this instance's constructor and read by this instance's run.
	 */
	private boolean pendingInit;

	private static Object sharedLock = new Object();
	private TextureView textureView;	
	
	private Handler handler = new Handler();	
	/**
	 * When the view becomes visible, this also resets the slide view's touch state.
	 */
	private Runnable showRunnable = new Runnable() {
		@Override public void run() { 
    		textureView.setVisibility(View.VISIBLE); 	    		 
    		slideView.resetTouchState();
    		visible = true;
    	}};
    private Runnable hideRunnable = new Runnable() {
    	@Override public void run() { 
    		// Only clears the flag; the view's visibility is left unchanged.
    		visible = false;
    	}};    	
	
	public SlideRenderer(final Context context, 
		TextureView textureView, 
		TransitionEffect drawable,
		FlashTransition2 callback, 
		FloatRectHelper transitionBounds,
		SingleSlideView slideView) {
		super("GLViewRenderer");
		
		this.context = context;				

		// Bounds are truncated to int and the size grows by one. For example, left 10.7 and width
		// 99.5 give x 10 and width 100.
		viewportX = (int)transitionBounds.left;
		viewportY = (int)transitionBounds.top;
		viewportWidth = (int)transitionBounds.width()+1;
		viewportHeight = (int)transitionBounds.height()+1;

		this.textureView = textureView;
		textureView.setSurfaceTextureListener(this);

		this.callback = callback;
		indices[0] = -1;

		this.drawable = drawable;
		
		visible = false;
		this.slideView = slideView;
				
		// No availability callback will follow in this case. The handoff is deferred to run, so it
		// happens on the render thread rather than here.
		if(textureView.isAvailable()) {
			pendingInit = true;
		} else {
			pendingInit = false;
			show();
		}
	}	
	
	/**
	 * Each GL step is followed by checkGlError, which throws on the first error reported. The
	 * calls act on whatever context is current on the calling thread.
	 */
	public static int compileShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		checkGlError("glCreateShader");
		GLES20.glShaderSource(shader, source);
		checkGlError("glShaderSource");
		GLES20.glCompileShader(shader);
		checkGlError("glCompileShader");
		return shader;
	}	
	
	public static void checkGlError(String op) {
		int error;
		// The body throws, so only the first pending error is logged and reported.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			O2Log.e("GLViewRenderer",op + ": glError " + error + " : " + GLU.gluErrorString(error));
			throw new RuntimeException(op + ": glError " + error
					+ " : " + GLU.gluErrorString(error));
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
					drawable.setViewport(x, y, width, height);
					drawable.start();
				}
				drawable.draw();
			}			

			// Re-checked after draw. A failed swap sets destroyed, which ends the loop. show posts
			// only while the view is not yet marked visible.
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
		// egl is null until some instance has run initEgl, and then this check does nothing.
		if(egl == null) {
			return;
		}
		int error = egl.eglGetError();
		if (error != EGL10.EGL_SUCCESS) {
			O2Log.e("GLViewRenderer",
					"EGL error = 0x" + Integer.toHexString(error));
		}
	}


	/**
	 * Same setup as a single-context renderer: RGB565 with no alpha, depth or stencil, and an ES 2
	 * context that is not shared. It writes the static EGL fields that every instance reads.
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
			// This failure is logged and returns, so eglMakeCurrent is never called.
			if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
				Log.e("GLViewRenderer",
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
		Matrix.orthoM(projectionMatrix,0,0,(float)width,0,(float)height,-1.0f,1.0f);
		synchronized (lock) {			
			surfaceTexture = surface;
			// A non-null egl means some instance has initialized EGL. glViewport then acts on
			// whatever context is current on the calling thread.
			if(egl != null) {
				GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);			
			}
			lock.notifyAll();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}	
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// This volatile write is done before taking the lock because run holds the lock for the
		// whole render. It lets renderLoop exit and release the lock, so the UI thread does not
		// wait for the entire transition.
		destroyed = true;
       synchronized (lock) {
			surfaceTexture = null;
			destroyed = true;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void run() {
		// The surface was already available at construction time.
		if(pendingInit) {
			// Runs on the render thread, using the view's current texture and size.
			onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());	
			pendingInit = false;
		}

		firstFrame = true;
		try {
			synchronized (lock) {
				// Re-checks after every wake, since notifyAll wakes every waiting instance and a
				// destroy can come first.
				while (!destroyed && surfaceTexture == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				if(!destroyed) {
					try {
						initEgl();
						renderLoop();
					} finally {
						// Teardown happens inside the lock, on both the normal and the exception path.
						if(egl != null) {
							egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
									EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
							egl.eglDestroySurface(eglDisplay, eglSurface);
							egl.eglDestroyContext(eglDisplay, eglContext);
						}
					}
				}
			}
		} catch (Exception tx) {
			O2Log.e("GLViewRenderer", "rendering failed", tx);
		}
		
		textureView.setSurfaceTextureListener(null);		
		hide();

		// Runs after teardown, on either path, and the callback is also passed as the first
		// argument.
		callback.prepareTransition(callback, true);
	}

}
