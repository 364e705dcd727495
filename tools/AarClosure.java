import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Dev-time helper (not part of the build): computes the transitive closure of Android libraries
 * the way Gradle would (highest version wins, exact ranges "[x]" / "[x,x]" taken as x, AAR deps
 * that a pom lists without <type>aar</type> still treated as AARs) and prints a flat Maven
 * <dependencies> block, one entry per artifact with its real type and a *:* exclusion, so that
 * Maven resolves exactly that list.
 *
 * Usage: java tools/AarClosure.java [--pin g:a:v ...] [--align groupId ...] g:a:v [g:a:v ...]
 *   --pin forces a version (like a Gradle strict constraint);
 *   --align gives every artifact of a group the highest version seen in that group
 *   (Gradle does this for androidx.lifecycle, kotlin etc. through module metadata, which Maven ignores).
 * WHY=1 in the environment also prints, to stderr, which artifact asks for which version of each one.
 * Poms missing from ~/.m2/repository (or -Dmaven.repo.local=...) are fetched with Maven itself
 * (dependency:resolve of a throw-away project listing them as type pom), one Maven run per graph level.
 */
public class AarClosure {
  static final Path REPO = System.getProperty("maven.repo.local") != null ? Paths.get(System.getProperty("maven.repo.local"))
      : Paths.get(System.getProperty("user.home"), ".m2", "repository");
  static final Map<String, Element> POMS = new HashMap<>();

