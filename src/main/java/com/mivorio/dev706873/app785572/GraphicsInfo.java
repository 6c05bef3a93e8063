/*
 * Reads the GL maximum texture size from a throw-away offscreen EGL context. It initializes the
 * default display, takes any config, binds a 1x1 pbuffer, queries while that context is current,
 * then unbinds, destroys and terminates. A failure at any step leaves the answer 0, which means
 * unknown.
 */
package com.mivorio.dev706873.app785572;

import android.opengl.GLES10;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class GraphicsInfo {
    private GraphicsInfo() {
    }

    /** GL_MAX_TEXTURE_SIZE, read in a throw-away EGL context; 0 when no context can be made. */
    static int getMaxTextureSize() {
        EGL10 egl;
        try {
            // With no native GL library the EGL classes fail to link, which arrives as a
            // LinkageError, so 0 is returned.
            egl = (EGL10) EGLContext.getEGL();
        } catch (LinkageError noNativeGl) {
            return 0;
        }
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            return 0;
        }
        int[] size = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // An attribute list holding only EGL_NONE sets no constraints, so the first config offered
        // is taken.
        if (egl.eglChooseConfig(display, new int[] { EGL10.EGL_NONE }, configs, 1, count) && count[0] > 0) {
            EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0],
                    new int[] { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE });
            EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
            // glGetIntegerv needs a current context; if binding fails, size stays 0.
            if (egl.eglMakeCurrent(display, surface, surface, context)) {
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, size, 0);
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            egl.eglDestroyContext(display, context);
            egl.eglDestroySurface(display, surface);
        }
        egl.eglTerminate(display);
        return size[0];
    }
}
