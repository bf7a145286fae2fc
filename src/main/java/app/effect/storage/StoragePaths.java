/*
 * Builds the directory paths for local effects, online effects and stickers, each a Scamera
 * subfolder of app storage. The three constants are fixed to the internal files directory when the
 * class loads, so CameraApplication.instance must be set before StoragePaths is first used. The
 * getters instead prefer the app-specific external files directory and drop to the internal one
 * only when that attempt throws.
 */
package app.effect.storage;

import com.camera.function.main.ui.CameraApplication;

import java.io.File;

/**
 * effect/ 컴포넌트의 디렉토리 경로 펑션.
 */
public class StoragePaths {

    /* 로컬 이펙트 디렉토리 */
    public static final String localEffectDir = CameraApplication.instance.getFilesDir()
            + File.separator + "Scamera" + File.separator + "LocalEffect";

    /* 네트워크(온라인) 이펙트 디렉토리 */
    public static final String onlineEffectDir = CameraApplication.instance.getFilesDir()
            + File.separator + "Scamera" + File.separator + "OnlineEffect";

    // 스티커 디렉토리
    public static final String stickerDir = CameraApplication.instance.getFilesDir()
            + File.separator + "Scamera" + File.separator + "Sticker";

    public static String getLocalEffectDir()
    {
        try {
            try {
                // String.valueOf turns the returned File into its path text before the
                // Scamera/LocalEffect suffix is appended.
                return String.valueOf(CameraApplication.instance.getExternalFilesDir(null))
                        + File.separator + "Scamera" + File.separator + "LocalEffect";
            }
            catch(Exception e) {
                // Reached only if the external attempt threw an Exception; an exception here falls
                // through to the final return.
                try {
                    return String.valueOf(CameraApplication.instance.getFilesDir())
                            + File.separator + "Scamera" + File.separator + "LocalEffect";
                }
                catch(Exception e1) {
                    // 아래의 내부 저장소 경로로 넘어간다.
                }
            }
        }
        catch(ExceptionInInitializerError ex)
        {
            // ExceptionInInitializerError is an Error, not an Exception, so it escapes both inner
            // handlers and is caught here instead.
            return CameraApplication.instance.getFilesDir()
                    + File.separator + "Scamera" + File.separator + "LocalEffect";
        }
        // Reached when both inner attempts threw; it yields the same internal path as the constant
        // localEffectDir.
        return CameraApplication.instance.getFilesDir()
                + File.separator + "Scamera" + File.separator + "LocalEffect";
    }

    //외부 저장소 온라인 이펙트 디렉토리
    public static String getOnlineEffectDir()
    {
        // Same fallback order as getLocalEffectDir, ending in the OnlineEffect folder that
        // unpackFile extracts into.
        try {
            try {
                return String.valueOf(CameraApplication.instance.getExternalFilesDir(null))
                        + File.separator + "Scamera" + File.separator + "OnlineEffect";
            }
            catch (Exception e)
            {
                try {
                    return String.valueOf(CameraApplication.instance.getFilesDir())
                            + File.separator + "Scamera" + File.separator + "OnlineEffect";
                }
                catch (Exception ex){
                    // 아래의 내부 저장소 경로로 넘어간다.
                }
            }
        }
        catch(ExceptionInInitializerError ex)
        {
            return CameraApplication.instance.getFilesDir()
                    + File.separator + "Scamera" + File.separator + "OnlineEffect";
        }
        return CameraApplication.instance.getFilesDir()
                + File.separator + "Scamera" + File.separator + "OnlineEffect";
    }

    //sdcard 스타커디렉토리
    public static String getStickerDir()
    {
        // Same fallback order again, ending in the Sticker folder.
        try {
            try {
                return String.valueOf(CameraApplication.instance.getExternalFilesDir(null))
                        + File.separator + "Scamera" + File.separator + "Sticker";
            }
            catch (Exception e)
            {
                try {
                    return String.valueOf(CameraApplication.instance.getFilesDir())
                            + File.separator + "Scamera" + File.separator + "Sticker";
                }
                catch (Exception ex){
                    // 아래의 내부 저장소 경로로 넘어간다.
                }
            }
        }
        catch(ExceptionInInitializerError ex)
        {
            return CameraApplication.instance.getFilesDir()
                    + File.separator + "Scamera" + File.separator + "Sticker";
        }
        return CameraApplication.instance.getFilesDir()
                + File.separator + "Scamera" + File.separator + "Sticker";
    }
}
