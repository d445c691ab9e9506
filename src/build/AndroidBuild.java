/*
 * Runs the resource half of an Android build from one static entry point. main parses --name value
 * pairs into the shared opt map, and every helper reads that map instead of taking parameters.
 * explode writes two files into each AAR's work dir: the .exploded stamp and the .scan list. Later
 * steps only read those files, so an AAR is unzipped, patched and scanned again only when its
 * file, PATCH_LEVEL or max API changes. The stamps also feed the class-unpacking keys and the
 * resource hash, so a changed AAR reaches every later step. The run ends early when the hash
 * matches, and the hash is stored only after aapt, the R writers and the styleable check have all
 * succeeded.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resources and AAR libraries for a plain Maven build, JDK only; run by exec-maven-plugin as
 * `java AndroidBuild.java --option value ...` (see pom.xml). Steps:
 * 1. explode each AAR into --work/<g>_<a>_<v>/ (a .exploded stamp skips unchanged ones) and patch its res/ for aapt v1;
 * 2. unzip classes.jar + libs/*.jar of the main AARs into --classes, of the test-only AARs into --test-classes;
 * 3. find the R packages the AAR classes read (constant pool scan);
 * 4. run aapt: app res first, then every AAR's res in pom order, assets into the apk, R.java for the app, R.txt;
 * 5. write each library package's R.java from its AAR's R.txt with the app's values;
 * 6. fail if an AAR with constant styleable indices disagrees with the app's indices.
 */
public class AndroidBuild {
    /**
     * Part of every stamp; raising it makes explode redo each AAR, which is needed whenever
     * patchRes changes what it writes.
     */
    static final int PATCH_LEVEL = 1;
    /**
     * Maps an option name, without its leading two characters, to its value; main fills it once
     * and the helpers read it. A missing key gives null, so Path.of(opt.get(...)) throws for a
     * required option.
     */
    static final Map<String, String> opt = new HashMap<>();

    /**
     * gav is group:artifact:version and ga drops the version; --no-res prefixes are matched
     * against ga. dir is the explode target, and test is true for AARs not on the main list.
     */
    record Aar(String gav, String ga, Path file, Path dir, boolean test) {}