  public static void main(String[] args) throws Exception {
    List<String> roots = new ArrayList<>();
    Map<String, String> pins = new HashMap<>();
    Set<String> align = new HashSet<>();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("--pin")) { String[] p = args[++i].split(":"); pins.put(p[0] + ":" + p[1], p[2]); }
      else if (args[i].equals("--align")) align.add(args[++i]);
      else roots.add(args[i]);
    }
    Map<String, String> chosen;                     // g:a -> highest version asked for anywhere
    Map<String, Set<String>> requiredBy = new TreeMap<>();
    while (true) {
      MISSING.clear();
      chosen = resolve(roots, pins, align, requiredBy);
      if (MISSING.isEmpty()) break;
      fetch(MISSING);   // one mvn run per level of the graph, then walk again
    }
    print(chosen, requiredBy);
  }

  static final Set<String> MISSING = new TreeSet<>();

  static Map<String, String> resolve(List<String> roots, Map<String, String> pins, Set<String> align,
      Map<String, Set<String>> requiredBy) throws Exception {
    Map<String, String> chosen = new TreeMap<>();
    for (int round = 0; ; round++) {
      if (round > 30) throw new IllegalStateException("no fixed point");
      Map<String, String> next = new TreeMap<>();
      requiredBy.clear();
      Deque<String[]> queue = new ArrayDeque<>();
      for (String r : roots) { String[] p = r.split(":"); queue.add(new String[] {p[0], p[1], p[2], "(root)"}); }
      Set<String> expanded = new HashSet<>();
      while (!queue.isEmpty()) {
        String[] d = queue.poll();
        String ga = d[0] + ":" + d[1];
        requiredBy.computeIfAbsent(ga, k -> new TreeSet<>()).add(d[3] + " -> " + d[2]);
        String v = d[2];
        if (chosen.containsKey(ga) && cmp(chosen.get(ga), v) > 0) v = chosen.get(ga);
        if (pins.containsKey(ga)) v = pins.get(ga);
        if (!next.containsKey(ga) || cmp(v, next.get(ga)) > 0) next.put(ga, v);
        if (!expanded.add(ga)) continue;
        for (String[] dep : deps(d[0], d[1], v)) queue.add(new String[] {dep[0], dep[1], dep[2], ga});
      }
      for (String grp : align) { // like Gradle's version alignment (androidx.lifecycle, kotlin...)
        String max = null;
        for (var e : next.entrySet()) if (e.getKey().startsWith(grp + ":") && (max == null || cmp(e.getValue(), max) > 0)) max = e.getValue();
        for (var e : next.entrySet()) if (e.getKey().startsWith(grp + ":") && !pins.containsKey(e.getKey())) e.setValue(max);
      }
      if (next.equals(chosen)) break;
      chosen = next;
    }
    return chosen;
  }

  static void print(Map<String, String> chosen, Map<String, Set<String>> requiredBy) throws Exception {
    StringBuilder out = new StringBuilder();
    for (Map.Entry<String, String> e : chosen.entrySet()) {
      String[] ga = e.getKey().split(":");
      String type = packaging(ga[0], ga[1], e.getValue());
      if (type.equals("pom")) { out.append("    <!-- ").append(e.getKey()).append(':').append(e.getValue()).append(" is pom-only -->\n"); continue; }
      out.append("    <dependency><groupId>").append(ga[0]).append("</groupId><artifactId>").append(ga[1])
          .append("</artifactId><version>").append(e.getValue()).append("</version>")
          .append(type.equals("aar") ? "<type>aar</type>" : "")
          .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
    }
    System.out.print(out);
    if (System.getenv("WHY") != null) requiredBy.forEach((k, v) -> System.err.println(k + " <= " + v));
  }

  /** Maven-like version order: numeric parts numerically, a qualifier sorts before the release. */
  static int cmp(String a, String b) {
    String[] x = a.split("[.-]"), y = b.split("[.-]");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i] : null, q = i < y.length ? y[i] : null;
      if (p == null) return q.matches("\\d+") ? -1 : 1;
      if (q == null) return p.matches("\\d+") ? 1 : -1;
      boolean pn = p.matches("\\d+"), qn = q.matches("\\d+");
      int c = pn && qn ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : pn ? 1 : qn ? -1 : p.compareTo(q);
      if (c != 0) return c;
    }
    return 0;
  }

  static String packaging(String g, String a, String v) throws Exception {
    String p = text(pom(g, a, v), "packaging");
    if (p == null || p.equals("bundle")) p = "jar";
    // some poms say jar/pom although the file is an AAR: trust the file that exists
    Path dir = REPO.resolve(g.replace('.', '/')).resolve(a).resolve(v);
    if (!p.equals("aar") && Files.exists(dir.resolve(a + "-" + v + ".aar"))) p = "aar";
    return p;
  }

  static List<String[]> deps(String g, String a, String v) throws Exception {
    Element pom = pom(g, a, v);
    if (pom == null) return List.of();
    Map<String, String> props = props(g, a, v);
    Map<String, String> managed = new HashMap<>();
    for (Element p = pom; p != null; p = parent(p)) {
      Element dm = child(p, "dependencyManagement");
      if (dm != null) for (Element d : children(child(dm, "dependencies"), "dependency"))
        managed.putIfAbsent(interp(text(d, "groupId"), props) + ":" + interp(text(d, "artifactId"), props), interp(text(d, "version"), props));
    }
    List<String[]> res = new ArrayList<>();
    for (Element d : children(child(pom, "dependencies"), "dependency")) {
      String scope = text(d, "scope");
      if (scope != null && !scope.equals("compile") && !scope.equals("runtime")) continue;
      if ("true".equals(text(d, "optional"))) continue;
      String dg = interp(text(d, "groupId"), props), da = interp(text(d, "artifactId"), props);
      String dv = interp(text(d, "version"), props);
      if (dv == null) dv = managed.get(dg + ":" + da);
      if (dv == null) { System.err.println("WARN no version for " + dg + ":" + da + " in " + g + ":" + a + ":" + v); continue; }
      dv = dv.replaceAll("[\\[\\]()]", "").split(",")[0].trim();
      res.add(new String[] {dg, da, dv});
    }
    return res;
  }

  static Map<String, String> props(String g, String a, String v) throws Exception {
    Map<String, String> props = new HashMap<>();
    for (Element p = pom(g, a, v); p != null; p = parent(p)) {
      Element pr = child(p, "properties");
      if (pr != null) for (Element e : children(pr, null)) props.putIfAbsent(e.getTagName(), e.getTextContent().trim());
    }
    props.put("project.version", v); props.put("version", v); props.put("pom.version", v);
    props.put("project.groupId", g); props.put("groupId", g);
    return props;
  }

  static String interp(String s, Map<String, String> props) {
    if (s == null) return null;
    for (int i = 0; i < 5 && s.contains("${"); i++)
      for (Map.Entry<String, String> e : props.entrySet()) s = s.replace("${" + e.getKey() + "}", e.getValue());
    return s;
  }

  static Element parent(Element pom) throws Exception {
    Element p = child(pom, "parent");
    if (p == null) return null;
    Element e = pom(text(p, "groupId"), text(p, "artifactId"), text(p, "version"));
    if (e == null) { // parents are needed right away: fetch this one alone
      String key = text(p, "groupId") + ":" + text(p, "artifactId") + ":" + text(p, "version");
      fetch(Set.of(key));
      MISSING.remove(key);
      e = pom(text(p, "groupId"), text(p, "artifactId"), text(p, "version"));
    }
    return e;
  }

  static Element pom(String g, String a, String v) throws Exception {
    String key = g + ":" + a + ":" + v;
    Element e = POMS.get(key);
    if (e != null) return e;
    Path f = REPO.resolve(g.replace('.', '/')).resolve(a).resolve(v).resolve(a + "-" + v + ".pom");
    if (!Files.exists(f)) { MISSING.add(key); return null; }
    var dbf = DocumentBuilderFactory.newInstance();
    e = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
    POMS.put(key, e);
    return e;
  }

  /**
   * Downloads poms with Maven itself: a throw-away project whose dependencies are those poms (Maven keeps
   * one version per groupId:artifactId in a project, so two versions of one artifact go to separate runs).
   */
  static void fetch(Set<String> all) throws Exception {
    List<Set<String>> batches = new ArrayList<>();
    for (String gav : all) {
      String ga = gav.substring(0, gav.lastIndexOf(':'));
      Set<String> batch = null;
      for (Set<String> b : batches)
        if (b.stream().noneMatch(x -> x.startsWith(ga + ":"))) { batch = b; break; }
      if (batch == null) batches.add(batch = new TreeSet<>());
      batch.add(gav);
    }
    for (Set<String> b : batches) fetchBatch(b);
  }

  static void fetchBatch(Set<String> gavs) throws Exception {
    System.err.println("fetching " + gavs.size() + " poms: " + gavs);
    Path dir = Files.createTempDirectory("aar-closure");
    StringBuilder pom = new StringBuilder("<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
        + "<groupId>tmp</groupId><artifactId>fetch-poms</artifactId><version>1</version><dependencies>\n");
    for (String gav : gavs) {
      String[] p = gav.split(":");
      pom.append("<dependency><groupId>").append(p[0]).append("</groupId><artifactId>").append(p[1])
          .append("</artifactId><version>").append(p[2]).append("</version><type>pom</type>")
          .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
    }
    Files.writeString(dir.resolve("pom.xml"), pom.append("</dependencies></project>\n"));
    Process p = new ProcessBuilder("mvn", "-q", "-f", dir.resolve("pom.xml").toString(), "-Dmaven.repo.local=" + REPO,
        "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve").inheritIO()
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    if (p.waitFor() != 0) throw new IOException("Maven could not fetch some of " + gavs + " (wrong version?)");
    for (String gav : gavs) {
      String[] q = gav.split(":");
      if (!Files.exists(REPO.resolve(q[0].replace('.', '/')).resolve(q[1]).resolve(q[2]).resolve(q[1] + "-" + q[2] + ".pom")))
        throw new IOException("no pom for " + gav);
    }
  }

  static Element child(Element e, String name) {
    if (e == null) return null;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element) n).getTagName().equals(name)) return (Element) n;
    return null;
  }

  static List<Element> children(Element e, String name) {
    List<Element> l = new ArrayList<>();
    if (e == null) return l;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) l.add((Element) n);
    return l;
  }

  static String text(Element e, String name) {
    Element c = child(e, name);
    return c == null ? null : c.getTextContent().trim();
  }
}
