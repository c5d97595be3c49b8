/*
 * main does the whole step in one pass. It lists the main and test aars in name order, and has
 * unpack copy each one's classes. For main aars it also copies the res files and records the
 * manifest package. It then runs aapt once and writes the test properties that point at the apk
 * aapt made. unpack uses unzip for the nested classes.jar and fixValues for values files. The aapt
 * command is built only from the res dir list and the package set that unpack fills.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): Maven puts no .aar on a classpath,
 * so this unpacks each aar's classes.jar into target/classes (test-only aars into
 * target/test-classes), gathers their res, and runs Debian's aapt over the app's res and theirs.
 * aapt writes R for the app and for every library package, and the resource apk that
 * Robolectric reads through com/android/tools/test_config.properties.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        // The three arguments are read without a check, so a call with fewer than three fails here
        // with an index exception.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String framework = args[2];
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        // Each main aar gets its own folder named after its file, such as aar-res/foo.aar/res, so
        // two aars whose res files share a path do not overwrite each other.
        Path resRoot = target.resolve("aar-res");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        // mainAars holds file names so the test loop can skip an aar already unpacked into
        // classes. packages is a sorted set, so a package named by two aars is passed once, in a
        // stable order.
        Set<String> mainAars = new TreeSet<>();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (File aar : list(target.resolve("aars/main"))) {
            mainAars.add(aar.getName());
            unpack(aar, classes, resRoot.resolve(aar.getName()), resDirs, packages);
        }
        for (File aar : list(target.resolve("aars/test"))) {
            if (!mainAars.contains(aar.getName())) {
                // A null res folder makes unpack copy only classes.jar, so test-only aars add no
                // res dir and no package.
                unpack(aar, testClasses, null, resDirs, packages);
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // With -m, the R sources go into package folders under the -J dir. The app's own res is
        // the first -S, and the library dirs follow in aar name order. --auto-add-overlay lets
        // those later dirs add resources the first one lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-J", gen.toString(), "-M", manifest.toString(),
                "-I", framework, "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // For example, the set {a.b, com.taltavik.athome.camera} gives "--extra-packages a.b". If
        // nothing is left, the option is left off.
        packages.remove("com.taltavik.athome.camera");
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before the properties file is written, so no config ever
        // points at a failed apk.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // The file goes under test-classes so it sits on the test classpath. Absolute paths keep
        // it valid whatever the working directory is.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_resource_apk=" + apk.toAbsolutePath(),
                "android_merged_manifest=" + manifest.toAbsolutePath(),
                "android_custom_package=com.taltavik.athome.camera"));
    }

    private static File[] list(Path dir) {
        File[] files = dir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null for a missing folder, so a project with no test aars gets an empty
        // array rather than an exception.
        if (files == null) {
            return new File[0];
        }
        // Sorting fixes the unpack order and the order of the -S options, so repeated builds
        // behave the same.
        Arrays.sort(files);
        return files;
    }

    private static void unpack(File aar, Path classesOut, Path resOut, List<String> resDirs,
            Set<String> packages) throws IOException {
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar)) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                ZipEntry e = en.nextElement();
                // Files.write truncates existing files, so when two aars ship a class at the same
                // path, the aar unpacked later wins.
                if (e.getName().equals("classes.jar")) {
                    unzip(zip.getInputStream(e), classesOut);
                } else if (resOut != null && e.getName().startsWith("res/") && !e.isDirectory()) {
                    Path out = resOut.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Every folder whose name starts with res/values is rewritten, so values-v21
                    // is included. The text is decoded and re-encoded as UTF-8.
                    if (e.getName().startsWith("res/values")) {
                        data = fixValues(new String(data, "UTF-8")).getBytes("UTF-8");
                    }
                    Files.write(out, data);
                    hasRes = true;
                } else if (resOut != null && e.getName().equals("AndroidManifest.xml")) {
                    String text = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    // The first package="…" in the manifest text is taken. For example,
                    // package="a.b" adds a.b.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        // hasRes turns true only after a res file has been written, so an aar without res adds no
        // -S option.
        if (hasRes) {
            resDirs.add(resOut.resolve("res").toString());
        }
    }

    /** aapt v1 rejects `<id name=".."/>` and the API-31 attribute android:lStar. */
    private static String fixValues(String text) {
        // For example, <id name="foo" /> becomes <item type="id" name="foo"/>.
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Only this exact text is replaced. The same attribute written with other spacing or with
        // a format is left as it is.
        return text.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
    }

    private static void unzip(InputStream in, Path out) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
                // Skipping META-INF keeps each jar's manifest and signature files out of the class
                // output.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path file = out.resolve(e.getName());
                Files.createDirectories(file.getParent());
                // readAllBytes on the ZipInputStream reads just the current entry.
                Files.write(file, zin.readAllBytes());
            }
        }
    }
}
