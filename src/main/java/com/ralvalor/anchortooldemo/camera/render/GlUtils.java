/*
 * Turns two raw shader resources into a linked GL program: readRaw loads each file as UTF-8 text,
 * loadShader compiles it, and createProgram links the pair. A failure at any stage is logged and
 * reported as 0, which GL never uses as a program name, so callers need only test for 0. Every
 * call must run on a thread with a current GL context.
 */
package com.ralvalor.anchortooldemo.camera.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds GL programs from the shaders in res/raw.
 */
public class GlUtils {
    private static final String TAG = "GlUtils";

    /** The linked program, or 0 when a shader does not compile or the program does not link. */
    public static int createProgram(Context context, int vertexRawId, int fragmentRawId) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, readRaw(context, vertexRawId));
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, readRaw(context, fragmentRawId));
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Deleting the shaders after the link only flags them; GL keeps them while they are
        // attached and frees them with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // A failed link is logged with GL's info log, and the program is deleted so that no
        // half-built name is left behind.
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static void checkGlError(String op) {
        // glGetError returns one pending error and clears it, so one call logs at most one error;
        // for example, code 1280 is logged as 0x500.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    private static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile status of 0 (GL_FALSE) means the source did not compile, so the shader's info
        // log is logged and the shader deleted.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static String readRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads 1024-byte chunks until read returns -1 at the end of the stream; the
            // try-with-resources block closes the stream on every path.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            // A null from the IOException path makes loadShader return 0, and so createProgram
            // returns 0 as well.
            return text.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "shader not readable", e);
            return null;
        }
    }
}
