import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build, run in generate-sources (java tools/AndroidRes.java ...):
 *  1. unzips each AAR listed in target/aars.txt (written by dependency:build-classpath, includeTypes=aar)
 *     into target/aars/NAME/ and extracts its classes.jar and libs/*.jar into target/classes (Maven never
 *     puts an AAR on a class path; target/classes is on every one: kotlinc, javac, surefire);
 *  2. rewrites what Debian's aapt (v1, Android 10) can't read in AAR resources, once per unzip:
 *     &lt;macro&gt; (inlined), &lt;id name=.../&gt; (to &lt;item type="id"&gt;), a declare-styleable attr listed
 *     twice (dropped), inline &lt;aapt:attr&gt; resources (moved to files of their own, as aapt2 does);
 *  3. builds target/framework-ext.apk: the android: resources that the app and AAR resources use but
 *     Debian's framework-res.apk (API 29) lacks (android:lStar, @android:color/system_accent1_100 ...),
 *     with the ids that android-all's android.R gives them, so aapt can link against them;
 *  4. runs aapt over the app's res + every AAR's res: R.java of the app package and target/resources.ap_
 *     (resources.arsc + binary XML) for Robolectric's binary resources mode; then writes an R class for every
 *     AAR package (ids from aapt's R.txt, fields = that AAR's R.txt + the R fields the AARs' bytecode reads),
 *     all into target/generated-sources/r;
 *  5. writes com/android/tools/test_config.properties (target/generated-test-resources/android).
 * Usage: java tools/AndroidRes.java BASEDIR BUILDDIR LOCAL_REPO ANDROID_ALL_VERSION
 * Needs: apt-get install -y aapt android-framework-res
 */
