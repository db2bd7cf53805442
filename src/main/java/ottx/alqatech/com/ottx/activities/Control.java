package ottx.alqatech.com.ottx.activities;

/**
 * A camera setting whose value a ControlView lets the user pick; the pick is reported through
 * ControlView.Callback.onValueChanged. It is one of CameraView's controls.
 */
public interface Control extends com.otaliastudios.cameraview.controls.Control {
}
