import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android steps of the Maven build that no stock plugin does, as a single-file Java program
 * (run by exec-maven-plugin as `java build-tools/AndroidBuild.java COMMAND ...`; JDK 17, no dependencies).
 *
 *   explode AAR_FILES_DIR AAR_DIR CLASSES_DIR
 *       unzips every *.aar under AAR_FILES_DIR (Maven repository layout) into its own folder under AAR_DIR
 *       and the classes of its classes.jar and libs/*.jar into CLASSES_DIR (warns on a class found twice).
 *
 *   aapt key=value ...
 *       manifest=   the app's AndroidManifest.xml            package=  the namespace, if the manifest has no package=
 *       res=        the app's res folder (may be absent)     assets=   the app's assets folder (may be absent)
 *       libs=       AAR_DIR[,AAR_DIR...] from explode        testLibs= AAR_DIR of test-only AARs (optional)
 *       framework=  framework-res.apk, an android-all jar, or a folder with an android-all's
 *                   AndroidManifest.xml + resources.arsc (aapt 1 reads android-all up to 14, not 15)
 *       work=       scratch folder                           gen=      where R.java / BuildConfig.java go
 *       apk=        the resources apk (for Robolectric's binary resources mode)
 *       testConfig= com/android/tools/test_config.properties to write (read by Robolectric)
 *       aapt=       aapt binary (default: aapt on PATH)
 *     1. Copies each library's res/ into work/, fixing what Debian's aapt (Android 10's aapt 1) can't read in
 *        resources made for aapt2: <macro> (expanded), <id>, fractions in <dimen>, format= on android: attrs
 *        in declare-styleable, plain @id/ forward references, android: attributes the framework doesn't
 *        define, -vNN folders above the framework's API level. Reports what it left out.
 *     2. Runs aapt package once over the app's res and all libraries' (app first: it overrides them), linking
 *        the manifest (plus the <activity> entries of testLibs' manifests: Robolectric takes components from
 *        the apk) into the resources apk, and writing the app's R.java and R.txt.
 *     3. Writes each library package's R.java with the symbols of that library's own R.txt (non-transitive,
 *        as AGP 8 does) valued from the app's R.txt, and a debug BuildConfig.java for the app's package.
 *     4. Writes test_config.properties: android_merged_manifest, android_resource_apk, android_custom_package
 *        (the keys Robolectric 4.18.1's DefaultManifestFactory reads) and android_merged_assets.
 */
