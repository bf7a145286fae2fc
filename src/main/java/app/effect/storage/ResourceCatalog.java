/*
 * Keeps the static lists of zip-packaged effect and beauty resources that ResourceInstaller walks
 * to unpack assets into storage. effects starts empty when the class loads, while beauties stays
 * null until initBeauties builds it, so initBeauties must run before ResourceInstaller.installAll
 * iterates that list. Each entry derives its asset zip path from its name and carries an index
 * whose negative value marks an entry with nothing to unpack.
 */
package app.effect.storage;

import java.util.ArrayList;
import java.util.List;

/**
 *  effect 컴포넌트의 리소스 카탈로그.
 *
 *  effect 컴포넌트에서 사용할 리소스를 별도의 컨테이너에 저장.
 */
public class ResourceCatalog {
    /* 이펙트 리소스 리스트 */
    public static List<EffectResource> effects;

    static {
        effects = new ArrayList<EffectResource>();
    }

    /**
     * Common record for one packaged resource: zipPath is the asset path ResourceInstaller opens,
     * fileName names the folder whose presence under the local effect directory makes unpackAsset
     * skip the entry, and a negative index makes installAll skip it entirely.
     */
    public static class ResourceEntry {
        public ResourceEntry(String zipPath, int _n, String fileName, String name) {
            this.zipPath = zipPath;
            this.name = name;
            index = _n;
            this.fileName = fileName;
        }
        public String zipPath;
        public String name;
        public int index;
        public String fileName;
    }

    public static class EffectResource extends ResourceEntry {
        public EffectResource(String name, int n, String fileName, String effName) {
            // The zip path is built from the name, so EffectResource "x" opens effects/res/x.zip,
            // and the same name also fills the name field.
            super("effects/res/" + name + ".zip", n , fileName, name);
        }
    }

    /**
     * Holds only name, index and fileName with no zip path, and the installer's loops read only
     * EffectResource and BeautyResource entries.
     */
    public static class ResourceInfo {
        public String name;
        public int index;
        public String fileName;

        public ResourceInfo(String name, int index, String extraInfo, String fileName, String extraInfo2) {
            this.name = name;
            this.index = index;
            this.fileName = fileName;
        }
    }

    /* 뷰티 리소스 리스트 */
    public static List<BeautyResource> beauties;
    public static class BeautyResource extends ResourceEntry {
        public BeautyResource(String name, int n, String fileName, String effName) {
            // Same derivation under beauty/res, so "eyes2face4" becomes beauty/res/eyes2face4.zip.
            super("beauty/res/" + name + ".zip", n , fileName, name);
        }
    }

    /**
     * Replaces the list on each call, dropping any earlier one, and fills it with 37 entries: one
     * "none" entry followed by a 6 by 6 grid of eyes and face levels.
     */
    public static void initBeauties() {
        beauties = new ArrayList<BeautyResource>();
        // Index -1 makes installAll skip this entry, so beauty/res/none.zip is never opened.
        beauties.add(new BeautyResource("none",-1, "none", "passthrough"));

        // Each block fixes the eyes digit and runs face 0 to 5; every grid entry uses index 3 and
        // a fileName equal to its name, so "eyes0face0" is checked and unpacked as the folder
        // eyes0face0.
        beauties.add(new BeautyResource("eyes0face0", 3, "eyes0face0", "bigeyes"));
        beauties.add(new BeautyResource("eyes0face1", 3, "eyes0face1", "bigeyes"));
        beauties.add(new BeautyResource("eyes0face2", 3, "eyes0face2", "bigeyes"));
        beauties.add(new BeautyResource("eyes0face3", 3, "eyes0face3", "bigeyes"));
        beauties.add(new BeautyResource("eyes0face4", 3, "eyes0face4", "bigeyes"));
        beauties.add(new BeautyResource("eyes0face5", 3, "eyes0face5", "bigeyes"));

        beauties.add(new BeautyResource("eyes1face0", 3, "eyes1face0", "bigeyes"));
        beauties.add(new BeautyResource("eyes1face1", 3, "eyes1face1", "bigeyes"));
        beauties.add(new BeautyResource("eyes1face2", 3, "eyes1face2", "bigeyes"));
        beauties.add(new BeautyResource("eyes1face3", 3, "eyes1face3", "bigeyes"));
        beauties.add(new BeautyResource("eyes1face4", 3, "eyes1face4", "bigeyes"));
        beauties.add(new BeautyResource("eyes1face5", 3, "eyes1face5", "bigeyes"));

        beauties.add(new BeautyResource("eyes2face0", 3, "eyes2face0", "bigeyes"));
        beauties.add(new BeautyResource("eyes2face1", 3, "eyes2face1", "bigeyes"));
        beauties.add(new BeautyResource("eyes2face2", 3, "eyes2face2", "bigeyes"));
        beauties.add(new BeautyResource("eyes2face3", 3, "eyes2face3", "bigeyes"));
        beauties.add(new BeautyResource("eyes2face4", 3, "eyes2face4", "bigeyes"));
        beauties.add(new BeautyResource("eyes2face5", 3, "eyes2face5", "bigeyes"));

        beauties.add(new BeautyResource("eyes3face0", 3, "eyes3face0", "bigeyes"));
        beauties.add(new BeautyResource("eyes3face1", 3, "eyes3face1", "bigeyes"));
        beauties.add(new BeautyResource("eyes3face2", 3, "eyes3face2", "bigeyes"));
        beauties.add(new BeautyResource("eyes3face3", 3, "eyes3face3", "bigeyes"));
        beauties.add(new BeautyResource("eyes3face4", 3, "eyes3face4", "bigeyes"));
        beauties.add(new BeautyResource("eyes3face5", 3, "eyes3face5", "bigeyes"));

        beauties.add(new BeautyResource("eyes4face0", 3, "eyes4face0", "bigeyes"));
        beauties.add(new BeautyResource("eyes4face1", 3, "eyes4face1", "bigeyes"));
        beauties.add(new BeautyResource("eyes4face2", 3, "eyes4face2", "bigeyes"));
        beauties.add(new BeautyResource("eyes4face3", 3, "eyes4face3", "bigeyes"));
        beauties.add(new BeautyResource("eyes4face4", 3, "eyes4face4", "bigeyes"));
        beauties.add(new BeautyResource("eyes4face5", 3, "eyes4face5", "bigeyes"));

        beauties.add(new BeautyResource("eyes5face0", 3, "eyes5face0", "bigeyes"));
        beauties.add(new BeautyResource("eyes5face1", 3, "eyes5face1", "bigeyes"));
        beauties.add(new BeautyResource("eyes5face2", 3, "eyes5face2", "bigeyes"));
        beauties.add(new BeautyResource("eyes5face3", 3, "eyes5face3", "bigeyes"));
        beauties.add(new BeautyResource("eyes5face4", 3, "eyes5face4", "bigeyes"));
        beauties.add(new BeautyResource("eyes5face5", 3, "eyes5face5", "bigeyes"));

    }
}