public class AndroidRes {
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String AAPT_NS = "http://schemas.android.com/aapt";

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]), out = Paths.get(args[1]), repo = Paths.get(args[2]).toAbsolutePath();
    Path androidAll = repo.resolve("org/robolectric/android-all/" + args[3] + "/android-all-" + args[3] + ".jar");
    Path aarList = out.resolve("aars.txt"), aars = out.resolve("aars"), classes = out.resolve("classes");
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res");
    Path gen = out.resolve("generated-sources/r");
    Path testRes = out.resolve("generated-test-resources/android/com/android/tools");
    Path apk = out.resolve("resources.ap_");
    boolean haveAapt = Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
        .anyMatch(d -> Files.isExecutable(Paths.get(d, "aapt")));
    if (!haveAapt || !Files.exists(Paths.get(FRAMEWORK)))
      die("aapt or " + FRAMEWORK + " missing: apt-get install -y aapt android-framework-res");

    // nothing changed since the last run (same AARs, app resources, manifest, this tool)? then done
    List<Path> outputs = List.of(apk, out.resolve("R.txt"), testRes.resolve("test_config.properties"));
    List<Path> inputs = new ArrayList<>(List.of(manifest, appRes, base.resolve("src/main/assets"), aarList,
        base.resolve("tools/AndroidRes.java")));
    if (upToDate(inputs, outputs)) {
      System.out.println("[AndroidRes] up to date");
      moduleRClasses(base, out.resolve("R.txt"), packageOf(manifest), gen);
      return;
    }

    // 1 + 2
    Map<String, Path> wantedAars = new TreeMap<>();  // "androidx.core.core-1.9.0" -> ~/.m2/.../core-1.9.0.aar
    String listed = Files.exists(aarList) ? Files.readString(aarList).trim() : "";
    for (String s : listed.isEmpty() ? new String[0] : listed.split(File.pathSeparator)) {
      Path aar = Paths.get(s).toAbsolutePath();
      Path rel = repo.relativize(aar);   // androidx/core/core/1.9.0/core-1.9.0.aar
      int n = rel.getNameCount();
      String group = rel.subpath(0, n - 3).toString().replace(File.separatorChar, '.');
      wantedAars.put(group + "." + rel.getName(n - 3) + "-" + rel.getName(n - 2), aar);
    }
    // another set of AARs than last time (a version changed, one was removed): start over, so that no
    // stale classes or res of the old ones stay behind (target/classes is recompiled anyway)
    Path lastList = aars.resolve(".aars");
    String now = String.join("\n", wantedAars.keySet());
    if (!Files.exists(lastList) || !Files.readString(lastList).equals(now)) {
      deleteTree(aars);
      deleteTree(classes);
    }
    Files.createDirectories(aars);
    Files.createDirectories(classes);
    for (Map.Entry<String, Path> e : wantedAars.entrySet()) {
      Path aar = e.getValue();
      Path dir = aars.resolve(e.getKey()), stamp = dir.resolve(".unpacked");
      if (Files.exists(stamp)) continue;
      deleteTree(dir);
      unzip(aar, dir, n -> true);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      jars.addAll(list(dir.resolve("libs"), p -> p.toString().endsWith(".jar")));
      TreeSet<String> rRefs = new TreeSet<>();
      for (Path jar : jars) {
        unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)"));
        rRefs.addAll(rFieldRefs(jar));
      }
      Files.write(dir.resolve("r-refs.txt"), rRefs);
      if (Files.isDirectory(dir.resolve("res"))) fixForAapt1(dir.resolve("res"));
      Files.createFile(stamp);
    }
    Files.writeString(lastList, now);

    String appPkg = packageOf(manifest);
    List<String> resDirs = new ArrayList<>();
    resDirs.add(appRes.toString());           // -S order = priority: the app first
    TreeSet<String> extra = new TreeSet<>();
    for (Path dir : list(aars, Files::isDirectory)) {
      if (!Files.exists(dir.resolve("AndroidManifest.xml"))) continue;
      Path res = dir.resolve("res");
      if (Files.isDirectory(res) && !list(res, p -> true).isEmpty()) resDirs.add(res.toString());
      Path rtxt = dir.resolve("R.txt");   // library classes use their own package's R
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        String p = packageOf(dir.resolve("AndroidManifest.xml"));
        if (p != null && !p.equals(appPkg)) extra.add(p);
      }
    }

    // 3
    Path ext = frameworkExtension(resDirs, out, androidAll);

    // 4
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", FRAMEWORK));
    if (ext != null) cmd.addAll(List.of("-I", ext.toString()));
    for (String r : resDirs) cmd.addAll(List.of("-S", r));
    if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", out.toString(), "-F", apk.toString()));
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
    run(cmd);
    int libFields = libraryRClasses(out.resolve("R.txt"), aars, extra, appPkg, gen);
    moduleRClasses(base, out.resolve("R.txt"), appPkg, gen);

    // 5
    Files.createDirectories(testRes);
    Files.writeString(testRes.resolve("test_config.properties"),
        "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=" + appPkg + "\n");
    System.out.println("[AndroidRes] " + wantedAars.size() + " AARs, " + resDirs.size() + " res dirs, R for "
        + appPkg + " + " + extra.size() + " library packages (" + libFields + " fields)" + (ext != null ? ", framework-ext.apk" : ""));
  }

  // ---------------------------------------------------------------- library R classes

  /**
   * aapt writes R.java for the app package only. Every library package gets an R holding the symbols of
   * its own R.txt plus every R field that any AAR's bytecode reads from that package (libraries built with
   * transitive R classes read their dependencies' resources through their own R), with the app's ids.
   */
  static int libraryRClasses(Path appRtxt, Path aars, Set<String> packages, String appPkg, Path gen) throws Exception {
    Map<String, String> values = new HashMap<>();      // "attr/actionBarSize" -> "0x7f010000" / "{ ... }"
    Map<String, String> kinds = new HashMap<>();       // -> "int" / "int[]"
    for (String line : Files.readAllLines(appRtxt)) {
      String[] p = line.split(" ", 4);
      if (p.length < 4) continue;
      values.put(p[1] + "/" + p[2], p[3]);
      kinds.put(p[1] + "/" + p[2], p[0]);
    }
    Map<String, TreeSet<String>> wanted = new TreeMap<>();  // package -> "type/name"
    Set<String> fromBytecode = new HashSet<>();             // "pkg:type/name" read by some AAR class
    for (String pkg : packages) wanted.put(pkg, new TreeSet<>());
    for (Path dir : list(aars, Files::isDirectory)) {
      Path rtxt = dir.resolve("R.txt"), refs = dir.resolve("r-refs.txt");
      if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(dir.resolve("AndroidManifest.xml"))) {
        String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
        for (String line : Files.readAllLines(rtxt)) {
          String[] p = line.split(" ", 4);
          if (p.length >= 3) wanted.computeIfAbsent(pkg, k -> new TreeSet<>()).add(p[1] + "/" + p[2]);
        }
      }
      if (Files.exists(refs))
        for (String ref : Files.readAllLines(refs)) {  // "androidx/appcompat/R$attr.colorPrimary"
          int d = ref.indexOf("/R$");
          String pkg = ref.substring(0, d).replace('/', '.');
          String type = ref.substring(d + 3, ref.indexOf('.', d)), name = ref.substring(ref.indexOf('.', d) + 1);
          if (pkg.equals(appPkg)) continue;
          wanted.computeIfAbsent(pkg, k -> new TreeSet<>()).add(type + "/" + name);
          fromBytecode.add(pkg + ":" + type + "/" + name);
        }
    }
    int count = 0;
    for (Map.Entry<String, TreeSet<String>> e : wanted.entrySet()) {
      String pkg = e.getKey();
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String sym : e.getValue()) {
        String v = values.get(sym);
        if (v == null) { // only listed in some R.txt: fine; read by library code: NoSuchFieldError if that code runs
          if (fromBytecode.contains(pkg + ":" + sym))
            System.out.println("[AndroidRes] WARNING library code reads " + pkg + ".R." + sym.replace('/', '.') + ", which no resource defines");
          continue;
        }
        String type = sym.substring(0, sym.indexOf('/')), name = sym.substring(sym.indexOf('/') + 1);
        StringBuilder b = byType.computeIfAbsent(type, k -> new StringBuilder());
        if (kinds.get(sym).equals("int[]")) b.append("    public static final int[] ").append(name).append(" = ").append(v).append(";\n");
        else b.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
        count++;
      }
      StringBuilder src = new StringBuilder("/* generated by tools/AndroidRes.java */\npackage " + pkg + ";\n\npublic final class R {\n");
      for (Map.Entry<String, StringBuilder> t : byType.entrySet())
        src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
      src.append("}\n");
      Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, src);
    }
    return count;
  }

  /**
   * The app's code also reads its resources through the R classes of the modules it was split into
   * (com.lib.health.R, com.jaltetor.upgradecore.R ...). Each such package - imported as X.R or named as X.R.
   * in src/main/java or stubs/, with no R source of its own and no AAR behind it - gets an R holding the
   * fields the code reads from it, with the app's ids (all one resource table here).
   */
  static void moduleRClasses(Path base, Path appRtxt, String appPkg, Path gen) throws Exception {
    Map<String, String> values = new HashMap<>(), kinds = new HashMap<>();
    for (String line : Files.readAllLines(appRtxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4) { values.put(p[1] + "/" + p[2], p[3]); kinds.put(p[1] + "/" + p[2], p[0]); }
    }
    Pattern imp = Pattern.compile("^import ([a-z][\\w.]*)\\.R;?\\s*$", Pattern.MULTILINE);
    Pattern qualified = Pattern.compile("\\b([a-z][a-z0-9_]*(?:\\.[a-z][a-z0-9_]*)+)\\.R\\.(\\w+)\\.(\\w+)");
    Pattern use = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
    Map<String, TreeSet<String>> wanted = new TreeMap<>();
    List<Path> sources = new ArrayList<>();
    for (Path root : List.of(base.resolve("src/main/java"), base.resolve("stubs")))
      if (Files.isDirectory(root))
        try (var s = Files.walk(root)) { s.filter(f -> f.toString().matches(".*\\.(java|kt)")).forEach(sources::add); }
    Set<String> own = new HashSet<>();
    for (Path f : sources) if (f.getFileName().toString().matches("R\\.(java|kt)")) own.add(packageOfSource(f));
    for (Path f : sources) {
      String text = Files.readString(f);
      Matcher m = imp.matcher(text);
      boolean imported = false;
      while (m.find()) {
        imported = true;
        Matcher u = use.matcher(text);
        while (u.find()) wanted.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(u.group(1) + "/" + u.group(2));
      }
      // no R import: a plain R.x.y is the R of the file's own package (com.lib.hwar, com.lib.armeasure)
      String filePkg = imported ? "" : packageOfSource(f);
      if (!filePkg.isEmpty()) {
        Matcher u = use.matcher(text);
        while (u.find()) wanted.computeIfAbsent(filePkg, k -> new TreeSet<>()).add(u.group(1) + "/" + u.group(2));
      }
      Matcher q = qualified.matcher(text);
      while (q.find()) wanted.computeIfAbsent(q.group(1), k -> new TreeSet<>()).add(q.group(2) + "/" + q.group(3));
    }
    for (Map.Entry<String, TreeSet<String>> e : wanted.entrySet()) {
      String pkg = e.getKey();
      Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      if (pkg.equals(appPkg) || own.contains(pkg) || pkg.startsWith("android") || (Files.exists(f)
          && !Files.readString(f).startsWith("/* module R"))) continue;
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String sym : e.getValue()) {
        if (!values.containsKey(sym)) continue;  // no such resource: the code that reads it doesn't compile
        String type = sym.substring(0, sym.indexOf('/')), name = sym.substring(sym.indexOf('/') + 1);
        byType.computeIfAbsent(type, k -> new StringBuilder()).append("    public static final ")
            .append(kinds.get(sym)).append(" ").append(name).append(" = ").append(values.get(sym)).append(";\n");
      }
      StringBuilder src = new StringBuilder("/* module R, generated by tools/AndroidRes.java */\npackage " + pkg + ";\n\npublic final class R {\n");
      for (Map.Entry<String, StringBuilder> t : byType.entrySet())
        src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
      src.append("}\n");
      Files.createDirectories(f.getParent());
      if (!Files.exists(f) || !Files.readString(f).equals(src.toString())) Files.writeString(f, src);
    }
  }

  static String packageOfSource(Path f) throws IOException {
    Matcher m = Pattern.compile("^package ([\\w.]+)", Pattern.MULTILINE).matcher(Files.readString(f));
    return m.find() ? m.group(1) : "";
  }

  /** "pkg/R$type.name" for every field of an R class that the classes of a jar read. */
  static Set<String> rFieldRefs(Path jar) throws IOException {
    Set<String> refs = new TreeSet<>();
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (!e.getName().endsWith(".class")) continue;
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(in.readAllBytes()));
        if (d.readInt() != 0xCAFEBABE) continue;
        d.readUnsignedShort(); d.readUnsignedShort();
        int n = d.readUnsignedShort();
        String[] utf = new String[n];
        int[] classIdx = new int[n], a = new int[n], b = new int[n], tag = new int[n];
        for (int i = 1; i < n; i++) {
          tag[i] = d.readUnsignedByte();
          switch (tag[i]) {
            case 1: utf[i] = d.readUTF(); break;
            case 7: case 8: case 16: case 19: case 20: classIdx[i] = d.readUnsignedShort(); break;
            case 3: case 4: d.readInt(); break;
            case 5: case 6: d.readLong(); i++; break;
            case 9: case 10: case 11: case 12: case 17: case 18: a[i] = d.readUnsignedShort(); b[i] = d.readUnsignedShort(); break;
            case 15: d.readUnsignedByte(); d.readUnsignedShort(); break;
            default: throw new IOException("bad constant pool tag " + tag[i] + " in " + e.getName());
          }
        }
        for (int i = 1; i < n; i++) {
          if (tag[i] != 9) continue;
          String owner = utf[classIdx[a[i]]];
          if (owner == null || !owner.matches(".*/R\\$[a-z]+")) continue;
          refs.add(owner + "." + utf[a[b[i]]]);
        }
      }
    }
    return refs;
  }

  // ---------------------------------------------------------------- aapt v1 fix-ups of AAR resources

  static void fixForAapt1(Path res) throws Exception {
    // <macro name="m">value</macro>: aapt2 only; collect, then inline @macro/m everywhere in this AAR
    Map<String, String> macros = new HashMap<>();
    List<Path> valueFiles = new ArrayList<>(), xmlFiles = new ArrayList<>();
    for (Path d : list(res, Files::isDirectory))
      for (Path f : list(d, p -> p.toString().endsWith(".xml")))
        (d.getFileName().toString().startsWith("values") ? valueFiles : xmlFiles).add(f);
    for (Path f : valueFiles) {
      Document doc = parse(f);
      for (Element m : elements(doc.getDocumentElement(), "macro")) macros.put(m.getAttribute("name"), m.getTextContent().trim());
    }
    for (Path f : valueFiles) {
      Document doc = parse(f);
      boolean changed = false;
      Element root = doc.getDocumentElement();
      for (Element e : elements(root, null)) {
        switch (e.getTagName()) {
          case "macro":
            root.removeChild(e); changed = true; break;
          case "id": { // <id name="x"/> -> <item type="id" name="x"/>
            Element item = doc.createElement("item");
            item.setAttribute("type", "id");
            item.setAttribute("name", e.getAttribute("name"));
            item.setTextContent(e.getTextContent());
            root.replaceChild(item, e); changed = true; break;
          }
          case "dimen": { // <dimen>30%</dimen>: aapt v1 takes a fraction or a plain float only as <item type="dimen">
            String v = e.getTextContent().trim();
            if (!v.matches("-?[0-9.]+(dp|dip|sp|px|pt|in|mm)|[@?].*")) {
              Element item = doc.createElement("item");
              item.setAttribute("type", "dimen");
              item.setAttribute("name", e.getAttribute("name"));
              if (!v.endsWith("%")) item.setAttribute("format", "float");
              item.setTextContent(v);
              root.replaceChild(item, e); changed = true;
            }
            break;
          }
          case "declare-styleable": {
            Set<String> seen = new HashSet<>();
            for (Element a : elements(e, "attr")) {
              String n = a.getAttribute("name");
              if (!seen.add(n)) { e.removeChild(a); changed = true; continue; } // the same attr listed twice
              if (n.startsWith("android:") && a.hasAttribute("format")) { // "redefines" a framework attr
                a.removeAttribute("format"); changed = true;
              }
            }
            break;
          }
          default:
        }
      }
      if (changed) write(doc, f);
    }
    if (!macros.isEmpty()) {
      List<Path> all = new ArrayList<>(valueFiles);
      all.addAll(xmlFiles);
      Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
      for (Path f : all) {
        String s = Files.readString(f, StandardCharsets.UTF_8);
        if (!s.contains("@macro/")) continue;
        for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
          Matcher m = ref.matcher(s);
          StringBuilder sb = new StringBuilder();
          while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
          m.appendTail(sb);
          s = sb.toString();
        }
        Files.writeString(f, s, StandardCharsets.UTF_8);
      }
    }
    // @id/x used before the @+id/x that defines it (aapt2 allows it, aapt v1 doesn't)
    for (Path f : xmlFiles) {
      String t = Files.readString(f, StandardCharsets.UTF_8);
      if (t.contains("\"@id/")) Files.writeString(f, t.replace("\"@id/", "\"@+id/"), StandardCharsets.UTF_8);
    }
    // <aapt:attr name="android:drawable"><vector .../></aapt:attr>: move the child into a file of its own
    Deque<Path> queue = new ArrayDeque<>(xmlFiles);
    while (!queue.isEmpty()) {
      Path f = queue.poll();
      if (!Files.readString(f, StandardCharsets.UTF_8).contains(AAPT_NS)) continue;
      Document doc = parse(f);
      NodeList inl = doc.getElementsByTagNameNS(AAPT_NS, "attr");
      List<Element> found = new ArrayList<>();
      for (int i = 0; i < inl.getLength(); i++) {
        Element a = (Element) inl.item(i);
        boolean nested = false;  // inner ones go with their outer one and are handled in its new file
        for (Node p = a.getParentNode(); p != null; p = p.getParentNode())
          if (p instanceof Element && AAPT_NS.equals(p.getNamespaceURI())) nested = true;
        if (!nested) found.add(a);
      }
      String stem = f.getFileName().toString().replaceAll("\\.xml$", "");
      String type = f.getParent().getFileName().toString().split("-")[0];
      int n = 0;
      for (Element a : found) {
        Element parent = (Element) a.getParentNode();
        Element content = elements(a, null).get(0);
        String newName = stem + "__" + (n++);
        Document sub = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element imported = (Element) sub.importNode(content, true);
        sub.appendChild(imported);
        imported.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
        imported.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:aapt", AAPT_NS);
        Path newFile = f.getParent().resolve(newName + ".xml");
        write(sub, newFile);
        queue.add(newFile);
        String attr = a.getAttribute("name");
        String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
        String ns = "android".equals(prefix) ? ANDROID_NS : prefix == null ? null : parent.lookupNamespaceURI(prefix);
        parent.setAttributeNS(ns, attr, "@" + type + "/" + newName);
        parent.removeChild(a);
      }
      write(doc, f);
    }
  }

  // ---------------------------------------------------------------- framework resources newer than API 29

  static Path frameworkExtension(List<String> resDirs, Path out, Path androidAll) throws Exception {
    Path known = out.resolve("framework-res-29.txt");
    if (!Files.exists(known)) { // names in Debian's framework-res.apk, e.g. "attr/lStar"
      Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
      TreeSet<String> names = new TreeSet<>();
      Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)").matcher(
          new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
      while (m.find()) names.add(m.group(1));
      p.waitFor();
      Files.write(known, names);
    }
    Set<String> have = new HashSet<>(Files.readAllLines(known));
    // what the resources use: android:X attributes/items/styleable attrs, @android:type/x, ?android:attr/x, ?android:x
    Pattern use = Pattern.compile("(?:name=\"android:([A-Za-z0-9_]+)\"|\\sandroid:([A-Za-z0-9_]+)\\s*=|[@?]android:([a-z]+)/([A-Za-z0-9_.]+)|\\?android:([A-Za-z0-9_]+))");
    TreeSet<String> missing = new TreeSet<>();
    for (String r : resDirs)
      for (Path d : list(Paths.get(r), Files::isDirectory))
        for (Path f : list(d, p -> p.toString().endsWith(".xml"))) {
          Matcher m = use.matcher(Files.readString(f, StandardCharsets.UTF_8));
          while (m.find()) {
            String k = m.group(1) != null ? "attr/" + m.group(1) : m.group(2) != null ? "attr/" + m.group(2)
                : m.group(3) != null ? m.group(3) + "/" + m.group(4) : "attr/" + m.group(5);
            if (!have.contains(k)) missing.add(k);
          }
        }
    if (missing.isEmpty()) return null;
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
      for (String k : missing) {
        String type = k.substring(0, k.indexOf('/')), name = k.substring(k.indexOf('/') + 1);
        int id;
        try {
          id = Class.forName("android.R$" + type, true, cl).getField(name.replace('.', '_')).getInt(null);
        } catch (ReflectiveOperationException e) {
          System.out.println("[AndroidRes] WARNING android:" + k + " is not in android-all either; aapt will fail on it");
          continue;
        }
        switch (type) {
          case "attr": xml.append("  <attr name=\"").append(name).append("\" format=\"").append(attrFormat(name)).append("\"/>\n"); break;
          case "color": xml.append("  <color name=\"").append(name).append("\">#ff000000</color>\n"); break;
          case "dimen": xml.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
          case "string": xml.append("  <string name=\"").append(name).append("\"></string>\n"); break;
          case "style": xml.append("  <style name=\"").append(name).append("\"/>\n"); break;
          case "integer": xml.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
          case "bool": xml.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
          default: xml.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\"/>\n");
        }
        xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
      }
    }
    xml.append("</resources>\n");
    Path dir = out.resolve("framework-ext"), apk = out.resolve("framework-ext.apk");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), xml);
    // -x: package id 0x01, like the real framework; aapt links against both -I files
    run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    System.out.println("[AndroidRes] framework-ext.apk: " + missing.size() + " android resources newer than API 29, e.g. "
        + String.join(", ", new ArrayList<>(missing).subList(0, Math.min(4, missing.size()))));
    return apk;
  }

  static String attrFormat(String name) {
    switch (name) {
      case "lStar": return "float";
      default: return "reference|string|color|dimension|boolean|integer|float|fraction";
    }
  }

  // ---------------------------------------------------------------- helpers

  static boolean upToDate(List<Path> inputs, List<Path> outputs) throws IOException {
    long oldestOut = Long.MAX_VALUE;
    for (Path o : outputs) {
      if (!Files.exists(o)) return false;
      oldestOut = Math.min(oldestOut, Files.getLastModifiedTime(o).toMillis());
    }
    for (Path in : inputs) {
      if (!Files.exists(in)) continue;
      try (var s = Files.walk(in)) {  // directories too: a deleted file changes its folder's time
        for (Path p : (Iterable<Path>) s::iterator)
          if (Files.getLastModifiedTime(p).toMillis() >= oldestOut) return false;
      }
    }
    return true;
  }

  static String packageOf(Path manifest) throws Exception {
    return parse(manifest).getDocumentElement().getAttribute("package");
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
    f2.setNamespaceAware(true);
    return f2.newDocumentBuilder().parse(f.toFile());
  }

  static void write(Document doc, Path f) throws Exception {
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    try (OutputStream os = Files.newOutputStream(f)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
  }

  static List<Element> elements(Element parent, String tag) {
    List<Element> l = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) l.add((Element) n);
    return l;
  }

  static List<Path> list(Path dir, java.util.function.Predicate<Path> keep) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (var s = Files.list(dir)) { return s.filter(keep).sorted().collect(java.util.stream.Collectors.toList()); }
  }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !keep.test(e.getName())) continue;
        Path target = dest.resolve(e.getName()).normalize();
        if (!target.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
        Files.createDirectories(target.getParent());
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList())) Files.delete(q);
    }
  }

  static void run(List<String> cmd) throws Exception {
    Process p;
    try {
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      die("cannot run " + cmd.get(0) + " (apt-get install -y aapt android-framework-res): " + e.getMessage());
      return;
    }
    String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) {
      System.err.println(output.lines().filter(l -> !l.contains("ResourceType W") && !l.matches("warning: Package not found for resource #01.*"))
          .collect(java.util.stream.Collectors.joining("\n")));
      String c = String.join(" ", cmd);
      die("failed (exit " + p.exitValue() + "): " + (c.length() > 300 ? c.substring(0, 300) + " ... (whole command in target/aapt-command.txt)" : c));
    }
    // aapt's noise: "ResourceType W ..." and "Package not found for resource #0101xxxx" (a framework-ext id that
    // aapt's second lookup table doesn't know; the ids are linked correctly all the same)
    String rest = output.lines().filter(l -> !l.contains("ResourceType W") && !l.matches("warning: Package not found for resource #01.*"))
        .collect(java.util.stream.Collectors.joining("\n"));
    if (!rest.isBlank()) System.out.println(rest);
  }

  static void die(String msg) {
    System.err.println("[AndroidRes] " + msg);
    System.exit(1);
  }
}
