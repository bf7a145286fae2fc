/*
 * Derives one scene's zip file name, zip folder and unpack folder from its index and the download
 * path.
 */
package app.scenes.model;

import java.io.File;

public class SceneFiles {
    public String rootDir;
    public int index;
    public String zipName;
    public String zipPath;
    public String creativeDir;

    public SceneFiles(String rootDir, int index, String downloadPath) {
        this.rootDir = rootDir;
        this.index = index;
        this.zipName = "scenes_" + index + ".zip";
        this.zipPath = downloadPath + File.separator + "zip";

        // The folder number is index plus one, zero-padded to two digits: index 3 gives scenes_04,
        // index 8 gives scenes_09 and index 9 gives scenes_10.
        this.creativeDir = downloadPath + File.separator+ "creative" +
                (index > 8 ? File.separator + "scenes_" + (index + 1) :
                        File.separator + "scenes_0" + (index + 1));


    }
}
