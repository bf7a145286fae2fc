package module.beauty.face.callback;

/**
 * Receiver of a face detection started by BeautyActivity.detectFaces. The task hands its result
 * to the tool that asked through the implementing class.
 */
public interface FaceDetectCallback {
}
