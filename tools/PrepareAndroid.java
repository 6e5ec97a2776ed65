/*
 * main works in a fixed order: read the two AAR lists, unpack each AAR and copy out its jar
 * classes, rewrite its resources into target/aar-res, run aapt once over every resource folder and
 * package, then write the Robolectric properties. The helpers share no state and only pass paths
 * between them. Any failure, from a manifest without a package to a non-zero aapt exit, throws out
 * of main.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: Maven puts no AAR on a class path,
 * so this unpacks the classes of each AAR that maven-dependency-plugin listed into target/classes
 * (test-only AARs into target/test-classes), gathers their resources, runs Debian's aapt to make
 * R.java for the app, for com.sellarix.wallpaper.edge and for each library package, plus the
 * resource package, and writes the test_config.properties that Robolectric reads.
 * Arguments: the project directory and the framework-res.apk to link against.
 */
public class PrepareAndroid {
    static final String APP_PACKAGE = "com.sellarix.wallpaper";
    /**
     * Always in the package set, so aapt also writes an R class under this package though no AAR
     * names it, and --extra-packages is never empty.
     */
    static final String[] EXTRA_PACKAGES = {"com.sellarix.wallpaper.edge"};

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        List<Path> compileAars = list(target.resolve("aars-compile.txt"));
        List<Path> testAars = new ArrayList<>(list(target.resolve("aars-test.txt")));
        // An AAR on both lists counts only as a compile AAR, so its classes land in target/classes
        // and are not copied again into test-classes.
        testAars.removeAll(compileAars);

        Path unpacked = target.resolve("aars");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(EXTRA_PACKAGES));
        for (Path aar : compileAars) {
            Path dir = unpack(aar, unpacked);
            copyClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR whose res folder is absent or holds no files adds neither a resource folder
            // nor a package, so no R class is made for it.
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path fixed = target.resolve("aar-res").resolve(dir.getFileName());
                rewriteResources(res, fixed);
                resDirs.add(fixed.toString());
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : testAars) {
            copyClasses(unpack(aar, unpacked), target.resolve("test-classes"));
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("app.ap_");
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", gen.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        // aapt takes the first match from left to right, so an app resource wins over a library
        // one of the same name.
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // Removed so the app package is never passed as an extra package, even when an AAR
        // manifest names it.
        packages.remove(APP_PACKAGE);
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        System.out.println("[aapt] R.java generated for " + APP_PACKAGE + " and " + packages.size() + " other packages in " + gen);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> list(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing list file means no AARs of that kind; the list is one line split on the
        // platform separator, ':' on Unix and ';' on Windows.
        if (!Files.exists(file)) return out;
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        }
        return out;
    }

    static Path unpack(Path aar, Path into) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = into.resolve(name);
        // .done is written only after the whole unzip, so a cut-short unpack is redone on the next
        // run and a finished one is skipped.
        if (Files.exists(dir.resolve(".done"))) return dir;
        unzip(Files.newInputStream(aar), dir, n -> true);
        Files.writeString(dir.resolve(".done"), "");
        return dir;
    }

    static void copyClasses(Path aarDir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                ds.forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // All jars unzip into the same folder with REPLACE_EXISTING, so a class found in two
            // jars keeps the later copy; jar manifests and module-info files are left out.
            unzip(Files.newInputStream(jar), out,
                    n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
        }
    }

    interface Filter { boolean take(String name); }

    static void unzip(InputStream in, Path dir, Filter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                Path f = dir.resolve(e.getName()).normalize();
                // normalize then startsWith skips any entry whose name leads out of dir, such as
                // ../x.
                if (!f.startsWith(dir)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** The meaning-preserving rewrites that aapt v1 needs to link newer AAR resources. */
    static void rewriteResources(Path res, Path out) throws IOException {
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path dest = out.resolve(res.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                String folder = f.getParent().getFileName().toString();
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                if (folder.startsWith("values")) {
                    // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
                    xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Drops format from an attr declaring an android: attribute, whether format
                    // follows or precedes name: <attr name="android:gravity" format="enum"/>
                    // becomes <attr name="android:gravity"/>.
                    xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                } else {
                    // Any attribute value starting @id/, as in android:layout_below="@id/title",
                    // becomes @+id/title, which also declares the id in this file.
                    xml = xml.replace("=\"@id/", "=\"@+id/");
                }
                Files.writeString(dest, xml, StandardCharsets.UTF_8);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." in the text by regex, without parsing the XML.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"")
                .matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