public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) usage();
        switch (args[0]) {
            case "explode" -> explode(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            case "aapt" -> aapt(parse(Arrays.copyOfRange(args, 1, args.length)));
            case "stage" -> stage(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            default -> usage();
        }
    }

    static void usage() {
        System.err.println("usage: AndroidBuild explode AAR_FILES_DIR AAR_DIR CLASSES_DIR | aapt key=value ... | stage SRC LEFT_OUT_LIST DEST");
        System.exit(2);
    }

    static Map<String, String> parse(String[] args) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String a : args) {
            int i = a.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value: " + a);
            m.put(a.substring(0, i), a.substring(i + 1));
        }
        return m;
    }

    // ---------------------------------------------------------------- stage
    /** Copies the sources under SRC into DEST, less the files the list names (paths relative to the repository root,
     *  one a line, # comments); kotlin-maven-plugin has no excludes, so the build compiles DEST. */
    static void stage(Path src, Path list, Path dest) throws IOException {
        Path root = list.toAbsolutePath().getParent();
        Set<Path> out = new HashSet<>();
        for (String l : Files.readAllLines(list)) {
            l = l.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) out.add(root.resolve(l).normalize());
        }
        deleteTree(dest);
        int n = 0;
        try (Stream<Path> s = Files.walk(src.toAbsolutePath())) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                if (out.contains(f.normalize())) continue;
                Path d = dest.resolve(src.toAbsolutePath().relativize(f).toString());
                Files.createDirectories(d.getParent());
                Files.copy(f, d);
                n++;
            }
        }
        System.out.println("[AndroidBuild] staged " + n + " source files, " + out.size() + " left out");
    }

    // ---------------------------------------------------------------- explode

    static void explode(Path aarFiles, Path aarDir, Path classesDir) throws IOException {
        List<Path> aars;
        try (Stream<Path> s = Files.walk(aarFiles)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Map<String, String> seen = new HashMap<>();
        int classes = 0;
        for (Path aar : aars) {
            Path dest = aarDir.resolve(aarFiles.relativize(aar).getParent().toString());
            Path stamp = dest.resolve(".exploded");
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                unzip(aar, dest);
                Files.writeString(stamp, aar.toString());
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dest.resolve("classes.jar"))) jars.add(dest.resolve("classes.jar"));
            if (Files.isDirectory(dest.resolve("libs")))
                try (Stream<Path> s = Files.list(dest.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            for (Path jar : jars) {
                try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                        String prev = seen.put(e.getName(), aar.getFileName().toString());
                        if (prev != null && e.getName().endsWith(".class"))
                            System.err.println("[AndroidBuild] WARNING: " + e.getName() + " in " + prev + " and " + aar.getFileName());
                        Path out = safe(classesDir, e.getName());
                        Files.createDirectories(out.getParent());
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        if (e.getName().endsWith(".class")) classes++;
                    }
                }
            }
        }
        System.out.println("[AndroidBuild] " + aars.size() + " AARs exploded into " + aarDir + ", " + classes + " classes into " + classesDir);
    }

    static Path safe(Path root, String name) {
        Path p = root.resolve(name).normalize();
        if (!p.startsWith(root.normalize())) throw new IllegalStateException("zip entry outside target: " + name);
        return p;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = safe(dest, e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- aapt

    record Lib(String pkg, Path dir) {}

    static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
        return m.group(1);
    }

    static void aapt(Map<String, String> o) throws Exception {
        Path manifest = Path.of(req(o, "manifest")).toAbsolutePath();
        Path appRes = o.containsKey("res") ? Path.of(o.get("res")).toAbsolutePath() : null;
        Path work = Path.of(req(o, "work")).toAbsolutePath();
        Path gen = Path.of(req(o, "gen")).toAbsolutePath();
        Path apk = Path.of(req(o, "apk")).toAbsolutePath();
        String aaptBin = o.getOrDefault("aapt", "aapt");
        Files.createDirectories(work);

        // libraries: every exploded AAR that has resources; rLibs: every one whose R.txt is not empty
        List<Lib> libs = new ArrayList<>();
        List<Lib> rLibs = new ArrayList<>();
        Set<String> pkgs = new TreeSet<>();
        String libDirs = req(o, "libs") + (o.containsKey("testLibs") ? "," + o.get("testLibs") : "");
        for (String d : libDirs.split(",")) {
            Path root = Path.of(d.trim()).toAbsolutePath();
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path m : s.filter(p -> p.getFileName().toString().equals("AndroidManifest.xml")).sorted().collect(Collectors.toList())) {
                    Path dir = m.getParent();
                    String pkg = manifestPackage(m);
                    Path rtxt = dir.resolve("R.txt");
                    if (Files.exists(rtxt) && Files.size(rtxt) > 0) rLibs.add(new Lib(pkg, dir));
                    if (Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res"))) {
                        libs.add(new Lib(pkg, dir));
                        pkgs.add(pkg);
                    }
                }
            }
        }
        String manifestText = Files.readString(manifest);
        String appPkg = o.containsKey("package") ? o.get("package") : manifestPackage(manifest);
        pkgs.remove(appPkg);

        // the framework: an apk as is, or an android-all jar made into one (its AndroidManifest.xml + resources.arsc)
        Path framework = Path.of(req(o, "framework")).toAbsolutePath();
        if (framework.toString().endsWith(".jar") || Files.isDirectory(framework)) framework = frameworkApk(framework, work);
        FrameworkInfo fw = frameworkInfo(aaptBin, framework, work);
        System.out.println("[AndroidBuild] framework " + framework + ": API " + fw.api + ", " + fw.attrs.size() + " attrs");

        // fixed copies of the libraries' res folders
        Path fixedRoot = work.resolve("res");
        deleteTree(fixedRoot);
        Map<String, String> macros = new HashMap<>();
        for (Lib l : libs) collectMacros(l.dir().resolve("res"), macros);
        List<Path> resDirs = new ArrayList<>();
        int n = 0;
        for (Lib l : libs) {
            Path out = fixedRoot.resolve(String.format("%03d-%s", n++, l.pkg()));
            fixRes(l.dir().resolve("res"), out, macros, fw);
            resDirs.add(out);
        }

        if (!dropped.isEmpty()) System.out.println("[AndroidBuild] left out for aapt 1 / API " + fw.api() + ": " + String.join(", ", dropped));
        // Robolectric takes the components from the apk's (binary) manifest: link the apk from the app's manifest
        // plus the <activity> entries of test libraries (ui-test-manifest's ComponentActivity for createComposeRule(),
        // androidx.test core's activities), with the test libraries' resources (their themes) added
        Path linkManifest = manifest;
        if (!PACKAGE.matcher(manifestText).find()) // a namespace-style manifest: aapt needs package=
            manifestText = manifestText.replaceFirst("<manifest\\b", "<manifest package=\"" + appPkg + "\"");
        manifestText = manifestText.replace("${applicationId}", appPkg);
        if (o.containsKey("testLibs")) manifestText = testManifest(manifestText, o.get("testLibs"));
        if (!manifestText.equals(Files.readString(manifest))) {
            linkManifest = work.resolve("manifest/AndroidManifest.xml"); // aapt wants this file name
            Files.createDirectories(linkManifest.getParent());
            Files.writeString(linkManifest, manifestText);
        }
        // one aapt run: R.java for the app and every library package, and the resources apk
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of(aaptBin, "package", "-f", "-m", "--auto-add-overlay",
                "-M", linkManifest.toString(), "-I", framework.toString(), "-J", gen.toString(), "-F", apk.toString()));
        if (o.containsKey("minSdk")) cmd.addAll(List.of("--min-sdk-version", o.get("minSdk")));
        if (appRes != null && Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        if (o.containsKey("assets") && Files.isDirectory(Path.of(o.get("assets")))) cmd.addAll(List.of("-A", Path.of(o.get("assets")).toAbsolutePath().toString()));
        cmd.addAll(List.of("--output-text-symbols", work.toString()));
        Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" \\\n  ", cmd)));
        run(cmd);
        // BuildConfig, as AGP generates it for a debug build
        Path bc = gen.resolve(appPkg.replace('.', '/')).resolve("BuildConfig.java");
        Files.createDirectories(bc.getParent());
        Matcher vc = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(manifestText);
        Matcher vn = Pattern.compile("android:versionName=\"([^\"]*)\"").matcher(manifestText);
        Files.writeString(bc, "/* Generated by AndroidBuild. */\npackage " + appPkg + ";\n\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = Boolean.parseBoolean(\"true\");\n"
                + "  public static final String APPLICATION_ID = \"" + o.getOrDefault("applicationId", appPkg) + "\";\n"
                + "  public static final String BUILD_TYPE = \"debug\";\n"
                + "  public static final int VERSION_CODE = " + (vc.find() ? vc.group(1) : o.getOrDefault("versionCode", "1")) + ";\n"
                + "  public static final String VERSION_NAME = \"" + (vn.find() ? vn.group(1) : o.getOrDefault("versionName", "1.0")) + "\";\n}\n");
        // further packages that read the app's resources under their own name (AGP's merged R of a library module)
        String appR = Files.readString(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"));
        for (String extra : o.getOrDefault("extraPackages", "").split(",")) {
            if (extra.isBlank()) continue;
            Path r = gen.resolve(extra.trim().replace('.', '/')).resolve("R.java");
            Files.createDirectories(r.getParent());
            Files.writeString(r, appR.replace("package " + appPkg + ";", "package " + extra.trim() + ";"));
        }
        // R classes of the libraries: each with the symbols of its own R.txt, valued as in the app's table
        RTable app = RTable.read(work.resolve("R.txt"));
        int classes = 0;
        Set<String> done = new HashSet<>(Set.of(appPkg));
        for (Lib l : rLibs) {
            if (!done.add(l.pkg())) continue;
            writeLibraryR(l.pkg(), RTable.read(l.dir().resolve("R.txt")), app, gen);
            classes++;
        }
        System.out.println("[AndroidBuild] aapt: " + libs.size() + " library res folders; R for the app and " + classes + " library packages; " + apk);
        if (!missing.isEmpty())
            System.out.println("[AndroidBuild] " + missing.size() + " library symbols not in the app's table (set to 0): " + String.join(" ", missing.stream().limit(30).collect(Collectors.toList())));

        if (o.containsKey("testConfig")) {
            Path tc = Path.of(o.get("testConfig")).toAbsolutePath();
            Files.createDirectories(tc.getParent());
            Properties p = new Properties();
            p.setProperty("android_merged_manifest", linkManifest.toString());
            p.setProperty("android_resource_apk", apk.toString());
            p.setProperty("android_custom_package", appPkg);
            Path assets = o.containsKey("assets") ? Path.of(o.get("assets")).toAbsolutePath() : null;
            if (assets != null && Files.isDirectory(assets)) p.setProperty("android_merged_assets", assets.toString());
            try (Writer w = Files.newBufferedWriter(tc)) { p.store(w, "written by AndroidBuild for Robolectric (binary resources)"); }
        }
    }

    static String req(Map<String, String> o, String k) {
        String v = o.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=");
        return v;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new IllegalStateException(cmd.get(0) + " exited with " + rc);
        }
        for (String line : out.split("\n")) if (!line.isBlank() && !line.contains("warning: string") ) System.out.println("[aapt] " + line);
    }

    static final Pattern ACTIVITY = Pattern.compile("<activity\\b(?:[^>]*?/>|.*?</activity>)", Pattern.DOTALL);
    static final Pattern ANDROID_NAME = Pattern.compile("android:name=\"([^\"]+)\"");

    static String testManifest(String app, String testLibs) throws IOException {
        String appPkg = packageOf(app);
        StringBuilder add = new StringBuilder();
        Set<String> declared = new HashSet<>();
        Matcher am = ACTIVITY.matcher(app);
        while (am.find()) { Matcher n = ANDROID_NAME.matcher(am.group()); if (n.find()) declared.add(qualify(appPkg, n.group(1))); }
        for (String d : testLibs.split(",")) {
            Path root = Path.of(d.trim());
            if (!Files.isDirectory(root)) continue;
            List<Path> manifests;
            try (Stream<Path> s = Files.walk(root)) { manifests = s.filter(p -> p.getFileName().toString().equals("AndroidManifest.xml")).sorted().collect(Collectors.toList()); }
            for (Path m : manifests) {
                String x = Files.readString(m).replaceAll("(?s)<!--.*?-->", "");
                String pkg = packageOf(x);
                Matcher a = ACTIVITY.matcher(x);
                while (a.find()) {
                    Matcher n = ANDROID_NAME.matcher(a.group());
                    if (!n.find() || !declared.add(qualify(pkg, n.group(1)))) continue;
                    String e = a.group().replaceAll("\\s+tools:[\\w]+=\"[^\"]*\"", "")
                            .replace("android:name=\"" + n.group(1) + "\"", "android:name=\"" + qualify(pkg, n.group(1)) + "\"");
                    add.append("        ").append(e).append("\n");
                }
            }
        }
        return app.replace("</application>", add + "    </application>");
    }

    static String qualify(String pkg, String name) { return name.startsWith(".") ? pkg + name : name.contains(".") ? name : pkg + "." + name; }

    static String packageOf(String text) {
        Matcher m = PACKAGE.matcher(text);
        if (!m.find()) throw new IllegalStateException("no package= in manifest");
        return m.group(1);
    }

    // ---------------------------------------------------------------- R classes

    static final List<String> missing = new ArrayList<>();

    /** R.txt: "int TYPE NAME VALUE" and "int[] styleable NAME { V, ... }" lines. */
    record RTable(Map<String, Map<String, String>> types) {
        static RTable read(Path f) throws IOException {
            Map<String, Map<String, String>> t = new TreeMap<>();
            for (String line : Files.readAllLines(f)) {
                if (line.isBlank()) continue;
                String[] p = line.split(" ", 4);
                t.computeIfAbsent(p[1], k -> new LinkedHashMap<>()).put(p[2], p[0].equals("int[]") ? "[]" + p[3] : p[3]);
            }
            return new RTable(t);
        }
    }

    static void writeLibraryR(String pkg, RTable lib, RTable app, Path gen) throws IOException {
        StringBuilder b = new StringBuilder("/* Generated by AndroidBuild from the library's R.txt, values from the app's resource table. */\n");
        b.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, Map<String, String>> type : lib.types().entrySet()) {
            Map<String, String> appType = app.types().getOrDefault(type.getKey(), Map.of());
            b.append("  public static final class ").append(type.getKey()).append(" {\n    private ").append(type.getKey()).append("() {}\n");
            for (String name : type.getValue().keySet()) {
                String v = appType.get(name);
                boolean array = type.getValue().get(name).startsWith("[]");
                if (v == null) { missing.add(pkg + ".R." + type.getKey() + "." + name); v = array ? "[]{ }" : "0"; }
                if (array) b.append("    public static final int[] ").append(name).append(" = ").append(v.substring(2)).append(";\n");
                else b.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
            }
            b.append("  }\n");
        }
        b.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, b);
    }

    // ---------------------------------------------------------------- framework

    record FrameworkInfo(int api, Set<String> attrs) {}

    /** An apk aapt can -I: AndroidManifest.xml + resources.arsc of an android-all jar, or of a folder they were unpacked to. */
    static Path frameworkApk(Path src, Path work) throws IOException {
        Path apk = work.resolve("framework-" + src.getFileName().toString().replace(".jar", "") + ".apk");
        Path arsc = Files.isDirectory(src) ? src.resolve("resources.arsc") : src;
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).compareTo(Files.getLastModifiedTime(arsc)) >= 0) return apk;
        try (ZipFile z = Files.isDirectory(src) ? null : new ZipFile(src.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (String name : List.of("AndroidManifest.xml", "resources.arsc")) {
                byte[] b;
                if (z == null) b = Files.readAllBytes(src.resolve(name));
                else {
                    ZipEntry e = z.getEntry(name);
                    if (e == null) throw new IllegalStateException(name + " not in " + src);
                    b = z.getInputStream(e).readAllBytes();
                }
                ZipEntry o = new ZipEntry(name);
                o.setMethod(ZipEntry.STORED);
                o.setSize(b.length);
                CRC32 crc = new CRC32(); crc.update(b); o.setCrc(crc.getValue());
                out.putNextEntry(o); out.write(b); out.closeEntry();
            }
        }
        return apk;
    }

    static FrameworkInfo frameworkInfo(String aaptBin, Path framework, Path work) throws Exception {
        Path cache = work.resolve("framework-attrs-" + Integer.toHexString(framework.toString().hashCode()) + ".txt");
        if (!Files.exists(cache) || Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(framework)) < 0) {
            Process p = new ProcessBuilder(aaptBin, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
            Set<String> attrs = new TreeSet<>();
            Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    Matcher m = spec.matcher(line);
                    if (m.find()) attrs.add(m.group(1));
                }
            }
            p.waitFor();
            // API level: from `aapt dump badging`'s platformBuildVersionCode, else from known attrs
            int api = apiFromAttrs(attrs);
            List<String> lines = new ArrayList<>();
            lines.add("api=" + api);
            lines.addAll(attrs);
            Files.write(cache, lines);
        }
        List<String> lines = Files.readAllLines(cache);
        return new FrameworkInfo(Integer.parseInt(lines.get(0).substring(4)), new HashSet<>(lines.subList(1, lines.size())));
    }

    /** Newest API level whose marker attribute the framework defines. */
    static int apiFromAttrs(Set<String> attrs) {
        String[][] markers = {
                {"36", "windowIsFrameRatePowerSavingsBalanced"}, // placeholder for 36+, unlikely present
                {"35", "windowOptOutEdgeToEdgeEnforcement"},
                {"34", "isCredential"},
                {"33", "enableOnBackInvokedCallback"},
                {"32", "splitMotionEvents"}, // 32 added few public attrs; treat as 31 unless 33
                {"31", "lStar"},
                {"30", "autofillInlineSuggestionChip"},
                {"29", "forceDarkAllowed"},
                {"28", "dialogCornerRadius"},
                {"26", "fontVariationSettings"},
        };
        for (String[] m : markers) if (attrs.contains(m[1]) && !m[0].equals("36") && !m[0].equals("32")) return Integer.parseInt(m[0]);
        return 24;
    }

    // ---------------------------------------------------------------- res fixes for aapt 1

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-\\d.]+%p?)\\s*</dimen>");
    static final Pattern ANDROID_ATTR_DECL = Pattern.compile("<attr\\s+([^>]*?)/>");
    static final Pattern ANDROID_ITEM = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*?(?:/>|>.*?</item>)\\s*", Pattern.DOTALL);
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

    static final Set<String> dropped = new TreeSet<>();

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static String expandMacro(String name, Map<String, String> macros, int depth) {
        String v = macros.get(name);
        if (v == null) throw new IllegalStateException("undefined macro " + name);
        if (depth > 20) throw new IllegalStateException("macro loop at " + name);
        Matcher m = MACRO_REF.matcher(v);
        if (!m.find()) return v;
        return m.replaceAll(r -> Matcher.quoteReplacement(expandMacro(r.group(1), macros, depth + 1)));
    }

    static void fixRes(Path src, Path dst, Map<String, String> macros, FrameworkInfo fw) throws IOException {
        try (Stream<Path> s = Files.list(src)) {
            for (Path dir : s.sorted().collect(Collectors.toList())) {
                if (!Files.isDirectory(dir)) continue;
                String dn = dir.getFileName().toString();
                Matcher vq = VERSION_QUALIFIER.matcher(dn);
                if (vq.find() && Integer.parseInt(vq.group(1)) > fw.api()) { dropped.add("folder " + dn); continue; } // resources for a newer framework
                boolean values = dn.startsWith("values");
                Path outDir = dst.resolve(dn);
                Files.createDirectories(outDir);
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        Path out = outDir.resolve(f.getFileName().toString());
                        if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
                        String x = Files.readString(f);
                        String y = values ? fixValues(x, macros, fw) : fixXml(x, macros, fw);
                        Files.writeString(out, y);
                    }
                }
            }
        }
    }

    static String expandRefs(String x, Map<String, String> macros, boolean inAttribute) {
        if (!x.contains("@macro/")) return x;
        return MACRO_REF.matcher(x).replaceAll(r -> {
            String v = expandMacro(r.group(1), macros, 0);
            if (inAttribute) v = v.replace("\"", "&quot;");
            return Matcher.quoteReplacement(v);
        });
    }

    static String fixValues(String x, Map<String, String> macros, FrameworkInfo fw) {
        x = MACRO.matcher(x).replaceAll("");
        x = expandRefs(x, macros, false);
        x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // aapt 1: "Fraction types not allowed" in <dimen>
        x = FRACTION_DIMEN.matcher(x).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // <attr name="android:foo" format="..."/> inside declare-styleable: aapt 1 refuses the format (the framework defines it);
        // and an android: attr that this framework doesn't know can't be referenced at all
        x = ANDROID_ATTR_DECL.matcher(x).replaceAll(r -> {
            String body = r.group(1);
            Matcher nm = Pattern.compile("name=\"android:(\\w+)\"").matcher(body);
            if (!nm.find()) return Matcher.quoteReplacement(r.group());
            if (!fw.attrs().contains(nm.group(1))) { dropped.add("attr android:" + nm.group(1)); return ""; }
            return Matcher.quoteReplacement("<attr name=\"android:" + nm.group(1) + "\"/>");
        });
        x = ANDROID_ITEM.matcher(x).replaceAll(r -> { if (fw.attrs().contains(r.group(1))) return Matcher.quoteReplacement(r.group()); dropped.add("item android:" + r.group(1)); return ""; });
        return x;
    }

    static String fixXml(String x, Map<String, String> macros, FrameworkInfo fw) {
        x = expandRefs(x, macros, true);
        // aapt 1 wants an id defined before a plain @id/ reference to it (aapt2 doesn't): "@+id/" defines it if needed
        x = x.replace("\"@id/", "\"@+id/");
        x = ANDROID_XML_ATTR.matcher(x).replaceAll(r -> { if (fw.attrs().contains(r.group(1))) return Matcher.quoteReplacement(r.group()); dropped.add("xml android:" + r.group(1)); return ""; });
        return x;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
