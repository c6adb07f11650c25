/*
 * Reads two files that list AAR paths. Each AAR is unzipped once into target/aars, and the classes
 * in its jars are extracted into a class folder. For app AARs, the id tags in their values XML are
 * rewritten, and their resource folders and manifest packages are collected. These feed a single
 * aapt run together with the app's manifest, resources and assets. Only after aapt succeeds is the
 * properties file written. Each step reads folders that the earlier steps filled, so main must
 * keep this order.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step that Maven does not do for Android: unpacks the AARs Maven resolved, puts their classes
 * on the class paths, runs Debian's aapt over the app's and the AARs' resources (R.java and the
 * resource package), and writes Robolectric's test_config.properties. Test-only AARs go to
 * target/test-aar-classes, outside the folder that surefire scans for tests.
 * Usage: java tools/BuildRes.java appAars=F testAars=F frameworkRes=APK target=DIR
 */
public class BuildRes {

    public static void main(String[] args) throws Exception {
        // Each argument splits at its first '=', so a value may itself contain '='; an argument
        // with no '=' makes substring throw.
        Map<String, String> opt = new HashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            opt.put(a.substring(0, eq), a.substring(eq + 1));
        }
        File target = new File(opt.get("target"));
        // The project folder is the parent of target: target=/p/target gives /p, and the src/main
        // paths below resolve against it.
        File base = target.getAbsoluteFile().getParentFile();
        File aarDir = new File(target, "aars");
        File classes = new File(target, "classes");
        File testClasses = new File(target, "test-classes");
        File testAarClasses = new File(target, "test-aar-classes");

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : readList(opt.get("appAars"))) {
            File out = unpack(new File(aar), aarDir, classes);
            File res = new File(out, "res");
            // Missing or empty res folders are skipped, and then that AAR's package is not added
            // to the extra packages either.
            if (res.isDirectory() && res.list().length > 0) {
                fixIds(res.toPath());
                resDirs.add(res.getPath());
                String pkg = manifestPackage(new File(out, "AndroidManifest.xml"));
                // Each package is kept once, in first-seen order.
                if (pkg != null && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        // Test AARs only have their classes extracted; their resources never reach aapt.
        for (String aar : readList(opt.get("testAars"))) {
            unpack(new File(aar), aarDir, testAarClasses);
        }

        File manifest = new File(base, "src/main/AndroidManifest.xml");
        File apk = new File(target, "resources.ap_");
        File rDir = new File(target, "generated-sources/r");
        rDir.mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");
        // Multiple -S folders are scanned left to right and the first match wins, so the app's
        // src/main/res overrides AAR resources; the overlay flag lets the later folders add
        // resources the earlier ones lack.
        cmd.add("--auto-add-overlay");
        cmd.add("-M");
        cmd.add(manifest.getPath());
        cmd.add("-I");
        cmd.add(opt.get("frameworkRes"));
        cmd.add("-S");
        cmd.add(new File(base, "src/main/res").getPath());
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        File assets = new File(base, "src/main/assets");
        if (assets.isDirectory()) {
            cmd.add("-A");
            cmd.add(assets.getPath());
        }
        cmd.add("-J");
        cmd.add(rDir.getPath());
        cmd.add("-F");
        cmd.add(apk.getPath());
        // aapt then also writes an R class for each AAR package, colon-joined, such as a.b:c.d.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // aapt's output goes to this console, and a nonzero exit stops the build before the config
        // is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        File config = new File(testClasses, "com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        // If the app manifest has no package attribute, the last line holds the text null.
        String props = "android_merged_manifest=" + manifest.getAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.getAbsolutePath() + "\n"
                + "android_custom_package=" + manifestPackage(manifest) + "\n";
        Files.write(config.toPath(), props.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The file holds paths joined by the platform path separator (':' on Unix); only the whole
     * text is trimmed, and empty pieces such as the middle of a::b are dropped.
     */
    private static List<String> readList(String file) throws IOException {
        List<String> list = new ArrayList<>();
        String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8).trim();
        for (String s : text.split(File.pathSeparator)) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    /** Unzips the AAR beside the others and its jars into classDir; returns the unpacked folder. */
    private static File unpack(File aar, File aarDir, File classDir) throws IOException {
        // An existing folder is reused without unzipping again, but its jars are still extracted
        // on every run, overwriting earlier files.
        File out = new File(aarDir, aar.getName().replaceAll("\\.aar$", ""));
        if (!out.isDirectory()) {
            unzip(Files.newInputStream(aar.toPath()), out, null);
        }
        File jar = new File(out, "classes.jar");
        List<File> jars = new ArrayList<>();
        if (jar.isFile()) {
            jars.add(jar);
        }
        File libs = new File(out, "libs");
        if (libs.isDirectory()) {
            for (File f : libs.listFiles()) {
                if (f.getName().endsWith(".jar")) {
                    jars.add(f);
                }
            }
        }
        for (File j : jars) {
            // Entries under META-INF/ are left out of the class folder.
            unzip(Files.newInputStream(j.toPath()), classDir, "META-INF/");
        }
        return out;
    }

    private static void unzip(InputStream in, File dir, String skipPrefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = zip.getNextEntry()) != null) {
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix))) {
                    continue;
                }
                // The entry name is used as a path relative to dir, and any missing parent folders
                // are created.
                File f = new File(dir, e.getName());
                f.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    int n;
                    // read returns -1 at the end of the current entry, and getNextEntry then moves
                    // to the next one.
                    while ((n = zip.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /** aapt 1 rejects <id name="x"/> in values files; it takes <item type="id" name="x"/>. */
    private static void fixIds(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Only .xml files sitting directly in a folder whose name starts with values, such
                // as res/values-de/strings.xml, are processed.
                if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) {
                    continue;
                }
                String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                // For example, <id name="foo" /> becomes <item type="id" name="foo"/>; id tags
                // with other attributes or a body stay as they are.
                String fixed = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(s)) {
                    Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String manifestPackage(File manifest) throws IOException {
        if (!manifest.isFile()) {
            return null;
        }
        String s = new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
        // The first package="..." anywhere in the file is taken, so package="com.example.x" yields
        // com.example.x.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
