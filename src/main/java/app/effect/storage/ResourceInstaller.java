/*
 * Unpacks zip-packaged effect resources into app storage: installAll clears the local effect
 * directory and then unpacks every catalog entry with a non-negative index from the app assets,
 * while unpackFile does the same for a zip file on disk into the online effect directory. Each
 * archive is opened twice, once for ZipExtractor.parse to read its entry table and once for
 * ZipExtractor.extract to write the files. I/O failures are swallowed and the method simply
 * returns.
 */
package app.effect.storage;

import android.content.Context;
import android.content.res.AssetManager;

import app.camera.resource.archive.ZipExtractor;
import app.util.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * effect 컴포넌트 리소스 설치기.
 *
 * 압축으로 패키징된 리소스를 저장소에 풀어낸다.
 */
public class ResourceInstaller {

    /*
     * 저장소에 자원 설치.
     */
    public static void installAll(Context resCxt) {
        // Clearing first means the already-unpacked check in unpackAsset finds nothing left from
        // earlier runs, so each listed entry is extracted again.
        deleteDirectory(StoragePaths.getLocalEffectDir());
        for (ResourceCatalog.EffectResource res : ResourceCatalog.effects) {
            if (res.index < 0) continue; // 없음 효과는 생략한다.
            unpackAsset(resCxt, res.zipPath, res.fileName);
        }
        // beauties must already be built by ResourceCatalog.initBeauties, since this loop reads
        // the list directly.
        for (ResourceCatalog.BeautyResource res : ResourceCatalog.beauties) {
            if (res.index < 0) continue;
            unpackAsset(resCxt, res.zipPath, res.fileName);
        }
    }

    /*
     * 지정한 디렉토리를 통째로 지운다.
     */
    public static void deleteDirectory(String path) {
        // Depth-first: files are deleted and subdirectories emptied by recursion before the
        // directory itself goes, since File.delete removes only empty directories; any exception
        // ends the walk silently.
        try {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                File[] childFileList = dir.listFiles();
                if (childFileList.length > 0)
                    for (File childFile : childFileList) {
                        if (childFile != null && childFile.exists() && childFile.isFile())
                            childFile.delete();
                        else if (childFile != null && childFile.exists() && childFile.isDirectory())
                            deleteDirectory(childFile.getAbsolutePath());
                    }
                dir.delete();
            }
        }catch(final Exception e){
            //ignore exception
        }
    }

    /*
     * 디렉토리를 필요 시 생성.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        // An existing plain file at path gives false; otherwise mkdirs also creates any missing
        // parents.
        if (file.exists()) return file.isDirectory();
        else return file.mkdirs();
    }

    /*
     * 패키지로 패킹되어있는 자원을 저장소에 풀어준다.
     * 안 풀려있으면 풀고, 풀려있으면 무시한다.
     */
    public static void unpackAsset(Context resCxt, String zipPath, String name) {
        AssetManager am = resCxt.getAssets();

        InputStream is = null;
        try {
            is = am.open(zipPath);
        } catch (IOException e) {
            return;
        }

        String path = StoragePaths.getLocalEffectDir() + File.separator + name;
        // A folder named after the entry's fileName counts as installed, so the archive is not
        // extracted again.
        if (new File(path).exists()) return;

        ensureDirectory(StoragePaths.getLocalEffectDir());

        Map<String, ArrayList<ZipExtractor.FileEntry>> entries = null;
        try {
            entries = ZipExtractor.parse(is);
        } catch (IOException e) {
        }
        finally {
            StreamUtils.close(is);
        }

        if (entries == null) return;

        // The first stream was consumed by parse, so the asset is opened again for extraction.
        InputStream in = null;
        try {
            in = am.open(zipPath);
        } catch (IOException e) {
            return;
        }

        if (in != null) {
            try {
                // Entries are written relative to the local effect directory itself, not into
                // path, so the names inside the archive decide the target folders.
                ZipExtractor.extract(in, new File(StoragePaths.getLocalEffectDir()), entries);
            } catch (IOException e) {
            }
            finally {
                StreamUtils.close(in);
            }
        }
    }

    /*
     * 이펙트 자원 파일을 온라인 이펙트 디렉토리에 풀어준다.
     */
    public static void unpackFile(String filename) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(filename);
        } catch (IOException e) {
            return;
        }

        // Unlike unpackAsset there is no already-unpacked check, so the archive is extracted on
        // every call.
        ensureDirectory(StoragePaths.getOnlineEffectDir());

        Map<String, ArrayList<ZipExtractor.FileEntry>> entries = null;
        try {
            entries = ZipExtractor.parse(is);
        } catch (IOException e) {
            return;
        }
        finally {
            StreamUtils.close(is);
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(filename);
        } catch (IOException e) {
            return;
        }

        try {
            ZipExtractor.extract(in, new File(StoragePaths.getOnlineEffectDir()), entries);
        } catch (IOException e) {
            return;
        }
        finally {
            StreamUtils.close(in);
        }
    }
}
