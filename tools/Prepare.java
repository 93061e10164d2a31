/*
 * Gets an Android app ready for the compilers: it trims the sources into target, unpacks each
 * library archive into shared class and resource folders, runs aapt to link resources and generate
 * R classes, and points Robolectric at the result. main sets base and target as shared static
 * state, and every step resolves its paths against them. The steps depend on each other in order.
 * unpackAars returns the res folders that linkResources hands to aapt, and linkResources and
 * writeLibraryRClasses read the folders that unpackAars left under target/aar. Repeat runs skip
 * work by checking markers: a .done file per unpacked archive, the archive list in
 * META-INF/aars.txt, and the modification time of resources.ap_.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's step before the compilers (run by Maven in generate-sources; see README):
 * 1. copies src/main/java to target/src, less the files that README lists as not in the build yet;
 * 2. unzips each AAR that Maven copied to target/aars: its classes onto target/classes, its res/ for aapt;
 *    an AAR still compiled against android.support.* is first rewritten to androidx by Jetifier (target/jetifier);
 * 3. links the resources with Debian's aapt against framework-res.apk: target/resources.ap_ and the R classes
 *    of com.live.shuoqiudi and com.alrerix.yyim, then one R class per AAR package with the names of its R.txt;
 * 4. tells Robolectric where the manifest, resources and assets are (test_config.properties).
 */
public class Prepare {
    /**
     * Passed to aapt as the -I base table and dumped by frameworkAttrs; the android: attrs that
     * library resources may keep come only from this table.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.live.shuoqiudi";
    /**
     * Given to aapt's --extra-packages, so aapt writes a second R class with the same ids in this
     * package.
     */
    static final String EXTRA_PACKAGES = "com.alrerix.yyim";
    /** R classes that the sources hold themselves (their ids are pinned in res/values/public.xml). */
    static final Set<String> OWN_R = Set.of(APP_PACKAGE, EXTRA_PACKAGES, "com.live.qiusubasdk", "com.hpplay.sdk.source.api");

    /**
     * Set once by main; a step called before that fails with a NullPointerException when it
     * resolves a path.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // The first argument is the project root and defaults to the working directory;
        // normalizing keeps the later relativize and startsWith checks consistent.
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = base.resolve("target");
        filterSources();
        List<Path> resDirs = unpackAars();
        linkResources(resDirs);
        writeTestConfig();
    }

    // ---- 1. sources -------------------------------------------------------------------------------------

    /** The patterns of README's list "Not in the build yet": lines "- `pattern` why", relative to src/main/java. */
    static List<PathMatcher> outOfBuild() throws IOException {
        List<PathMatcher> out = new ArrayList<>();
        boolean in = false;
        for (String line : Files.readAllLines(base.resolve("README.md"))) {
            // Every level-two heading switches the flag, so only bullets between that heading and
            // the next "## " heading count.
            if (line.startsWith("## ")) in = line.startsWith("## Not in the build yet");
            Matcher m = Pattern.compile("^- `([^`]+)`").matcher(line);
            if (in && m.find()) out.add(FileSystems.getDefault().getPathMatcher("glob:" + m.group(1)));
        }
        return out;
    }

