package cn.vr.hubbloplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

import cn.vr.hubbloplayer.projection.ProjectionFactory;

import vr.player.sensor.controller.SensorController;

/**
 * GLES 2 view that shows a media player's video on a panorama mesh through PanoramaRenderer.
 */
public class PanoramaView extends GLSurfaceView {
    private final PanoramaRenderer renderer;

    public PanoramaView(Context context, MediaPlayer mediaPlayer) {
        super(context);
        // Must come before setRenderer, which creates the GL thread with this client version.
        setEGLContextClientVersion(2);
        renderer = new PanoramaRenderer(context, mediaPlayer);
        setRenderer(renderer);
        // Draws on demand until startRendering, when the frames start to come.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public PanoramaRenderer getRenderer() {
        return renderer;
    }

    public void setSensorController(SensorController sensorController) {
        renderer.setSensorController(sensorController);
    }

    /**
     * Builds the mesh of the projection mode in the display mode (0 mono, 1 side by side,
     * 2 top/bottom) and shows one view or, with splitScreen, one per eye. aspect is the video's
     * width over its height; the cylinder (mode 3) takes its height from it, the other meshes
     * cover a fixed part of the sphere.
     */
    public void updateLayout(int projectionMode, int displayMode, float aspect, boolean splitScreen) {
        float heightScale = 1;
        if (projectionMode == 3) {
            // Per-eye picture shape: side by side halves the width and top/bottom halves the
            // height, e.g. 3.56 side by side becomes 1.78.
            float eyeAspect = displayMode == 1 ? aspect / 2 : displayMode == 2 ? aspect * 2 : aspect;
            // the ring's arc (2 pi 64 angle/360) over the mesh's height (128) at the picture's shape
            heightScale = (float) (Math.PI * ProjectionFactory.getInstance().getCylinderAngle() / 360 / eyeAspect);
        }
        renderer.setLayout(ProjectionFactory.getInstance().getProjection(projectionMode, displayMode),
                displayMode, heightScale, splitScreen);
        // Needed while the view draws only on demand, before startRendering.
        requestRender();
    }

    public void startRendering() {
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }
}
