/*
 * Build step run by exec-maven-plugin (JDK single-file launch): puts the AARs' classes on the class
 * path, links the app's and the AARs' resources with Debian's aapt2, and writes the R classes.
 *
 *  1. Each AAR is unpacked under <work>/aar; the entries of classes.jar and libs/*.jar go to the
 *     classes folder (test AARs to the test-classes folder).
 *  2. Each AAR's res/ is compiled with `aapt2 compile` (after dropping attr definitions that a later
 *     library redefines, and expanding <macro>s, which aapt2 10 cannot read); so is the app's res/.
 *  3. `aapt2 link`, every input an overlay in POM order, the app last. A first link learns the real
 *     resource names; the second keeps every id of the hand-written R.java through --stable-ids,
 *     writes the APK that Robolectric reads and the app's R, and the build fails if an id differs.
 *  4. Each AAR package gets an R class from its own R.txt with the linked values.
 * Framework names newer than Debian's framework-res.apk (API 29) are read from the android-all jar
 * and linked as an extra framework package.
 */

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All state is static: main fills opt and work before anything else runs, and unpack, copyClasses,
 * compileAll, link and frameworkExtra all read them. The steps run strictly in order because each
 * one reads files the previous one wrote under work.
 */
public class AndroidResources {

    /**
     * Option name without its first two characters mapped to the following argument.
     */
    static Map<String, String> opt = new HashMap<>();
    static Path work;

