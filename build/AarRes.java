// Build step (run by exec-maven-plugin in generate-sources): what the Android Gradle plugin would do
// for the AARs. Unpacks each AAR's classes.jar and libs/*.jar into target/classes, merges the app's
// res with the AARs' res into one tree that aapt v1 accepts, runs Debian's aapt once (R for the app,
// the .ap_ that Robolectric reads), and writes each library's R class from its R.txt with the app's ids.
// Usage: java AarRes.java key=value ... (keys: aars classes res assets manifest framework work gen apk extra prefer)
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Each argument is split at its first '=', so "extra=a=b" gives key "extra" and value "a=b"; a
 * later duplicate key replaces the earlier value.
 */
public class AarRes {
    static final Map<String, String> arg = new HashMap<>();
    /**
     * Values-file tags that addValue drops for every source, so none of them reaches a merged
     * values.xml.
     */
    static final Set<String> DROPPED = Set.of("eat-comment", "skip", "java-symbol", "overlayable", "add-resource",
            "public-group", "staging-public-group", "staging-public-group-final");

    public static void main(String[] args) throws Exception {
        for (String s : args) arg.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        Path aarDir = Path.of(arg.get("aars")), classes = Path.of(arg.get("classes")), work = Path.of(arg.get("work"));
        Path gen = Path.of(arg.get("gen")), apk = Path.of(arg.get("apk")), appRes = Path.of(arg.get("res"));
        Path appAssets = Path.of(arg.get("assets")), manifest = Path.of(arg.get("manifest"));
        // With no prefer argument this is one empty string, which the comparator skips, so every
        // AAR ranks 1 and the sort falls back to file names.
        List<String> prefer = List.of(arg.getOrDefault("prefer", "").split(","));
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // AARs sort by the index of the first prefer prefix their file name starts with,
            // unmatched ones last, then by name; e.g. prefer=core,ui ranks core-x.aar 0, ui-y.aar
            // 1 and other.aar 2. This order decides which AAR wins in the Merger and in unpackJar.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted(Comparator.comparing((Path p) -> {
                String n = p.getFileName().toString();
                for (int i = 0; i < prefer.size(); i++) if (!prefer.get(i).isEmpty() && n.startsWith(prefer.get(i))) return i;
                return prefer.size();
            }).thenComparing(p -> p.getFileName().toString())).collect(Collectors.toList());
        }
        // The stamp holds the arguments and the AAR list, so changing either forces a rebuild even
        // when no timestamp moved.
        String signature = String.join("\n", args) + "\n" + aars;
        Path stamp = work.resolve("stamp.txt");
        long newest = Math.max(newest(appRes), Math.max(newest(appAssets), Math.max(newest(manifest), newest(aarDir))));
        // Skips only when the .ap_ is strictly newer than every input, the stamp matches and the
        // generated sources still exist.
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() > newest && Files.exists(stamp)
                && Files.readString(stamp).equals(signature) && Files.isDirectory(gen)) {
            System.out.println("AarRes: up to date");
            return;
        }
        // Merged res, assets and generated sources are rebuilt from scratch; classes is only
        // created, and unpacked files overwrite earlier ones at the same path.
        deleteTree(work.resolve("res"));
        deleteTree(work.resolve("assets"));
        deleteTree(gen);
        Files.createDirectories(work.resolve("assets"));
        Files.createDirectories(gen);
        Files.createDirectories(classes);

        // The app's files go in first, so app resources take each name before any library can.
        Merger merger = new Merger(work.resolve("res"));
        if (Files.isDirectory(appRes)) {
            try (Stream<Path> s = Files.walk(appRes)) {
                // Sorting keeps the walk order, and so which duplicate wins, the same on every
                // run; backslashes become '/' because Merger.add splits the path at '/'.
                for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    merger.add("app", appRes.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
            }
        }
        // App assets are copied before any AAR's, and AAR assets never overwrite an existing file,
        // so the app wins, then the earliest AAR.
        if (Files.isDirectory(appAssets)) copyTree(appAssets, work.resolve("assets"));
        // Two AARs with the same package get their R.txt texts joined with a newline.
        Map<String, String> libPackages = new LinkedHashMap<>(); // R.txt text by package
        for (Path aar : aars) {
            String lib = aar.getFileName().toString();
            String pkg = null, rtxt = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        merger.add(lib, n.substring(4), zip.getInputStream(e).readAllBytes());
                    } else if (n.startsWith("assets/")) {
                        Path t = work.resolve(n);
                        if (!Files.exists(t)) {
                            Files.createDirectories(t.getParent());
                            Files.write(t, zip.getInputStream(e).readAllBytes());
                        }
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        // Takes the first package="..." attribute in the manifest text.
                        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (mt.find()) pkg = mt.group(1);
                    } else if (n.equals("R.txt")) {
                        rtxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
            // A library gets its own R class only with both a package and a non-blank R.txt.
            if (pkg != null && rtxt != null && !rtxt.isBlank()) libPackages.merge(pkg, rtxt, (x, y) -> x + "\n" + y);
        }
        // add only buffers values elements, so write must run after every source is added and
        // before aapt reads the tree.
        merger.write();

        // -m puts R.java under package directories in gen, and --output-text-symbols writes the
        // app's R.txt into work, read back below for the ids.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", arg.get("framework"), "-S", work.resolve("res").toString(),
                "-A", work.resolve("assets").toString(), "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString()));
        if (arg.containsKey("extra") && !arg.get("extra").isEmpty()) { cmd.add("--extra-packages"); cmd.add(arg.get("extra")); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops before the stamp is written, so the next run tries again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        Map<String, String> ids = new HashMap<>(); // "type name" -> value text
        // Each line is "kind type name value", e.g. "int string title 0x7f0b0001" maps "string
        // title" to "0x7f0b0001"; the limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole
        // despite its spaces.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[3]);
        }
        // Packages that aapt already generated through extra are skipped so their R.java is not
        // overwritten.
        Set<String> own = new HashSet<>(List.of(arg.getOrDefault("extra", "").split(",")));
        for (Map.Entry<String, String> lib : libPackages.entrySet()) {
            if (own.contains(lib.getKey())) continue;
            writeLibraryR(gen, lib.getKey(), lib.getValue(), ids);
        }
        Files.writeString(stamp, signature);
    }

    /**
     * Writes an R class holding only the entries the library's R.txt lists, each with the value
     * the app's aapt run assigned; names missing from the app's R.txt are left out. Types and
     * names come out sorted, and when joined R.txt texts list a name twice the later line wins.
     */
    static void writeLibraryR(Path gen, String pkg, String rtxt, Map<String, String> ids) throws IOException {
        Map<String, Map<String, String>> byType = new TreeMap<>();
        for (String line : rtxt.split("\n")) {
            String[] f = line.trim().split(" ", 4);
            if (f.length != 4) continue;
            String value = ids.get(f[1] + " " + f[2]);
            if (value == null) continue;
            // Adds a space after '{' and before '}' of an array value.
            String decl = f[0].equals("int[]") ? "int[] " + f[2] + " = " + value.replace("{", "{ ").replace("}", " }")
                    : "int " + f[2] + " = " + value;
            byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], decl);
        }
        StringBuilder sb = new StringBuilder("/* Generated by build/AarRes.java from the library's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String d : t.getValue().values()) sb.append("    public static ").append(d.startsWith("int[]") ? "" : "final ").append(d).append(";\n");
            sb.append("  }\n");
        }
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("}\n").toString());
    }

    /** Merges resource files: app first, then libraries; a type/name belongs to the first library that defines it. */
    static class Merger {
        final Path out;
        /**
         * Records the first source to claim each type/name; the key ignores qualifiers, so a
         * library that claims drawable/icon in one density keeps other libraries' icon out of
         * every density.
         */
        final Map<String, String> owner = new HashMap<>();           // "type/name" -> source
        /**
         * Sorted by qualifier directory for writing; each inner map keeps the first element added
         * for a key.
         */
        final Map<String, LinkedHashMap<String, Element>> values = new TreeMap<>(); // qualifier dir -> key -> element
        /**
         * Attr names already defined (format or child values) in any directory; later copies are
         * cut down to plain references.
         */
        final Set<String> definedAttrs = new HashSet<>();
        /**
         * One output document per values directory; elements are imported into it so they can be
         * appended there.
         */
        final Map<String, Document> docs = new HashMap<>();
        final DocumentBuilder builder;

        Merger(Path out) throws Exception {
            this.out = out;
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            builder = f.newDocumentBuilder();
        }

        /**
         * Claims the key if unclaimed and allows the add when the claimant is this source or
         * either side is the app; e.g. lib A holding string/x refuses lib B. Callers still check
         * for an existing entry, so allowed never means replaced.
         */
        boolean owns(String source, String key) {
            String o = owner.putIfAbsent(key, source);
            return o == null || o.equals(source) || o.equals("app") || source.equals("app");
        }

        void add(String source, String path, byte[] data) throws Exception {
            int slash = path.indexOf('/');
            if (slash < 0) return;
            String dir = path.substring(0, slash), file = path.substring(slash + 1);
            // The type is the directory name before its first '-', e.g. "values-zh-rCN" gives
            // "values", "drawable-hdpi" gives "drawable".
            String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
            if (type.equals("values")) {
                if (!file.endsWith(".xml")) return;
                Document d = builder.parse(new ByteArrayInputStream(data));
                Document target = docs.computeIfAbsent(dir, k -> newDoc());
                LinkedHashMap<String, Element> map = values.computeIfAbsent(dir, k -> new LinkedHashMap<>());
                // Only element children of the root are merged; text and comments between them are
                // dropped.
                for (Node n = d.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) addValue(source, dir, (Element) n, target, map);
                }
                return;
            }
            // Strips the extension and a ".9" before it, so "btn.9.png" and "btn.xml" both name
            // "btn".
            String name = file.replaceFirst("(\\.9)?\\.[^.]+$", "");
            String key = type + "/" + name;
            if (!owns(source, key)) return;
            Path t = out.resolve(dir);
            try (Stream<Path> s = Files.isDirectory(t) ? Files.list(t) : Stream.empty()) {
                // A same-named file with any extension already in this directory stays, so each
                // directory keeps only the first source's file.
                if (s.anyMatch(p -> p.getFileName().toString().replaceFirst("(\\.9)?\\.[^.]+$", "").equals(name))) return;
            }
            Files.createDirectories(t);
            Files.write(t.resolve(file), data);
        }

        void addValue(String source, String dir, Element e, Document target, LinkedHashMap<String, Element> map) {
            String tag = e.getTagName();
            // Only the app's public declarations are kept.
            if (DROPPED.contains(tag) || (tag.equals("public") && !source.equals("app"))) return;
            String name = e.getAttribute("name");
            String type = switch (tag) {
                case "item" -> e.getAttribute("type");
                case "string-array", "integer-array", "array" -> "array";
                case "declare-styleable" -> "styleable";
                default -> tag;
            };
            // Public entries get their own key, e.g. "public:string/title", so they never collide
            // with the resource they declare.
            if (tag.equals("public")) type = "public:" + e.getAttribute("type");
            String key = type + "/" + name;
            // Styleables merge instead of competing: every source's attr children join one element
            // per name, with no ownership check.
            if (type.equals("styleable")) {
                Element have = map.get(key);
                if (have == null) {
                    // A shallow copy keeping only the name attribute starts the merged element.
                    have = (Element) target.importNode(e, false);
                    for (int i = have.getAttributes().getLength() - 1; i >= 0; i--) {
                        Attr a = (Attr) have.getAttributes().item(i);
                        if (!a.getName().equals("name")) have.removeAttributeNode(a);
                    }
                    map.put(key, have);
                }
                Set<String> present = new HashSet<>();
                for (Node c = have.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element) present.add(((Element) c).getAttribute("name"));
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (!(c instanceof Element) || !((Element) c).getTagName().equals("attr")) continue;
                    Element a = (Element) target.importNode(c, true);
                    String an = a.getAttribute("name");
                    if (!present.add(an)) continue;
                    // Framework attrs, attrs defined elsewhere and children that only reference an
                    // attr become bare references; the first real definition stays and is
                    // recorded.
                    if (an.startsWith("android:") || definedAttrs.contains(an) || !isDefinition(a)) bare(a);
                    else definedAttrs.add(an);
                    have.appendChild(a);
                }
                return;
            }
            if (type.equals("attr")) {
                // A top-level attr is dropped once any directory holds its definition, or this
                // directory already has the key.
                if (definedAttrs.contains(name) || map.containsKey(key)) return;
                if (isDefinition(e)) definedAttrs.add(name);
            }
            // Beyond ownership, the first element for a key in this directory stays and later ones
            // are ignored.
            if (!owns(source, key) || map.containsKey(key)) return;
            Element copy = (Element) target.importNode(e, true);
            // An <id> element becomes <item type="id" name="..."> with no other attributes or
            // content.
            if (tag.equals("id")) {
                copy = target.createElement("item");
                copy.setAttribute("type", "id");
                copy.setAttribute("name", name);
            }
            map.put(key, copy);
        }

        /**
         * An attr counts as a definition when it has a format or any child element, such as enum
         * or flag values.
         */
        static boolean isDefinition(Element a) {
            if (a.hasAttribute("format")) return true;
            for (Node c = a.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) return true;
            return false;
        }

        static void bare(Element a) {
            a.removeAttribute("format");
            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
        }

        Document newDoc() {
            Document d = builder.newDocument();
            d.appendChild(d.createElement("resources"));
            return d;
        }

        /**
         * Appends each directory's buffered elements in first-added order and writes them as
         * values.xml there, one transformer serving all.
         */
        void write() throws Exception {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            for (Map.Entry<String, LinkedHashMap<String, Element>> q : values.entrySet()) {
                Document d = docs.get(q.getKey());
                for (Element e : q.getValue().values()) d.getDocumentElement().appendChild(e);
                Path f = out.resolve(q.getKey()).resolve("values.xml");
                Files.createDirectories(f.getParent());
                try (OutputStream os = Files.newOutputStream(f)) { t.transform(new DOMSource(d), new StreamResult(os)); }
            }
        }
    }

    /**
     * Shared by every jar of every AAR for the whole run, so a class path met again in a later jar
     * is skipped.
     */
    static final Set<Path> unpacked = new HashSet<>(); // class files written by this run; the first jar wins

    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(in.readAllBytes()));
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // Directory and META-INF entries are not copied.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path t = classes.resolve(e.getName());
            if (!unpacked.add(t)) continue;
            Files.createDirectories(t.getParent());
            Files.write(t, z.readAllBytes());
        }
    }

    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            // Walks files and directories alike; a missing path counts as 0.
            return s.mapToLong(x -> x.toFile().lastModified()).max().orElse(0);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(p).toString());
                Files.createDirectories(t.getParent());
                Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
