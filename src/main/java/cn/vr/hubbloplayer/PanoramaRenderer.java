package cn.vr.hubbloplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import cn.vr.hubbloplayer.projection.Projection;
import cn.vr.hubbloplayer.util.RawResourceReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vr.player.sensor.controller.SensorController;

/**
 * Draws the media player's frames (a SurfaceTexture on an external OES texture) onto the
 * projection mesh, seen from its centre with the sensor orientation and the touch rotation, in
 * one view or in two halves, one per eye. A stereo mesh holds the left eye's copy at x = +65536
 * and the right eye's at x = -65536; each eye sits at the centre of its copy, and a single view
 * shows the left eye's. Only the three GLSurfaceView callbacks touch GL.
 */
public class PanoramaRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Far beyond the far plane (radius, e.g. 130), so with each eye at its own copy the other copy
     * is always clipped away.
     */
    static final float EYE_OFFSET = 65536f;
    /** Vertical field of view at scale 1, in degrees. */
    static final float FIELD_OF_VIEW = 90f;

    private final Context context;
    private final MediaPlayer mediaPlayer;
    private SensorController sensorController;

    /**
     * Written by setLayout under this object's lock; meshChanged tells the GL thread to rebuild
     * its buffers from them.
     */
    private Projection projection;
    private int displayMode;
    private float heightScale = 1;
    private boolean splitScreen;
    private boolean meshChanged;

    private boolean flipped;
    private float radius = 100;
    private float scale = 1;
    private float rotationX, rotationY, rotationZ;
    private float pitch, yaw, calibration;
    private final float[] orientation = new float[16];
    /** Scratch matrices of the per-frame drawing, kept to spare an allocation each frame. */
    private final float[] view = new float[16], temp = new float[16], matrix = new float[16];
    /**
     * Start at 1 so the aspect ratio stays finite before onSurfaceChanged reports the real size.
     */
    private int width = 1, height = 1;

    private int program;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private boolean frameAvailable;
    private FloatBuffer vertexBuffer, texCoordBuffer;
    private ShortBuffer indexBuffer;
    private int indexCount;

    public PanoramaRenderer(Context context, MediaPlayer mediaPlayer) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
        Matrix.setIdentityM(orientation, 0);
    }

    /** True when the frames come top row first, so v is turned over before sampling. */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /** Far edge of the view: mesh parts beyond it are cut off, so the other eye's copy never shows. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Zoom: the field of view is FIELD_OF_VIEW divided by scale. */
    public void setScale(float scale) {
        // E.g. scale 2 gives a 45 degree field of view; at 0.5 or less it reaches 180 degrees,
        // which perspectiveM cannot project, and 0 makes it infinite.
        this.scale = scale;
    }

    /** The starting view, in degrees about x (down), y (right) and z; clears the touch rotation. */
    public void setRotation(float x, float y, float z) {
        rotationX = x;
        rotationY = y;
        rotationZ = z;
        pitch = 0;
        yaw = 0;
    }

    /** Turns the view by degrees: dx to the right, dy down, looking at most straight up or down. */
    public void rotate(float dx, float dy) {
        yaw += dx;
        // Yaw is left unbounded; only pitch is clamped to [-90, 90].
        pitch = Math.max(-90, Math.min(90, pitch + dy));
    }

    /** Makes the direction the sensors now point the straight-ahead one and clears the touch rotation. */
    public void calibrate() {
        readOrientation();
        // For a pure turn by t about y, setRotateM puts -sin t at element 2 and cos t at element
        // 10, so calibration is -t and cancels that turn in computeMvp.
        calibration = (float) Math.toDegrees(Math.atan2(orientation[2], orientation[10]));
        pitch = 0;
        yaw = 0;
    }

    public void setSensorController(SensorController sensorController) {
        this.sensorController = sensorController;
    }

    public synchronized void setLayout(Projection projection, int displayMode, float heightScale, boolean splitScreen) {
        this.projection = projection;
        this.displayMode = displayMode;
        this.heightScale = heightScale;
        this.splitScreen = splitScreen;
        meshChanged = true;
    }

    synchronized Projection getProjection() {
        return projection;
    }

    /** x of the eye's mesh copy: eye 0 left, 1 right; a mono mesh has one copy at 0. */
    float getEyeOffset(int eye) {
        // Display mode 0 is mono, with one copy of the mesh at x = 0.
        if (displayMode == 0) {
            return 0;
        }
        return eye == 0 ? EYE_OFFSET : -EYE_OFFSET;
    }

    int getViewCount() {
        return splitScreen ? 2 : 1;
    }

    void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void readOrientation() {
        if (sensorController != null) {
            sensorController.getOrientation(orientation);
        } else {
            Matrix.setIdentityM(orientation, 0);
        }
    }

    /** Fills mvp with the eye's projection times view matrix. */
    void computeMvp(int eye, float[] mvp) {
        // A vertex goes through these right to left: eye offset, height stretch, yaw, sensor, then
        // pitch and roll, so pitch tilts in screen space after the sensor turn.
        readOrientation();
        Matrix.setRotateM(temp, 0, rotationZ, 0, 0, 1);
        Matrix.rotateM(temp, 0, rotationX + pitch, 1, 0, 0);
        Matrix.multiplyMM(view, 0, temp, 0, orientation, 0);
        Matrix.rotateM(view, 0, rotationY + yaw + calibration, 0, 1, 0);
        Matrix.scaleM(view, 0, 1, heightScale, 1);
        // Moving by minus the offset brings this eye's copy to the origin, where the camera sits.
        Matrix.translateM(view, 0, -getEyeOffset(eye), 0, 0);
        // Each eye gets half the width; e.g. 1920 x 1080 split gives an aspect of 960 / 1080,
        // about 0.89.
        float viewWidth = splitScreen ? width / 2f : width;
        Matrix.perspectiveM(temp, 0, FIELD_OF_VIEW / scale, viewWidth / Math.max(height, 1), 0.1f, radius);
        Matrix.multiplyMM(mvp, 0, temp, 0, view, 0);
    }

    void computeTextureMatrix(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
        // Turns v into 1 - v (scale first, then shift), e.g. 0.25 becomes 0.75.
        if (flipped) {
            Matrix.translateM(matrix, 0, 0, 1, 0);
            Matrix.scaleM(matrix, 0, 1, -1, 1);
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs again for every new EGL context, so the texture, SurfaceTexture and program are all
        // recreated here.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(surfaceTexture);
        try {
            mediaPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            // the player was released before the surface came
        }
        surface.release();

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, R.raw.panorama_vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, R.raw.panorama_fragment));
        GLES20.glLinkProgram(program);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Makes the next frame rebuild the buffers from the current projection, under the same
        // lock that setLayout takes.
        synchronized (this) {
            meshChanged = true;
        }
    }

    private int loadShader(int type, int resourceId) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, RawResourceReader.readRawResource(context, resourceId));
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setViewport(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (frameAvailable) {
                // updateTexImage needs the GL context, so it runs here and not in
                // onFrameAvailable; the shared lock keeps a frame that arrives meanwhile from
                // being lost.
                surfaceTexture.updateTexImage();
                frameAvailable = false;
            }
            // Until a projection is set, vertexBuffer stays null and frames are only cleared.
            if (meshChanged && projection != null) {
                vertexBuffer = toBuffer(projection.vertices);
                texCoordBuffer = toBuffer(projection.texCoords);
                // Two bytes per index; they are drawn as unsigned shorts, so a mesh can address up
                // to 65536 vertices.
                indexBuffer = ByteBuffer.allocateDirect(projection.indices.length * 2)
                        .order(ByteOrder.nativeOrder()).asShortBuffer();
                indexBuffer.put(projection.indices).position(0);
                indexCount = projection.indices.length;
                meshChanged = false;
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (vertexBuffer == null) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        // The matrix scratch array holds the texture matrix and then each eye's MVP; each is
        // uploaded before it is overwritten.
        computeTextureMatrix(matrix);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        int mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        int views = getViewCount();
        // Integer division: an odd width drops one column, e.g. 1081 gives two 540 px views.
        int viewWidth = width / views;
        for (int eye = 0; eye < views; eye++) {
            GLES20.glViewport(eye * viewWidth, 0, viewWidth, height);
            computeMvp(eye, matrix);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, matrix, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, in native order for GL; position is reset to 0 so GL reads from
        // the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