    public static void main(String[] args) throws Exception {
        // Arguments are read in pairs, so "--work /tmp/w" stores work=/tmp/w; an odd trailing
        // argument has no partner and is dropped.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].substring(2), args[i + 1]);
        work = Paths.get(opt.get("work"));
        Files.createDirectories(work);
        List<Path> aars = readList(opt.get("aars"));
        List<Path> testAars = readList(opt.get("test-aars"));
        // An AAR listed in both files is handled once, as a main AAR, so its classes are not
        // copied into the test classes as well.
        testAars.removeAll(aars);

        List<Path> dirs = new ArrayList<>();
        for (int i = 0; i < aars.size(); i++) dirs.add(unpack(aars.get(i), i));
        List<Path> testDirs = new ArrayList<>();
        // Test AAR folders are numbered from 500 so that their folder prefixes stay apart from the
        // main AARs' prefixes, which start at 000.
        for (int i = 0; i < testAars.size(); i++) testDirs.add(unpack(testAars.get(i), 500 + i));
        copyClasses(dirs, Paths.get(opt.get("classes")), "copied-classes.txt");
        copyClasses(testDirs, Paths.get(opt.get("test-classes")), "copied-test-classes.txt");

        Path appRes = Paths.get(opt.get("res"));
        List<Path> resDirs = new ArrayList<>();
        // Only res folders that hold at least one file are linked. The order is POM order with the
        // app last, so later inputs overlay earlier ones.
        for (Path d : dirs) if (hasFiles(d.resolve("res"))) resDirs.add(d.resolve("res"));
        if (hasFiles(appRes)) resDirs.add(appRes);
        // mergeRes returns one folder for each input, in the same order, sometimes a rewritten
        // copy in place of the original.
        List<Path> merged = mergeRes(resDirs, appRes);
        List<Path> flats = compileAll(merged, appRes);

        List<String> assets = new ArrayList<>();
        Path appAssets = Paths.get(opt.get("assets"));
        // The app's assets come first, followed by each AAR's assets folder in POM order.
        if (Files.isDirectory(appAssets)) assets.add(appAssets.toString());
        for (Path d : dirs) if (Files.isDirectory(d.resolve("assets"))) assets.add(d.resolve("assets").toString());

        // This list is mutable because link may add the framework-extra APK to it. The same list
        // then goes to the second link, so that link starts with any extra package the first one
        // needed.
        List<String> frameworks = new ArrayList<>(List.of(opt.get("framework")));
        Path names = work.resolve("names.txt");
        // This first link exists only to produce names.txt, which holds the real names that aapt2
        // gives each resource.
        link(flats, assets, frameworks, List.of("-o", work.resolve("names.ap_").toString(), "--emit-ids", names.toString()));

        Path rJava = Paths.get(opt.get("r-java"));
        String pkg = opt.get("package");
        Map<String, Integer> wanted = readRJava(rJava);
        Map<String, String> realNames = new HashMap<>();
        // A names.txt line such as "pkg:style/Theme.App = 0x7f0e0001" maps the R-field form
        // "style/Theme_App" to "style/Theme.App", because '.', ':' and '-' become '_' in R.
        for (String line : Files.readAllLines(names)) {
            Matcher m = Pattern.compile("^[^:]+:([a-z-]+)/(\\S+) = 0x([0-9a-f]+)$").matcher(line.trim());
            if (m.matches()) realNames.put(m.group(1) + "/" + m.group(2).replaceAll("[.:-]", "_"), m.group(1) + "/" + m.group(2));
        }
        List<String> stable = new ArrayList<>();
        // Each R.java field becomes a stable-id line, for example "pkg:style/Theme.App =
        // 0x7f0e0001". A name that is missing from names.txt keeps the form R.java gives it.
        for (Map.Entry<String, Integer> e : wanted.entrySet())
            stable.add(pkg + ":" + realNames.getOrDefault(e.getKey(), e.getKey()) + String.format(" = 0x%08x", e.getValue()));
        // The lines are sorted so that the stable-ids file is the same from one build to the next.
        Collections.sort(stable);
        Path stableIds = work.resolve("stable-ids.txt");
        Files.write(stableIds, stable);

        Path rOut = Paths.get(opt.get("r-out"));
        // The R output folder is emptied first, so an R class for a package that is no longer
        // linked does not survive.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Path rTxt = work.resolve("R.txt");
        // The second link pins every id from R.java and writes the APK, ids.txt, and the R.txt
        // that all of the R classes below are built from.
        link(flats, assets, frameworks, List.of("--stable-ids", stableIds.toString(),
                "-o", work.resolve("resources.ap_").toString(), "--emit-ids", work.resolve("ids.txt").toString(),
                "--output-text-symbols", rTxt.toString()));

        // A wanted name that is missing from R.txt is only reported. A wanted name whose linked id
        // differs stops the build, because hand-written code depends on the R.java value.
        Map<String, String> linked = readRTxt(rTxt);
        List<String> differ = new ArrayList<>(), absent = new ArrayList<>();
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            String v = linked.get(e.getKey());
            if (v == null) absent.add(e.getKey());
            else if (Integer.decode(v).intValue() != e.getValue()) differ.add(e.getKey() + " R.java " + e.getValue() + " linked " + Integer.decode(v));
        }
        Files.write(work.resolve("r-java-not-in-res.txt"), absent);
        if (!differ.isEmpty()) {
            System.err.println("Linked ids differ from R.java:\n  " + String.join("\n  ", differ));
            // A nonzero exit code makes the launching build step fail.
            System.exit(1);
        }
        // Both R writers need the linked map. The library R classes take their symbol lists from
        // each AAR's own R.txt.
        writeAppR(pkg, linked, rJava, rOut);
        writeLibraryR(dirs, pkg, linked, rTxt, rOut);
        System.out.println("android resources: " + dirs.size() + " AARs, " + linked.size() + " symbols, "
                + absent.size() + " R.java names without a resource yet (" + work.resolve("r-java-not-in-res.txt") + ")");
    }

    // ---------------------------------------------------------------- AARs and classes

    static List<Path> readList(String file) throws IOException {
        // A missing option or a missing file gives an empty list. Otherwise the file holds a
        // single list joined by the platform path separator, and blank entries are skipped.
        List<Path> out = new ArrayList<>();
        if (file == null || !Files.exists(Paths.get(file))) return out;
        for (String s : Files.readString(Paths.get(file)).trim().split(File.pathSeparator))
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    /**
     * Unpacks an AAR into a folder such as "003-appcompat-1.2.0" for index 3, reusing the folder
     * when its stamp matches.
     */
    static Path unpack(Path aar, int index) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve("aar").resolve(String.format("%03d-%s", index, name));
        Path stamp = dir.resolve(".stamp");
        // The stamp key is the AAR path plus its modification time, so replacing or touching the
        // AAR forces a fresh unpack.
        String key = aar + " " + Files.getLastModifiedTime(aar).toMillis();
        if (Files.exists(stamp) && Files.readString(stamp).equals(key)) return dir;
        deleteTree(dir);
        unzip(aar, dir, n -> true);
        // The stamp is written only after the unzip finishes, so an interrupted unpack is redone
        // on the next run.
        Files.writeString(stamp, key);
        return dir;
    }

    static void unzip(Path zip, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path would leave dir, such as "../x", is skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies the jars' entries into the classes folder and records in listName what it copied, so
     * that the next run can remove stale files.
     */
    static void copyClasses(List<Path> dirs, Path classes, String listName) throws IOException {
        Path list = work.resolve(listName);
        StringBuilder key = new StringBuilder();
        // The key is built from each unpacked folder's path and stamp, so unpack must already have
        // run for every dir passed in.
        for (Path d : dirs) key.append(d).append(Files.readString(d.resolve(".stamp"))).append('\n');
        Path keyFile = work.resolve(listName + ".key");
        Set<String> old = Files.exists(list) ? new LinkedHashSet<>(Files.readAllLines(list)) : new LinkedHashSet<>();
        // The copy is skipped only when no AAR has changed and every file copied last time is
        // still present.
        if (Files.exists(keyFile) && Files.readString(keyFile).contentEquals(key)
                && old.stream().allMatch(f -> Files.exists(classes.resolve(f)))) return;
        Set<String> copied = new LinkedHashSet<>();
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        for (Path d : dirs) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
            if (Files.isDirectory(d.resolve("libs")))
                try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            for (Path jar : jars) {
                try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        String n = e.getName();
                        if (e.isDirectory() || n.equals("module-info.class")) continue;
                        if (n.startsWith("META-INF/")) {
                            if (n.startsWith("META-INF/services/")) {
                                // Service files from all jars are concatenated, each followed by a
                                // newline, and written once after the loop. A later jar therefore
                                // cannot overwrite the providers of an earlier one.
                                services.computeIfAbsent(n, k -> new ByteArrayOutputStream()).write(in.readAllBytes());
                                services.get(n).write('\n');
                                continue;
                            }
                            // Apart from service files, META-INF entries are skipped unless they
                            // are Kotlin module files or .version files.
                            if (!n.endsWith(".kotlin_module") && !n.endsWith(".version")) continue;
                        }
                        Path out = classes.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        copied.add(n);
                    }
                }
            }
        }
        for (Map.Entry<String, ByteArrayOutputStream> e : services.entrySet()) {
            Path out = classes.resolve(e.getKey());
            Files.createDirectories(out.getParent());
            Files.write(out, e.getValue().toByteArray());
            copied.add(e.getKey());
        }
        // Files from the last run that were not copied this time are deleted, so an AAR that has
        // been dropped leaves no classes behind.
        for (String f : old) if (!copied.contains(f)) Files.deleteIfExists(classes.resolve(f));
        Files.write(list, copied);
        // The key is written last, so a failed copy is retried on the next run.
        Files.writeString(keyFile, key);
    }

    // ---------------------------------------------------------------- resources

    static boolean hasFiles(Path dir) throws IOException {
        // A folder that holds only empty subfolders counts as empty.
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /**
     * Every .xml file directly inside a folder whose name starts with "values" (values,
     * values-v21, values-night and so on), sorted for a fixed order.
     */
    static List<Path> valuesFiles(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    static Document parse(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness keeps prefixed attributes, such as tools: ones, intact when the
        // document is read and written back.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    /**
     * Writes the DOM back out unchanged through an identity transformer, in UTF-8.
     */
    static void save(Document doc, Path p) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream out = Files.newOutputStream(p)) { t.transform(new DOMSource(doc), new StreamResult(out)); }
    }

    /**
     * An attr counts as a definition when it has a format or child elements, such as enum or flag.
     * A bare reference, or a name with a prefix such as android:textSize, does not count.
     */
    static boolean definesAttr(Element e) {
        return !e.getAttribute("name").contains(":") && (e.hasAttribute("format") || e.getElementsByTagName("*").getLength() > 0);
    }

    /** Rewrites a res dir into res-merged when it redefines an attr that a later input defines, or holds macros. */
    static List<Path> mergeRes(List<Path> resDirs, Path appRes) throws Exception {
        // Maps each attr name to the index of the last res folder that defines it. The app's
        // folder is included, so an app definition wins over every AAR definition.
        Map<String, Integer> lastDef = new HashMap<>();
        for (int i = 0; i < resDirs.size(); i++)
            for (Path v : valuesFiles(resDirs.get(i))) {
                NodeList attrs = parse(v).getElementsByTagName("attr");
                for (int j = 0; j < attrs.getLength(); j++) {
                    Element a = (Element) attrs.item(j);
                    if (definesAttr(a)) lastDef.put(a.getAttribute("name"), i);
                }
            }
        List<Path> out = new ArrayList<>();
        for (int i = 0; i < resDirs.size(); i++) {
            Path res = resDirs.get(i);
            // The app's own resources are never rewritten.
            if (res.equals(appRes)) { out.add(res); continue; }
            Map<String, String> macros = new HashMap<>();
            Map<Path, Document> changed = new HashMap<>();
            for (Path v : valuesFiles(res)) {
                Document doc = parse(v);
                boolean touched = false;
                NodeList attrs = doc.getElementsByTagName("attr");
                // getElementsByTagName returns a live list, so removals happen from the end
                // backwards to keep the indexes that are still to be visited valid.
                for (int j = attrs.getLength() - 1; j >= 0; j--) {
                    Element a = (Element) attrs.item(j);
                    // Only the last definer keeps its definition. For example, if folders 0 and 2
                    // both define colorX, lastDef is 2 and folder 0 loses its copy.
                    if (!definesAttr(a) || lastDef.get(a.getAttribute("name")) == i) continue;
                    touched = true;
                    // Inside a declare-styleable, the definition becomes a bare reference, so the
                    // styleable keeps the entry and its index.
                    if (a.getParentNode().getNodeName().equals("declare-styleable")) {
                        Element ref = doc.createElement("attr");
                        ref.setAttribute("name", a.getAttribute("name"));
                        a.getParentNode().replaceChild(ref, a);
                    } else a.getParentNode().removeChild(a);
                }
                // The macros of all of this folder's values files are collected into a single map
                // and removed from the output.
                NodeList ms = doc.getElementsByTagName("macro");
                for (int j = ms.getLength() - 1; j >= 0; j--) {
                    Element m = (Element) ms.item(j);
                    macros.put(m.getAttribute("name"), m.getTextContent().trim());
                    m.getParentNode().removeChild(m);
                    touched = true;
                }
                if (touched) changed.put(v, doc);
            }
            if (changed.isEmpty() && macros.isEmpty()) { out.add(res); continue; }
            // res-merged sits next to res, so compileAll, which names its output after the parent
            // folder, gives it the same zip name.
            Path dst = res.resolveSibling("res-merged");
            deleteTree(dst);
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path q = dst.resolve(res.relativize(p).toString());
                    Files.createDirectories(q.getParent());
                    if (changed.containsKey(p)) save(changed.get(p), q);
                    else Files.copy(p, q);
                    // References that end in a quote or in '<' are replaced, covering attribute
                    // values and element text. The pass repeats until nothing changes, so a macro
                    // whose value names another macro is also resolved.
                    if (!macros.isEmpty() && q.toString().endsWith(".xml")) {
                        String text = Files.readString(q), before;
                        do {
                            before = text;
                            for (Map.Entry<String, String> m : macros.entrySet())
                                text = text.replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"").replace("@macro/" + m.getKey() + "<", m.getValue() + "<");
                        } while (!text.equals(before));
                        Files.writeString(q, text);
                    }
                }
            }
            out.add(dst);
        }
        return out;
    }

    /**
     * Compiles each res folder with aapt2 on a thread pool and returns the zips in input order,
     * because the futures are collected in submission order.
     */
    static List<Path> compileAll(List<Path> resDirs, Path appRes) throws Exception {
        Path flat = work.resolve("flat");
        Files.createDirectories(flat);
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        List<Future<Path>> jobs = new ArrayList<>();
        for (Path res : resDirs) {
            boolean app = res.equals(appRes);
            // The app's zip is named "zz-app", and each AAR's zip is named after its unpacked
            // folder, such as "003-foo".
            String name = app ? "zz-app" : res.getParent().getFileName().toString();
            jobs.add(pool.submit(() -> {
                Path zip = flat.resolve(name + ".zip");
                Path stamp = flat.resolve(name + ".stamp");
                // The key combines the folder path with the newest modification time inside it, so
                // editing any file, or switching to res-merged, forces a recompile.
                String key = res + " " + newest(res);
                // The app's resources are always recompiled, while an AAR's resources are reused
                // when the stamp matches.
                if (!app && Files.exists(zip) && Files.exists(stamp) && Files.readString(stamp).equals(key)) return zip;
                // The old zip is removed before compiling, so a failed compile leaves no zip
                // behind to be reused.
                Files.deleteIfExists(zip);
                run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString()));
                Files.writeString(stamp, key);
                return zip;
            }));
        }
        List<Path> out = new ArrayList<>();
        try {
            // get rethrows any failed compile as an ExecutionException. The pool is shut down
            // either way.
            for (Future<Path> f : jobs) out.add(f.get());
        } finally {
            pool.shutdown();
        }
        return out;
    }

    /**
     * The latest modification time of the folder and everything under it. An entry that cannot be
     * read counts as 0.
     */
    static long newest(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.mapToLong(p -> { try { return Files.getLastModifiedTime(p).toMillis(); } catch (IOException e) { return 0; } }).max().orElse(0);
        }
    }

    /**
     * Runs aapt2 link with the framework and extra packages, the assets, and every flat zip as an
     * overlay in order, followed by the extra arguments.
     */
    static void link(List<Path> flats, List<String> assets, List<String> frameworks, List<String> extra) throws Exception {
        for (int round = 0; ; round++) {
            List<String> cmd = new ArrayList<>(List.of("aapt2", "link"));
            for (String fw : frameworks) { cmd.add("-I"); cmd.add(fw); }
            cmd.addAll(List.of("--manifest", opt.get("manifest"), "--auto-add-overlay", "--no-version-vectors"));
            for (String a : assets) { cmd.add("-A"); cmd.add(a); }
            for (Path f : flats) { cmd.add("-R"); cmd.add(f.toString()); }
            cmd.addAll(extra);
            String err = run(cmd, true);
            if (err == null) return;
            // When the only failures are missing android: names, those names are added to a
            // rebuilt extra framework package and the link is retried.
            Matcher m = Pattern.compile("resource android:([a-z]+)/([A-Za-z0-9_.]+) not found").matcher(err);
            Set<String> missing = new TreeSet<>();
            while (m.find()) missing.add(m.group(1) + "/" + m.group(2));
            // Any other failure throws at once. Since round counts from 0, there are at most eight
            // link attempts.
            if (missing.isEmpty() || round > 6) throw new RuntimeException("aapt2 link failed:\n" + err);
            // Any earlier extra package is replaced rather than added again, so at most one stays
            // in the list.
            frameworks.removeIf(f -> f.contains("framework-extra"));
            frameworks.add(frameworkExtra(missing).toString());
        }
    }

    /**
     * Every framework name found missing so far, in this run and, through the names file, in
     * earlier ones. Each rebuild therefore covers all of them.
     */
    static Set<String> extraNames = new TreeSet<>();

    /** A package 0x01 holding the framework names that API 29's framework-res.apk lacks, with the ids of android-all. */
    static Path frameworkExtra(Set<String> missing) throws Exception {
        Path dir = work.resolve("framework-extra");
        Path extraNamesFile = work.resolve("framework-extra-names.txt");
        if (extraNames.isEmpty() && Files.exists(extraNamesFile)) extraNames.addAll(Files.readAllLines(extraNamesFile));
        extraNames.addAll(missing);
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        StringBuilder x = new StringBuilder("<resources>\n");
        // With a null parent, android.R is loaded from the android-all jar alone and not from the
        // class path of this build.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(opt.get("android-all")).toUri().toURL()}, null)) {
            for (String n : extraNames) {
                String type = n.substring(0, n.indexOf('/')), name = n.substring(n.indexOf('/') + 1);
                // Dots become underscores in field names, so style/Theme.Material.X is read from
                // the field Theme_Material_X to get its real framework id.
                int id = cl.loadClass("android.R$" + type).getField(name.replace('.', '_')).getInt(null);
                // Each type gets a minimal definition with a fixed placeholder value, and the
                // public line below pins the name to android-all's id.
                switch (type) {
                    case "attr": x.append("<attr name=\"").append(name).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n"); break;
                    case "color": x.append("<color name=\"").append(name).append("\">#ff000000</color>\n"); break;
                    case "dimen": x.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "string": x.append("<string name=\"").append(name).append("\"></string>\n"); break;
                    case "style": x.append("<style name=\"").append(name).append("\"/>\n"); break;
                    case "bool": x.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
                    case "integer": x.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
                    default: x.append("<item type=\"").append(type).append("\" name=\"").append(name).append("\">@null</item>\n");
                }
                x.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
            }
        }
        x.append("</resources>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), x);
        // The package is named android and linked with -x, which gives it package id 0x01 like the
        // real framework.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("res.zip").toString()));
        Path apk = work.resolve("framework-extra.apk");
        run(List.of("aapt2", "link", "-x", "--manifest", dir.resolve("AndroidManifest.xml").toString(), "-o", apk.toString(), dir.resolve("res.zip").toString()));
        // The names are saved so that later builds start from this same set.
        Files.write(extraNamesFile, extraNames);
        return apk;
    }

    // ---------------------------------------------------------------- R classes

    /** type/name -> id of every int field of R.java, plus the attrs that styleable arrays give as literal ids. */
    static Map<String, Integer> readRJava(Path rJava) throws IOException {
        // Sorted by type/name. Styleable ints are indexes into arrays, so they go to styleIndex
        // and not to the result.
        Map<String, Integer> out = new TreeMap<>();
        String type = null;
        Map<String, Integer> styleIndex = new HashMap<>();
        String array = null;
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(rJava)) {
            line = line.trim();
            Matcher c = Pattern.compile("public static final class (\\w+) \\{").matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            // Values may be decimal or hex, with an optional minus sign, and Integer.decode reads
            // either form.
            Matcher f = Pattern.compile("public static (?:final )?int (\\w+) = (-?\\w+);").matcher(line);
            if (f.find()) {
                if (type.equals("styleable")) styleIndex.put(f.group(1), Integer.decode(f.group(2)));
                else out.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
                continue;
            }
            // An array may span several lines, so items build up until a line containing '}'
            // appears.
            Matcher a = Pattern.compile("public static (?:final )?int\\[\\] (\\w+) = \\{").matcher(line);
            if (a.find()) { array = a.group(1); items.clear(); continue; }
            if (array != null) {
                for (String s : line.replace("};", "").split(",")) if (!s.isBlank()) items.add(s.trim());
                if (line.contains("}")) {
                    for (int i = 0; i < items.size(); i++) {
                        // Only literal numbers are used, and references such as R.attr.x are
                        // skipped. Only ids in package 0x7f, the app's own, are kept.
                        if (!items.get(i).matches("-?\\d+|0x[0-9a-fA-F]+")) continue;
                        int id = Integer.decode(items.get(i));
                        if ((id >>> 24) != 0x7f) continue;
                        // The item at index i belongs to the styleable field whose value is i. For
                        // example, with MyView = {0x7f040012} and MyView_colorX = 0, the result
                        // gets attr/colorX = 0x7f040012. Names beginning android_ are skipped.
                        for (Map.Entry<String, Integer> e : styleIndex.entrySet())
                            if (e.getValue() == i && e.getKey().startsWith(array + "_") && !e.getKey().substring(array.length() + 1).startsWith("android_"))
                                out.put("attr/" + e.getKey().substring(array.length() + 1), id);
                    }
                    array = null;
                }
            }
        }
        return out;
    }

    /** "type/name" -> value text (an int, or the "{ ... }" of a styleable array) of a linked R.txt. */
    static Map<String, String> readRTxt(Path rTxt) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // Lines look like "int attr colorX 0x7f040012" or "int[] styleable MyView { 0x...,
            // 0x... }". Splitting into at most four parts keeps the spaces inside the array text.
            String[] p = line.split(" ", 4);
            if (p.length == 4) out.put(p[1] + "/" + p[2], p[3]);
        }
        return out;
    }

    /**
     * The app's R: every linked symbol, final as aapt2 writes them, plus the names of R.java that have no
     * resource yet, with R.java's values, so the code compiles before each job's resources are written.
     */
    static void writeAppR(String pkg, Map<String, String> linked, Path rJava, Path rOut) throws Exception {
        // Symbols are grouped by type, with both types and names sorted, so the generated source
        // keeps a fixed order.
        TreeMap<String, TreeMap<String, String>> types = new TreeMap<>();
        for (var e : linked.entrySet()) {
            String[] tn = e.getKey().split("/", 2);
            types.computeIfAbsent(tn[0], k -> new TreeMap<>()).put(tn[1], e.getValue());
        }
        String type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = Pattern.compile("public static final class (\\w+) \\{").matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher f = Pattern.compile("public static (?:final )?int (\\w+) = (-?\\w+);").matcher(line);
            // putIfAbsent lets the linked values win, so R.java only adds the names that are
            // missing from R.txt.
            if (f.find()) types.computeIfAbsent(type, k -> new TreeMap<>()).putIfAbsent(f.group(1), f.group(2));
        }
        StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (var t : types.entrySet()) {
            s.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (var f : t.getValue().entrySet()) {
                // Values starting with "{" come from int[] lines and become "new int[] { ... }".
                boolean array = f.getValue().startsWith("{");
                s.append("    public static final int").append(array ? "[] " : " ").append(f.getKey()).append(" = ")
                        .append(array ? "new int[] " : "").append(f.getValue()).append(";\n");
            }
            s.append("  }\n");
        }
        s.append("}\n");
        Path out = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, s);
    }

    static void writeLibraryR(List<Path> dirs, String appPkg, Map<String, String> linked, Path rTxt, Path rOut) throws Exception {
        Map<String, TreeMap<String, TreeMap<String, String>>> byPkg = new TreeMap<>();
        for (Path d : dirs) {
            Path txt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
            // An AAR needs both R.txt and a manifest. It is skipped when the package is empty or
            // equals the app's, so it cannot overwrite the app's R.
            if (!Files.exists(txt) || !Files.exists(man)) continue;
            String pkg = parse(man).getDocumentElement().getAttribute("package");
            if (pkg.isEmpty() || pkg.equals(appPkg)) continue;
            // AARs that declare the same package share one map, so they produce one merged R.
            var types = byPkg.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(txt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                // Symbols listed in the AAR's R.txt but absent from the linked set are dropped.
                String v = linked.get(p[1] + "/" + p[2]);
                if (v == null) continue;
                // The R.txt type word is kept together with the linked value, for example "int
                // 0x7f040012", to choose between int and int[] below.
                types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], p[0] + " " + v);
            }
        }
        for (var e : byPkg.entrySet()) {
            StringBuilder s = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                s.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (var f : t.getValue().entrySet()) {
                    String[] tv = f.getValue().split(" ", 2);
                    // Unlike the app's R, these fields are written without final.
                    if (tv[0].equals("int[]")) s.append("    public static int[] ").append(f.getKey()).append(" = new int[] ").append(tv[1]).append(";\n");
                    else s.append("    public static int ").append(f.getKey()).append(" = ").append(tv[1]).append(";\n");
                }
                s.append("  }\n");
            }
            s.append("}\n");
            Path out = rOut.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, s);
        }
    }

    // ---------------------------------------------------------------- helpers

    static void run(List<String> cmd) throws Exception {
        String err = run(cmd, true);
        // The message names the first two words of the command, for example "aapt2 compile
        // failed:", followed by its output.
        if (err != null) throw new RuntimeException(String.join(" ", cmd.subList(0, 2)) + " failed:\n" + err);
    }

    /** Runs a command; returns null on success, else its output. */
    static String run(List<String> cmd, boolean quiet) throws Exception {
        // Error output is merged into standard output, and all of it is read before waitFor, so a
        // single read drains the process's output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return p.waitFor() == 0 ? null : out;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Paths are sorted in reverse, which puts children before their parents, so each
            // folder is already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