    static void filterSources() throws IOException {
        Path from = base.resolve("src/main/java"), to = target.resolve("src");
        // The copy is rebuilt from scratch, so files deleted from the sources or newly listed in
        // README do not stay in target/src.
        deleteTree(to);
        List<PathMatcher> skip = outOfBuild();
        try (Stream<Path> files = Files.walk(from)) {
            // The stream is turned into an Iterable so the loop body can throw IOException; no
            // replace option is needed because the destination tree was just deleted.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = from.relativize(f);
                // Globs are matched against the path relative to src/main/java, so patterns must
                // not start with src/main/java.
                if (skip.stream().anyMatch(m -> m.matches(rel))) continue;
                Path dest = to.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest);
            }
        }
    }

    // ---- 2. AARs ----------------------------------------------------------------------------------------

    /** Unzips each AAR once; returns the res/ folders to link, in the order of the AARs. */
    static List<Path> unpackAars() throws IOException {
        Path aars = target.resolve("aars"), classes = target.resolve("classes");
        List<Path> all = new ArrayList<>();
        if (Files.isDirectory(aars)) try (Stream<Path> s = Files.walk(aars)) {
            // Sorting gives the same order on every run; both the stamp comparison and the order
            // of the -S folders given to aapt depend on it.
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(all::add);
        }
        // Maven leaves the AAR of a version that the pom no longer names: of two versions keep the one copied last.
        Map<Path, Path> newest = new HashMap<>();
        // The folder two levels above an AAR groups its versions, and the parent folder is one
        // version. For aars/x/1.0/x.aar and aars/x/1.1/x.aar, the version folder modified later
        // wins; on a tie the one sorted first stays.
        for (Path aar : all) newest.merge(aar.getParent().getParent(), aar.getParent(),
                (a, b) -> a.toFile().lastModified() >= b.toFile().lastModified() ? a : b);
        // Drops every AAR whose version folder lost; an artifact with a single version is never
        // removed.
        all.removeIf(aar -> !newest.get(aar.getParent().getParent()).equals(aar.getParent()));
        Path stamp = classes.resolve("META-INF/aars.txt");
        String list = all.stream().map(p -> aars.relativize(p).toString()).collect(Collectors.joining("\n"));
        Path libraryFiles = target.resolve("aar-classes.txt");
        // The library classes are re-extracted only when the archive list differs from the stamp
        // or the class list is missing; otherwise the existing classes folder is reused.
        boolean fresh = !Files.exists(stamp) || !Files.readString(stamp).equals(list) || !Files.exists(libraryFiles);
        if (fresh) deleteTree(classes); // classes of AARs that are gone or of other versions go with them
        List<Path> resDirs = new ArrayList<>();
        Set<Path> kept = new HashSet<>();
        // Filled on first need, so aapt dump runs only when some AAR actually has to be unpacked.
        Set<String> frameworkAttrs = null;
        for (Path aar : all) {
            // The folder is named after the file without .aar, so AAR file names must be unique
            // across target/aars.
            Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            kept.add(dir);
            // .done is written last, so an unpack cut off midway starts again from an empty folder
            // on the next run.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(jetified(aar), dir, n -> true);
                if (frameworkAttrs == null) frameworkAttrs = frameworkAttrs();
                fixResources(dir.resolve("res"), frameworkAttrs);
                Files.writeString(dir.resolve(".done"), "");
            }
            if (fresh) {
                Path jar = dir.resolve("classes.jar");
                // All archives extract into one classes folder, and a later AAR overwrites a
                // same-named entry from an earlier one.
                if (Files.exists(jar)) unzip(jar, classes, Prepare::isLibraryClassFile);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar"))::iterator)
                        unzip(j, classes, Prepare::isLibraryClassFile);
                }
            }
            // Res folders are returned in AAR order, which becomes the order of the -S arguments.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        }
        // unpacked folders of AARs that are gone or of other versions go too
        Path unpacked = target.resolve("aar");
        if (Files.isDirectory(unpacked)) try (Stream<Path> s = Files.list(unpacked)) {
            // Only folders recorded in kept during this run survive.
            for (Path d : (Iterable<Path>) s.filter(d -> !kept.contains(d))::iterator) deleteTree(d);
        }
        if (fresh) {
            Files.createDirectories(stamp.getParent());
            Files.writeString(stamp, list);
            try (Stream<Path> s = Files.walk(classes)) {
                // Lists every file in classes right after extraction; non-fresh runs keep exactly
                // these paths.
                Files.write(libraryFiles, (Iterable<String>) s.filter(Files::isRegularFile).map(Path::toString)::iterator);
            }
        } else {
            // The compilers rebuild the app's own classes each time: drop those of sources that are gone.
            Set<String> keep = new HashSet<>(Files.readAllLines(libraryFiles));
            try (Stream<Path> s = Files.walk(classes)) {
                // Paths are compared as the absolute strings that Files.walk produced when the
                // list was written, so base must resolve the same way on every run.
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) if (!keep.contains(f.toString())) Files.delete(f);
            }
        }
        // Cleared on every run; writeTestConfig recreates its config file there afterwards.
        deleteTree(target.resolve("test-classes"));
        return resDirs;
    }

    /** The AAR itself, or a copy rewritten from android.support.* to androidx when its classes use the former. */
    @SuppressWarnings("deprecation")
    static Path jetified(Path aar) throws IOException {
        boolean support;
        // The AAR is read once only to make the decision, and the stream is closed before Jetifier
        // opens the file.
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            support = containsSupport(in);
        }
        if (!support) return aar;
        // The rewritten copy keeps the AAR's file name, so the unpack folder name stays the same.
        Path out = target.resolve("jetified").resolve(aar.getFileName());
        Files.createDirectories(out.getParent());
        var config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig();
        var processor = com.android.tools.build.jetifier.processor.Processor.Companion.createProcessor3(config, false, false, true, false, true, null);
        // The FileMapping tells the processor to read the original AAR and write the rewritten
        // archive to out.
        processor.transform2(Set.of(new com.android.tools.build.jetifier.processor.FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    /** Whether the classes.jar inside an AAR names android/support/ (classes.jar is stored compressed). */
    static boolean containsSupport(ZipInputStream aar) throws IOException {
        for (ZipEntry e; (e = aar.getNextEntry()) != null; ) {
            if (!e.getName().equals("classes.jar")) continue;
            // A second ZipInputStream reads the inner jar straight from the current entry's bytes
            // without extracting it; closing it would also close the outer stream, so it is left
            // open.
            ZipInputStream jar = new ZipInputStream(aar);
            for (ZipEntry c; (c = jar.getNextEntry()) != null; )
                if (new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) return true;
        }
        // An AAR without a classes.jar also counts as not using the support library.
        return false;
    }

    static boolean isLibraryClassFile(String name) {
        // Module descriptors, multi-release copies, JAR signatures and manifests are kept out, so
        // one archive's signature or manifest never lands in the shared classes folder.
        return !name.endsWith("module-info.class") && !name.startsWith("META-INF/versions/")
                && !name.endsWith(".SF") && !name.endsWith(".RSA") && !name.endsWith(".DSA") && !name.endsWith("MANIFEST.MF");
    }

    static void unzip(Path zip, Path into, java.util.function.Predicate<String> take) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !take.test(e.getName())) continue;
                Path out = into.resolve(e.getName()).normalize();
                // After normalize, any entry whose name leads outside into (for example "../x") is
                // skipped.
                if (!out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                if (e.getName().endsWith(".kotlin_module") && Files.exists(out)) {
                    // Two libraries with one module name: keep both, Kotlin reads every *.kotlin_module.
                    out = out.resolveSibling(zip.getParent().getFileName() + "_" + out.getFileName());
                }
                // Copies only the bytes of the current entry; the stream then moves on to the next
                // one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Set<String> frameworkAttrs() throws IOException {
        Set<String> attrs = new HashSet<>();
        // Parses the aapt dump and keeps the names of android:attr spec lines whose flags field is
        // exactly 0x40000000.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+): flags=0x40000000").matcher(run(null, "aapt", "dump", "resources", FRAMEWORK));
        while (m.find()) attrs.add(m.group(1));
        return attrs;
    }

    /** Mends the resource forms of newer AARs that aapt v1 and the API-29 framework table don't take. */
    static void fixResources(Path res, Set<String> frameworkAttrs) throws IOException {
        // An AAR without a res folder needs no mending.
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String xml = Files.readString(f), was = xml;
                // Files outside values* folders (layouts and the like) get only the id rewrite and
                // skip the values edits below.
                if (!f.getParent().getFileName().toString().startsWith("values")) {
                    // a reference to an id that the file declares further down
                    xml = xml.replace("\"@id/", "\"@+id/");
                    if (!xml.equals(was)) Files.writeString(f, xml);
                    continue;
                }
                // android: attrs in a declare-styleable that the framework table lacks (e.g. android:lStar)
                // and format= on an android: attr
                Matcher m = Pattern.compile("\\s*<attr [^>]*name=\"android:(\\w+)\"[^>]*/>").matcher(xml);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1))
                        ? Matcher.quoteReplacement(m.group().replaceAll(" format=\"[^\"]*\"", "")) : "");
                m.appendTail(sb);
                xml = sb.toString();
                // <id name="x"/> in values
                xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // A file is written only when its text changed, so untouched files keep their
                // times.
                if (!xml.equals(was)) Files.writeString(f, xml);
            }
        }
    }

    // ---- 3. resources -----------------------------------------------------------------------------------

    static void linkResources(List<Path> aarRes) throws IOException, InterruptedException {
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), ownRes = base.resolve("src/main/res");
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_"), symbols = target.resolve("r-txt");
        // Assets are merged on every run, even when linking is skipped below.
        Path assets = mergeAssets();
        // This tool's own source counts as an input, so editing it forces a relink.
        List<Path> inputs = new ArrayList<>(List.of(manifest, ownRes, base.resolve("src/main/assets"), base.resolve("tools/Prepare.java")));
        long newest = 0;
        for (Path p : inputs) newest = Math.max(newest, newestIn(p));
        newest = Math.max(newest, newestIn(target.resolve("aars")));
        // Linking is skipped when resources.ap_ is newer than every input file and the generated R
        // folder still exists.
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() > newest && Files.isDirectory(gen)) return;
        deleteTree(gen);
        deleteTree(symbols);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m makes package folders under -J, and --auto-add-overlay lets later -S folders add
        // resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "--extra-packages", EXTRA_PACKAGES,
                "--output-text-symbols", symbols.toString(), "-F", apk.toString(), "-A", assets.toString()));
        if (Files.isDirectory(ownRes)) cmd.addAll(List.of("-S", ownRes.toString()));
        for (Path r : aarRes) cmd.addAll(List.of("-S", r.toString()));
        run(base, cmd.toArray(new String[0]));
        // aapt writes the merged symbol table as R.txt in the symbols folder; the library R
        // classes take their values from it.
        writeLibraryRClasses(symbols.resolve("R.txt"), gen);
    }

    static Path mergeAssets() throws IOException {
        Path out = target.resolve("assets");
        deleteTree(out);
        Files.createDirectories(out);
        List<Path> from = new ArrayList<>();
        Path aar = target.resolve("aar");
        if (Files.isDirectory(aar)) try (Stream<Path> s = Files.list(aar)) {
            // Library asset folders come first, in sorted order, and the app's own assets are
            // added last.
            s.map(d -> d.resolve("assets")).filter(Files::isDirectory).sorted().forEach(from::add);
        }
        from.add(base.resolve("src/main/assets"));
        for (Path dir : from) {
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    Path dest = out.resolve(dir.relativize(f).toString());
                    Files.createDirectories(dest.getParent());
                    // With REPLACE_EXISTING, a later folder wins a file clash, so the app's own
                    // assets override those of libraries.
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return out;
    }

    /** One R class per AAR package, holding the names of that AAR's R.txt with the linked values. */
    static void writeLibraryRClasses(Path mergedTxt, Path gen) throws IOException {
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(mergedTxt)) {
            String[] p = line.split(" ", 4);
            // An R.txt line has four fields: Java type, resource type, name and value. For
            // example, "int string app_name 0x7f0f0001" maps "string app_name" to "int
            // 0x7f0f0001", and the limit of 4 keeps a styleable's "{ 0x…, 0x… }" array intact.
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        Path aar = target.resolve("aar");
        // Without unpacked AARs there are no library R classes to write.
        if (!Files.isDirectory(aar)) return;
        try (Stream<Path> s = Files.list(aar)) {
            for (Path dir : (Iterable<Path>) s.sorted()::iterator) {
                Path txt = dir.resolve("R.txt"), man = dir.resolve("AndroidManifest.xml");
                if (!Files.exists(txt) || !Files.exists(man)) continue;
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                // AARs without a package attribute, or whose package is in OWN_R, are skipped;
                // aapt or the sources provide those R classes.
                if (!pm.find() || OWN_R.contains(pm.group(1))) continue;
                // AARs sharing a package pool their names into one class; the TreeMap and TreeSet
                // sort the output and collapse duplicate names.
                TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(pm.group(1), k -> new TreeMap<>());
                for (String line : Files.readAllLines(txt)) {
                    String[] p = line.split(" ", 4);
                    // Only the names come from the library's R.txt; the values it lists there are
                    // ignored in favour of the linked ones.
                    if (p.length == 4) types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
                }
            }
        }
        for (var pkg : byPackage.entrySet()) {
            StringBuilder java = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (var type : pkg.getValue().entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String name : type.getValue()) {
                    String v = merged.get(type.getKey() + " " + name);
                    if (v == null && type.getKey().equals("styleable")) {
                        // an android: attr that the framework table lacks was left out of the styleable:
                        // point at the library's own attr of that name
                        v = merged.get("styleable " + name.replace("_android_", "_"));
                    }
                    // A name that the linked table does not hold is left out of the class.
                    if (v == null) continue;
                    String[] tv = v.split(" ", 2);
                    // Emits, for example, "public static final int app_name = 0x7f0f0001;" with
                    // the Java type and value taken from the merged table.
                    java.append("    public static final ").append(tv[0]).append(' ').append(name).append(" = ").append(tv[1]).append(";\n");
                }
                java.append("  }\n");
            }
            java.append("}\n");
            // The class goes into gen beside aapt's own R classes, so the compilers pick it up
            // along with them.
            Path out = gen.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
        }
    }

    // ---- 4. Robolectric ---------------------------------------------------------------------------------

    static void writeTestConfig() throws IOException {
        // test-classes was cleared in unpackAars, so the file is recreated on every run.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // The trailing empty string gives the file a final newline.
        Files.writeString(cfg, String.join("\n",
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_merged_resources=" + base.resolve("src/main/res"),
                "android_merged_assets=" + target.resolve("assets"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + APP_PACKAGE, ""));
    }

    // ---- helpers ----------------------------------------------------------------------------------------

    static String run(Path dir, String... cmd) throws IOException {
        // Merging stderr into stdout means reading one stream cannot stall on a full second pipe;
        // a null dir runs the command in the current working directory.
        Process p = new ProcessBuilder(cmd).directory(dir == null ? null : dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            // On failure the output is printed and an exception names the command; on success the
            // output is returned, which frameworkAttrs parses.
            if (p.waitFor() != 0) {
                System.err.println(out);
                throw new IOException(cmd[0] + " failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    static long newestIn(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            // Returns the latest modification time of the path and everything below it, or 0 when
            // the path does not exist.
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty by the
            // time it is deleted.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