    public static void main(String[] args) throws Exception {
        long t0 = System.nanoTime();
        // Arguments are read in pairs, so a trailing argument with no value is ignored. For
        // example, --max-res-api 29 becomes max-res-api -> 29, and a repeated option keeps its
        // last value.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].substring(2), args[i + 1]);
        Path work = Path.of(opt.get("work"));
        Files.createDirectories(work);
        List<Aar> aars = readAars(work);
        // Versioned resource folders above this API are deleted by patchRes. The value is also
        // written into each stamp, so changing it re-explodes every AAR.
        int maxApi = Integer.parseInt(opt.getOrDefault("max-res-api", "29"));
        int exploded = 0;
        // Every AAR, test ones included, is exploded before any class unpacking, because
        // unzipClasses and the scan reading below need each dir's .exploded and .scan files.
        for (Aar aar : aars) if (explode(aar, maxApi)) exploded++;
        List<Aar> main = aars.stream().filter(a -> !a.test()).toList();
        List<Aar> test = aars.stream().filter(Aar::test).toList();
        // Separate written-file lists let the main and test class dirs be cleaned independently of
        // each other.
        unzipClasses(main, Path.of(opt.get("classes")), work.resolve("classes-main.files"));
        unzipClasses(test, Path.of(opt.get("test-classes")), work.resolve("classes-test.files"));
        long t1 = System.nanoTime();
        System.out.printf("AndroidBuild: %d AARs (%d exploded now), classes unpacked in %d ms%n",
                aars.size(), exploded, (t1 - t0) / 1_000_000);

        // R packages read by the main AARs' classes, and the AAR (by manifest package) whose R.txt names their fields
        Set<String> rPackages = new TreeSet<>();
        // Each entry comes from an S line of a .scan file and is checked against the app's
        // styleable ids after aapt has run.
        List<String[]> constIndexArrays = new ArrayList<>();   // {gav, pkg, styleable}
        // putIfAbsent keeps the first AAR in pom order when two AARs declare the same manifest
        // package.
        Map<String, Path> rTxtOf = new HashMap<>();
        for (Aar aar : main) {
            for (String line : Files.readAllLines(aar.dir().resolve(".scan"))) {
                String[] f = line.split(" ");
                // Lines are 'R pkg' or 'S pkg styleable'; any line not starting with R is treated
                // as an S line.
                if (f[0].equals("R")) rPackages.add(f[1]);
                else constIndexArrays.add(new String[]{aar.gav(), f[1], f[2]});
            }
            String pkg = manifestPackage(aar.dir().resolve("AndroidManifest.xml"));
            Path rTxt = aar.dir().resolve("R.txt");
            if (pkg != null && Files.isRegularFile(rTxt)) rTxtOf.putIfAbsent(pkg, rTxt);
        }
        // manifestPackage is evaluated even when --package is given, because it is an argument to
        // getOrDefault.
        String appPkg = opt.getOrDefault("package", manifestPackage(Path.of(opt.get("manifest"))));
        // aapt's -J output already holds the app's R, so the app package gets no R.java built from
        // an R.txt.
        rPackages.remove(appPkg);
        // Packages without an AAR R.txt listing their fields get aapt's full R through
        // --extra-packages instead.
        List<String> extraPackages = rPackages.stream().filter(p -> !rTxtOf.containsKey(p)).toList();

        // An unset option splits to a single empty string, which the isEmpty test below ignores.
        List<String> noRes = Arrays.asList(opt.getOrDefault("no-res", "").split(","));
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", opt.get("manifest")));
        Path appRes = Path.of(opt.get("res")), assets = Path.of(opt.get("assets"));
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Aar aar : main) {
            Path res = aar.dir().resolve("res");
            // Prefix match on group:artifact, so an entry naming only a group skips all of its
            // artifacts. res dirs without any regular file are left out too.
            if (noRes.stream().anyMatch(p -> !p.isEmpty() && aar.ga().startsWith(p)) || !hasFiles(res)) continue;
            cmd.addAll(List.of("-S", res.toString()));
        }
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Path aaptGen = work.resolve("aapt-gen"), apk = Path.of(opt.get("apk")), gen = Path.of(opt.get("gen"));
        cmd.addAll(List.of("-I", opt.get("include"), "-J", aaptGen.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString()));
        // aapt takes the extra packages as one colon-joined argument.
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extraPackages)));

        // Up-to-date check over everything aapt and the R writer read
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        // The command itself is hashed, so any changed option, res list or extra package forces a
        // rerun.
        sha.update(String.join("\n", cmd).getBytes(StandardCharsets.UTF_8));
        // hashTree accepts either a file or a directory, so the manifest and whatever --self names
        // are hashed the same way.
        for (String p : List.of(opt.get("manifest"), opt.get("self"))) hashTree(sha, Path.of(p));
        hashTree(sha, appRes);
        hashTree(sha, assets);
        // Stamp bytes are hashed in place of AAR contents: each stamp holds the path, size, mtime,
        // patch level and max API.
        for (Aar aar : main) sha.update(Files.readAllBytes(aar.dir().resolve(".exploded")));
        String hash = HexFormat.of().formatHex(sha.digest());
        Path hashFile = work.resolve("resources.sha256");
        // All three outputs must still exist; a deleted apk or gen dir forces a rerun even when
        // the hash matches.
        if (Files.exists(apk) && Files.isDirectory(gen) && Files.exists(hashFile)
                && Files.readString(hashFile).equals(hash)) {
            System.out.println("AndroidBuild: resources up to date");
            return;
        }
        // Removed before any work, so a run that fails below leaves no matching hash behind.
        Files.deleteIfExists(hashFile);

        // Each ' -' becomes a newline plus indent, giving one option per line in the saved
        // command.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd).replace(" -", "\n  -") + "\n");
        // aapt-gen is emptied so that only this run's R files are copied into gen below.
        deleteTree(aaptGen);
        Files.createDirectories(aaptGen);
        Files.createDirectories(apk.getParent());
        Process aapt = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is drained before waitFor so a full pipe cannot stall aapt; stderr is merged into
        // this stream.
        String out = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!out.isBlank()) System.out.print(out);
        // fail exits the JVM with status 1, so nothing below runs after an aapt error.
        if (aapt.waitFor() != 0) fail("aapt failed (command in " + work.resolve("aapt-command.txt") + ")");
        long t2 = System.nanoTime();

        // R.java: aapt's (app and --extra-packages), then one per library package from its R.txt with the app's values
        Map<String, String> app = new HashMap<>();   // "type name" -> value
        // R.txt lines read '<java type> <res type> <name> <value>'. The limit of 4 keeps an array
        // value such as { 0x7f010000, 0x7f010001 } whole.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) app.put(f[1] + " " + f[2], f[3]);
        }
        Set<Path> written = new HashSet<>();
        // aapt-gen's tree is mirrored into gen; each path is recorded so the sweep below keeps it.
        try (Stream<Path> s = Files.walk(aaptGen)) {
            for (Path p : s.filter(Files::isRegularFile).toList())
                written.add(writeIfChanged(gen.resolve(aaptGen.relativize(p).toString()), Files.readString(p)));
        }
        // fields counts library fields written; missing counts R.txt entries absent from the app's
        // R.txt, which are left out.
        int fields = 0, missing = 0;
        for (String pkg : rPackages) {
            // Extra packages already got their R from aapt.
            if (!rTxtOf.containsKey(pkg)) continue;
            // TreeMap keeps the inner classes in type order, so equal inputs give equal text and
            // writeIfChanged leaves the file alone.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rTxtOf.get(pkg))) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String value = app.get(f[1] + " " + f[2]);
                if (value == null) { missing++; continue; }
                fields++;
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("        public static final ")
                        .append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(f[0].equals("int[]") ? "new int[] " + value : value).append(";\n");
            }
            StringBuilder java = new StringBuilder("/* Generated by src/build/AndroidBuild.java from the library's R.txt"
                    + " with the app's resource ids. */\npackage " + pkg + ";\n\npublic final class R {\n");
            types.forEach((type, body) -> java.append("    public static final class ").append(type)
                    .append(" {\n").append(body).append("    }\n"));
            // Package dots become directories; for example, com.example.lib is written to
            // gen/com/example/lib/R.java.
            written.add(writeIfChanged(gen.resolve(pkg.replace('.', '/') + "/R.java"), java.append("}\n").toString()));
        }
        if (Files.isDirectory(gen)) try (Stream<Path> s = Files.walk(gen)) {
            // Any file in gen not written by this run, such as the R of a package no longer read,
            // is deleted.
            for (Path p : s.filter(Files::isRegularFile).toList()) if (!written.contains(p)) Files.delete(p);
        }

        // Constant styleable indices (inlined at the library's compile time) must match the app's
        List<String> bad = new ArrayList<>();
        // Only AARs whose classes read a styleable int[] without reading its index fields are
        // checked. For those, each int styleable named '<styleable>_...' in the AAR's R.txt must
        // match the app's value.
        for (String[] c : constIndexArrays) {
            Path rTxt = rTxtOf.get(c[1]);
            if (rTxt == null) continue;
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                // A field absent from the app compares against null and is reported as a mismatch
                // as well.
                if (f.length == 4 && f[0].equals("int") && f[1].equals("styleable") && f[2].startsWith(c[2] + "_")
                        && !f[3].equals(app.get("styleable " + f[2])))
                    bad.add(c[0] + ": " + f[2] + " is " + f[3] + " in the library, " + app.get("styleable " + f[2])
                            + " in the app");
            }
        }
        if (!bad.isEmpty()) fail("AARs whose classes use constant styleable indices disagree with the app's R:\n  "
                + String.join("\n  ", bad) + "\nMove that AAR to the end of the dependencies in pom.xml.");

        // Written only here, after every check has passed.
        Files.writeString(hashFile, hash);
        System.out.printf("AndroidBuild: aapt %d ms, R for %s + %d library packages (%d fields, %d not in the app)"
                + " in %d ms%n", (t2 - t1) / 1_000_000, appPkg, rPackages.size(), fields, missing,
                (System.nanoTime() - t2) / 1_000_000);
    }

    static List<Aar> readAars(Path work) throws IOException {
        Path repo = Path.of(opt.get("repo"));
        // Both options name files holding a path-separator list of AAR paths; any path in aars-all
        // but not in aars-main becomes a test AAR.
        Set<String> mainPaths = new HashSet<>(split(Path.of(opt.get("aars-main"))));
        List<Aar> aars = new ArrayList<>();
        for (String p : split(Path.of(opt.get("aars-all")))) {
            Path file = Path.of(p), rel = repo.relativize(file);
            // Example: the repo-relative path org/example/lib/2.1/lib-2.1.aar gives n = 5, so g =
            // org.example, a = lib, v = 2.1, and the dir is work/org.example_lib_2.1.
            int n = rel.getNameCount();   // <group path>/<artifact>/<version>/<file>
            String g = rel.subpath(0, n - 3).toString().replace(File.separatorChar, '.');
            String a = rel.getName(n - 3).toString(), v = rel.getName(n - 2).toString();
            aars.add(new Aar(g + ":" + a + ":" + v, g + ":" + a, file, work.resolve(g + "_" + a + "_" + v),
                    !mainPaths.contains(p)));
        }
        return aars;
    }

    static List<String> split(Path classpathFile) throws IOException {
        String s = Files.readString(classpathFile).trim();
        // A blank file gives an empty list rather than a single empty entry.
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    /** Explodes and patches an AAR unless its stamp matches; writes .scan (R packages, constant-index styleables). */
    static boolean explode(Aar aar, int maxApi) throws IOException {
        Path stamp = aar.dir().resolve(".exploded");
        // The stamp text changes whenever the AAR's path, size, modification time, PATCH_LEVEL or
        // maxApi changes.
        String want = aar.file() + "|" + Files.size(aar.file()) + "|" + Files.getLastModifiedTime(aar.file()).toMillis()
                + "|" + PATCH_LEVEL + "|" + maxApi;
        if (Files.exists(stamp) && Files.readString(stamp).equals(want)) return false;
        // The old dir is removed first so that files dropped from a new AAR version do not linger.
        deleteTree(aar.dir());
        // With null, every entry is kept, including META-INF.
        unzip(aar.file(), aar.dir(), null);
        Path res = aar.dir().resolve("res");
        if (Files.isDirectory(res)) patchRes(res, maxApi);
        Set<String> rPkgs = new TreeSet<>(), arrays = new TreeSet<>(), indices = new HashSet<>();
        for (Path jar : jarsOf(aar)) try (ZipFile z = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries()))
                if (e.getName().endsWith(".class"))
                    scanClass(z.getInputStream(e).readAllBytes(), rPkgs, arrays, indices);
        }
        List<String> scan = new ArrayList<>();
        rPkgs.forEach(p -> scan.add("R " + p));
        for (String a : arrays) {   // "pkg name" of an int[] read with none of its index fields
            String[] pn = a.split(" ");
            // An array read with no field named '<array>_' beside it means its indices were
            // compiled in as constants. For example, 'com.example.lib View' with 'com.example.lib
            // View_color' also read gives no S line.
            if (indices.stream().noneMatch(i -> i.startsWith(a + "_"))) scan.add("S " + pn[0] + " " + pn[1]);
        }
        Files.write(aar.dir().resolve(".scan"), scan);
        // The stamp is written last, so an interrupted explode is redone on the next run.
        Files.writeString(stamp, want);
        return true;
    }

    /**
     * Matches folder names ending in -v and digits; for example, drawable-v31 yields 31.
     */
    static final Pattern VERSIONED = Pattern.compile(".*-v(\\d+)$");
    static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");

    /** The five aapt v1 patches (all generic). */
    static void patchRes(Path res, int maxApi) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).toList(); }
        for (Path dir : dirs) {
            Matcher m = VERSIONED.matcher(dir.getFileName().toString());
            // With maxApi 29, values-v31 is deleted and values-v28 is kept; unversioned folders
            // never match.
            if (m.matches() && Integer.parseInt(m.group(1)) > maxApi) { deleteTree(dir); continue; }
            boolean values = dir.getFileName().toString().startsWith("values");
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) { files = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
            for (Path f : files) {
                String xml = Files.readString(f), patched;
                // Only values folders get these three rewrites; other XML has its @id/ references
                // turned into @+id/ declarations.
                if (values) {
                    patched = ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    // Dimens whose text ends in % become items; for example, <dimen
                    // name="w">50%</dimen> becomes <item name="w" type="dimen">50%</item>.
                    patched = FRACTION_DIMEN.matcher(patched).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
                    // format attributes are stripped only from attr tags whose name starts with
                    // android:. quoteReplacement keeps any $ or backslash in the tag literal.
                    patched = ANDROID_ATTR.matcher(patched).replaceAll(
                            r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                } else {
                    patched = xml.replace("=\"@id/", "=\"@+id/");
                }
                // A file is rewritten only when a patch actually changed it.
                if (!patched.equals(xml)) Files.writeString(f, patched);
            }
        }
    }

    static List<Path> jarsOf(Aar aar) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then the libs jars in sorted name order; when they are unpacked
        // together, later jars overwrite same-named entries from earlier ones.
        if (Files.exists(aar.dir().resolve("classes.jar"))) jars.add(aar.dir().resolve("classes.jar"));
        Path libs = aar.dir().resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        return jars;
    }

    /** Unzips the AARs' jars into a class dir; the list of files written is kept to remove them when the set changes. */
    static void unzipClasses(List<Aar> aars, Path into, Path list) throws IOException {
        StringBuilder key = new StringBuilder();
        for (Aar aar : aars) key.append(Files.readString(aar.dir().resolve(".exploded"))).append(';');
        List<String> old = Files.exists(list) ? Files.readAllLines(list) : List.of();
        // Reuse needs the same stamps in the same AAR order and every listed file still present;
        // one deleted class file forces a full re-unpack.
        if (!old.isEmpty() && old.get(0).equals(key.toString())
                && old.stream().skip(1).allMatch(f -> Files.exists(Path.of(f)))) return;
        // Files from the previous unpack are removed first, so classes of a dropped AAR disappear.
        for (String f : old.stream().skip(1).toList()) Files.deleteIfExists(Path.of(f));
        // The first line of the list file is the key; the remaining lines are the written paths.
        List<String> files = new ArrayList<>(List.of(key.toString()));
        for (Aar aar : aars) for (Path jar : jarsOf(aar)) unzip(jar, into, files);
        Files.createDirectories(list.getParent());
        Files.write(list, files);
    }

    static void unzip(Path zip, Path into, List<String> written) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                // Directory entries are skipped because parents are created per file; names
                // containing .. are not written.
                if (e.isDirectory() || n.contains("..")) continue;
                // Applies only when unpacking into a class dir (written non-null): jar manifests,
                // module-info classes and multi-release versions are left out.
                if (written != null && (n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.startsWith("META-INF/versions/"))) continue;
                Path out = into.resolve(n);
                Files.createDirectories(out.getParent());
                try (InputStream in = z.getInputStream(e)) {
                    // REPLACE_EXISTING lets a later jar overwrite an earlier jar's entry.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
                if (written != null) written.add(out.toString());
            }
        }
    }

    /** Constant pool scan: packages of R$type classes, and the R$styleable fields read ("pkg name"). */
    static void scanClass(byte[] b, Set<String> rPkgs, Set<String> arrays, Set<String> indices) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        // Skips the class file's magic number and its minor and major versions.
        in.skipBytes(8);
        // The count is one more than the number of entries, and index 0 is unused, so both loops
        // start at 1.
        int count = in.readUnsignedShort();
        String[] utf = new String[count];
        int[] a = new int[count], c = new int[count], tag = new int[count];
        for (int i = 1; i < count; i++) {
            tag[i] = in.readUnsignedByte();
            switch (tag[i]) {
                // Tag 1 is a modified UTF-8 string with a two-byte length, which is exactly what
                // readUTF reads.
                case 1 -> utf[i] = in.readUTF();
                // Single-index entries (class, string, method type, module, package) keep that
                // index in a.
                case 7, 8, 16, 19, 20 -> a[i] = in.readUnsignedShort();
                // Method handle: the kind byte is dropped, then the reference index is kept.
                case 15 -> { in.readUnsignedByte(); a[i] = in.readUnsignedShort(); }
                // Int and float are consumed as two unused shorts. Field and method refs keep the
                // class in a and the name-and-type in c; name-and-type keeps the name in a and the
                // descriptor in c.
                case 3, 4, 9, 10, 11, 12, 17, 18 -> { a[i] = in.readUnsignedShort(); c[i] = in.readUnsignedShort(); }
                // long and double occupy two pool slots, hence the extra i++.
                case 5, 6 -> { in.readLong(); i++; }
                // Any other tag throws, which fails the explode of that AAR.
                default -> throw new IOException("bad constant pool tag " + tag[i]);
            }
        }
        // A second pass is needed because entries may refer to later indices.
        for (int i = 1; i < count; i++) {
            if (tag[i] == 7) {
                Matcher m = R_CLASS.matcher(utf[a[i]]);
                // Matches names like com/example/R$string; the platform android R and
                // com/android/internal ones are excluded.
                if (m.matches() && !m.group(1).equals("android") && !m.group(1).startsWith("com/android/internal"))
                    rPkgs.add(m.group(1).replace('/', '.'));
            } else if (tag[i] == 9 && utf[a[a[i]]].endsWith("/R$styleable")) {
                String owner = utf[a[a[i]]], pkg = owner.substring(0, owner.lastIndexOf('/')).replace('/', '.');
                String name = utf[a[c[i]]], desc = utf[c[c[i]]];
                (desc.equals("[I") ? arrays : indices).add(pkg + " " + name);
            }
        }
    }

    static final Pattern R_CLASS = Pattern.compile("(.+)/R\\$\\w+");

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package attribute anywhere in the file wins; null is returned when the file or
        // the attribute is missing.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        // Walks the whole tree, so a res dir containing only empty subfolders counts as empty.
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void hashTree(MessageDigest sha, Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            // Sorted paths plus each path's text go into the digest, so it changes on a rename and
            // does not depend on walk order.
            for (Path p : s.filter(Files::isRegularFile).sorted().toList()) {
                sha.update(p.toString().getBytes(StandardCharsets.UTF_8));
                sha.update(Files.readAllBytes(p));
            }
        }
    }

    static Path writeIfChanged(Path file, String text) throws IOException {
        // An equal file is left untouched, so its timestamp changes only with its content.
        if (!Files.exists(file) || !Files.readString(file).equals(text)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        }
        return file;
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            // Reverse order visits children before their parent, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static void fail(String message) {
        System.err.println("AndroidBuild: " + message);
        // Exits the whole JVM with status 1; no caller's code runs after fail.
        System.exit(1);
    }
}
