// The build's own helper (run by maven-antrun in generate-sources): makes the AARs that Maven copied into
// target/aar-deps usable without the Android Gradle plugin.
//  1. unpacks each AAR to target/aar/<name>/, first jetifying the legacy support-library ones;
//  2. extracts every AAR's classes.jar and libs/*.jar into target/classes (Maven puts no AAR on a class path);
//  3. runs Debian's aapt over the app's and the libraries' res: R.java for the app and every library package,
//     and the resource APK that Robolectric reads;
//  4. writes Robolectric's test_config.properties.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * main runs in a fixed order: the AAR loop fills resDirs and packages before the aapt command is
 * built from them, and the test config names the resources.ap_ that aapt writes.
 */
public class AarPrep {
    static final String APP_PACKAGE = "com.obtetra.synergy";
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // The optional first argument is the project base directory; without it the working
        // directory is used, and every other path is resolved under it.
        Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
        Path target = base.resolve("target");
        Path aarDir = target.resolve("aar");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);

        List<String> resDirs = new ArrayList<>();
        // A sorted set lists a package declared by several AARs once and gives --extra-packages a
        // stable order.
        TreeSet<String> packages = new TreeSet<>();
        File[] aars = target.resolve("aar-deps").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name fixes the extraction order; later jars overwrite earlier class
        // files of the same name, so this order decides which copy stays in target/classes.
        Arrays.sort(aars);
        for (File aar : aars) {
            // Drops the four-character ".aar" suffix, so "lib.aar" unpacks to target/aar/lib.
            String name = aar.getName().substring(0, aar.getName().length() - 4);
            // Only AARs outside the androidx and material namespaces are jetified, and only when
            // the raw bytes of one of their classes contain android/support/.
            if (!name.startsWith("androidx.") && !name.startsWith("com.google.android.material.")
                    && mentions(aar, "android/support/")) {
                File jetified = target.resolve("jetified").resolve(aar.getName()).toFile();
                jetified.getParentFile().mkdirs();
                // The jetified copy keeps the original file name under target/jetified and
                // replaces aar for every later step, while name still comes from the original
                // file.
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                        .transform2(Set.of(new FileMapping(aar, jetified)), true, false);
                aar = jetified;
            }
            Path out = aarDir.resolve(name);
            unzip(aar.toPath(), out);
            extractJar(out.resolve("classes.jar"), classes);
            File[] libs = out.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
            if (libs != null) for (File lib : libs) extractJar(lib.toPath(), classes);
            Path res = out.resolve("res");
            // An empty res directory counts as having no resources, so aapt gets no -S for it.
            boolean hasRes = Files.isDirectory(res) && res.toFile().list().length > 0;
            if (hasRes) resDirs.add(res.toString());
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                // A library package gets an R class only if it brings resources or its classes.jar
                // already holds classes under its path plus "/R$" (package a.b is checked for
                // a/b/R$); only the first package attribute in the manifest is used.
                if (m.find() && (hasRes || mentions(out.resolve("classes.jar").toFile(), m.group(1).replace('.', '/') + "/R$"))) {
                    packages.add(m.group(1));
                }
            }
        }

        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // -I links against the framework resources, -J receives the R.java files (-m puts them in
        // package directories) and -F writes the resource APK the test config points to.
        cmd.addAll(List.of("-I", FRAMEWORK_RES, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // aapt already writes the app's R from the manifest's own package, so that package is
        // taken out of the extra list.
        packages.remove(APP_PACKAGE);
        // Packages are joined with colons, e.g. {a.b, c.d} gives "a.b:c.d".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build with the
        // whole command in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        Path config = target.resolve("generated-test-resources/aapt/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The paths are absolute because base was made absolute, so the tests find them from any
        // working directory.
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Whether any class in the archive (or in its classes.jar) holds the given text. */
    static boolean mentions(File archive, String text) throws IOException {
        // A missing archive counts as not holding the text, which covers an AAR unpacked without a
        // classes.jar.
        if (!archive.exists()) return false;
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // A nested jar is written to a temp file and searched the same way, so classes
                // inside an AAR's classes.jar or libs jars count; the first match returns at once.
                if (e.getName().endsWith(".class") || e.getName().endsWith(".jar")) {
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (e.getName().endsWith(".jar")) {
                        Path tmp = Files.createTempFile("aarprep", ".jar");
                        Files.write(tmp, data);
                        boolean found = mentions(tmp.toFile(), text);
                        Files.delete(tmp);
                        if (found) return true;
                    } else if (new String(data, "ISO-8859-1").contains(text)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static void unzip(Path zipFile, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zipFile))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path dest = out.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside out, such as ones with ../ segments,
                // are skipped.
                if (!dest.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(dest); continue; }
                Files.createDirectories(dest.getParent());
                // Files.copy reads only the current entry from the stream; REPLACE_EXISTING lets a
                // rerun overwrite an earlier unpack.
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void extractJar(Path jar, Path out) throws IOException {
        if (!Files.exists(jar)) return;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // && binds before ||, so the META-INF prefix applies only to the manifest and
                // signature suffixes; with directories and module-info.class these never reach the
                // shared classes directory.
                if (e.isDirectory() || n.startsWith("META-INF/") && (n.endsWith("MANIFEST.MF") || n.endsWith(".SF")
                        || n.endsWith(".RSA") || n.endsWith(".DSA")) || n.endsWith("module-info.class")) continue;
                Path dest = out.resolve(n).normalize();
                // The same outside-the-directory check as in unzip.
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
