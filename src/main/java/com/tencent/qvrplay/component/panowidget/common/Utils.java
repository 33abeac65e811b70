package com.tencent.qvrplay.component.panowidget.common;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {
  private static final String logTag = "GLUtils";

  /**
   * glGetError reports one flag per call, so the loop drains and logs every pending error. The
   * return value is always GL_NO_ERROR.
   */
  public static int checkGlError(String op) {
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e(logTag, op + ": glError " + error);
    }
    return error;
  }

  /**
   * Creates a OpenGL program
   * @param vertexSource vertex shader source
   * @param fragSource fragment shader source
   * @return OpenGL program handle
   */
  public static int createProgram(String vertexSource, String fragSource) {
    int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
    if (vertexShader == 0) {
      return 0;
    }

    int fragShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragSource);
    if (fragShader == 0) {
      GLES20.glDeleteShader(vertexShader);
      return 0;
    }

    // The result is 0 if either shader fails to compile, the program cannot be created or linking
    // fails. A program that fails to link is deleted first.
    int program = GLES20.glCreateProgram();
    if (program != 0) {
      GLES20.glAttachShader(program, vertexShader);
      checkGlError("glAttachShader vertexShader");
      GLES20.glAttachShader(program, fragShader);
      checkGlError("glAttachShader fragmentShader");

      GLES20.glLinkProgram(program);
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(fragShader);
      int[] linkStatus = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
      if (linkStatus[0] != GLES20.GL_TRUE) {
        Log.e(logTag, "Could not link program: ");
        Log.e(logTag, GLES20.glGetProgramInfoLog(program));
        GLES20.glDeleteProgram(program);
        return 0;
      }
    }
    return program;
  }

  /**
   * Utility method for compiling a OpenGL shader.
   *
   * @param type - Vertex or fragment shader type.
   * @param shaderCode - String containing the shader code.
   * @return - Returns an id for the shader.
   */
  public static int compileShader(int type, String shaderCode) {
    int shader = GLES20.glCreateShader(type);
    if (shader != 0) {
      GLES20.glShaderSource(shader, shaderCode);
      GLES20.glCompileShader(shader);

      int[] status = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      // A failed shader is deleted, so callers only ever see 0 for failure.
      if (status[0] == 0) {
        Log.e(logTag, "Could not compile shader " + type + ":");
        Log.e(logTag, GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        return 0;
      }
    }
    return shader;
  }


  /**
   * Reads a raw text resource into a string.
   *
   * @param context - Context for reading from raw text file.
   * @param resId - Resource id of the raw text file.
   * @return - Contents of the text file, or null in case of error.
   */
  public static String readRawResource(Context context, int resId) {
    InputStream inputStream = context.getResources().openRawResource(resId);
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder sb = new StringBuilder();
      String line;
      // readLine strips line endings, so each line gets "\n" back. The result always ends with a
      // newline, and "\r\n" becomes "\n".
      while ((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }
      reader.close();
      return sb.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only after an IOException.
    return null;
  }
}
