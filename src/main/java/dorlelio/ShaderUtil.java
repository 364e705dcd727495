package dorlelio;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.lib.hwar.layerrender.ArRenderRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;

import arutil.IoUtils;

/**
 * A set of utility to help load OpenGL ES shaders and check whether the operations succeed.
 *
 */
public class ShaderUtil {
    public static final String TAG = "ShaderUtil";

    /**
     * Returned only for a null context. A failed create or compile throws instead of returning a
     * value.
     */
    public static final int INVALID_ID = -1;

    public static final int MAX_SHADER_LENGTH = 10000;

    public static final int INITIAL_BUILDER_CAPACITY = 1024;

    /**
     * checkGlError.
     *
     * @param tag tag to log.
     * @param label label to display logs.
     */
    public static void checkGlError(String tag, String label) {
        int glError;
        int exceptionError = 0;
        // GL can queue several errors, so the loop drains all of them. Each one is logged, and the
        // exception carries the last one read.
        while ((glError = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, label + ": glError " + glError);
            exceptionError = glError;
        }
        if (exceptionError != 0) {
            throw new ArRenderRuntimeException(label + ": glError " + exceptionError);
        }
    }

    /**
     * Converts a raw text shader into a compiled shader by calling glCompileShader.
     *
     * @param tag tag to log.
     * @param context Android application Context.
     * @param type type of the shader (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER).
     * @param fileId id of the text file that contains the code of the shader.
     * @return the shader id, or INVALID_ID if the context is null.
     */
    public static int loadShader(String tag, Context context, int type, int fileId) {
        // Load shader source code
        if (context == null) {
            return INVALID_ID;
        }
        Optional<String> code = readRawResource(context, fileId);
        String shaderCode = null;
        if (code.isPresent()) {
            shaderCode = code.get();
        } else {
            Log.e(tag, "No shader code");
            throw new ArRenderRuntimeException("No shader code for resource " + fileId);
        }
        // Create a new shader object.
        int shader = GLES20.glCreateShader(type);
        // Pass in the shader source.
        GLES20.glShaderSource(shader, shaderCode);
        // Compile the shader.
        GLES20.glCompileShader(shader);

        // Get the compilation status.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // If the compilation failed, delete the shader.
        if (compileStatus[0] == 0) {
            // The info log has to be read before glDeleteShader, because the shader object is gone
            // after that.
            Log.e(tag, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        // A failed compile (set to 0 just above) and a failed glCreateShader (which returns 0)
        // both end in this exception.
        if (shader == 0) {
            throw new ArRenderRuntimeException("Error creating shader.");
        }
        return shader;
    }

    public static Optional<String> readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader reader = null;
        Optional<String> resultString;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String lineRead;
            StringBuilder builder = new StringBuilder(INITIAL_BUILDER_CAPACITY);
            while ((lineRead = reader.readLine()) != null) {
                // Protect against very large inputs.
                if (builder.length() >= MAX_SHADER_LENGTH) {
                    throw new ArRenderRuntimeException("input too long");
                }
                builder.append(lineRead);
                // Every line, including the last, is followed by the platform line separator.
                builder.append(System.lineSeparator());
            }
            resultString = Optional.of(builder.toString());
        } catch (IOException e) {
            Log.v(TAG, "read File has IOE problems");
            return Optional.empty();
        } catch (Throwable e) {
            e.printStackTrace();
            return Optional.empty();
        } finally {
            // Both are closed on every path, including the early empty returns.
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStream);
        }
        return resultString;
    }
}
