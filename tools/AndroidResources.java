/*
 * Prepares Android resources and AAR classes for a build driven by exec-maven-plugin, and main
 * runs the steps in a fixed order. aapt1Compat rewrites the exploded copies that explode and
 * copyTree produced, and the --extra-packages list depends on referencedR, which unjarClasses
 * fills while explode runs. Two static fields carry state between methods: classCount, which each
 * explode call resets and unjarClasses counts up, and referencedR, which only grows during the
 * run. Every class file taken from an AAR or the arouter-compiler jar passes through jetifyClass.
 * External tools go through run, and any error ends the JVM through fail.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build-time helper, run by exec-maven-plugin as a JDK single-file program:
 *   java tools/AndroidResources.java BASEDIR BUILDDIR FRAMEWORK_RES_APK [ANDROID_ALL_JAR]
 *
 * 1. Explodes every AAR listed (by dependency:build-classpath) in target/aar/main.txt (compile+runtime scope)
 *    and target/aar/test.txt (test scope) into target/aar/exploded/NAME, and copies the classes of its
 *    classes.jar and libs/*.jar into target/classes (main) or target/test-classes (test).
 * 2. Copies src/main/res and every main AAR's res/ and rewrites the aapt2-only syntax that aapt1 rejects.
 * 3. With ANDROID_ALL_JAR: builds target/aar/framework-supplement.apk, a compile-time-only "android" package
 *    declaring the public framework resources (with their real ids) that the old framework-res.apk lacks
 *    (android:attr/lStar, android:color/system_*, ...), read from android.R$* in android-all.
 * 4. Runs aapt (aapt1) once: app res + every AAR res as overlays (--auto-add-overlay), app + AAR assets (-A),
 *    R.java (target/generated-sources/r) for the app package and for every AAR package whose R class is used by
 *    AAR bytecode or named in src/ (--extra-packages), and target/resources.ap_ for Robolectric.
 */
public class AndroidResources {
  /**
   * Set with -Daapt.verbose=true; it echoes each command and a few counts, while a failing command
   * prints its output regardless.
   */
  static final boolean VERBOSE = Boolean.getBoolean("aapt.verbose");
  /**
   * Path or name of the aapt1 binary (-Daapt=...); the default relies on aapt being on PATH.
   */
  static final String AAPT = System.getProperty("aapt", "aapt");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path build = Paths.get(args[1]).toAbsolutePath();
    Path frameworkRes = Paths.get(args[2]);
    // The fourth argument is optional; a blank value or one still starting with ${ (an unresolved
    // Maven property passed literally) counts as absent, so step 3 is skipped.
    Path androidAll = args.length > 3 && !args[3].isBlank() && !args[3].startsWith("${") ? Paths.get(args[3]) : null;

    Path aarDir = build.resolve("aar");
    Path exploded = aarDir.resolve("exploded");
    Path genDir = build.resolve("generated-sources/r");
    Path resApk = build.resolve("resources.ap_");
    Path sourceManifest = base.resolve("src/main/AndroidManifest.xml");
    Path manifest = build.resolve("AndroidManifest.xml");     // what aapt and Robolectric read
    Path appRes = base.resolve("src/main/res");
    // Checked before anything is deleted or written, so a missing framework-res.apk leaves the
    // previous outputs in place.
    if (!Files.isRegularFile(frameworkRes)) {
      fail("framework-res.apk not found at " + frameworkRes + " (apt-get install aapt android-framework-res)");
    }
    // Written first because its package is needed below to leave out an AAR that declares the
    // app's own package, and aapt reads this written copy, not the source manifest.
    String appPackage = writeManifest(sourceManifest, manifest);
    // Rewrites the processor jar in place; when the jar is absent, jetify does nothing, and a
    // second run finds no support names left and writes the same classes back.
    jetify(build.resolve("processor/arouter-compiler-1.5.2.jar"));

    // Outputs of a previous run are removed so that a dropped AAR or a deleted resource cannot
    // linger in the exploded tree, the generated R sources or resources.ap_.
    deleteTree(exploded);
    deleteTree(genDir);
    Files.deleteIfExists(resApk);
    Files.createDirectories(genDir);

    // 1. AARs
    List<Path> resDirs = new ArrayList<>();          // app first: the first -S wins in aapt1
    // The app's res is copied rather than passed directly because aapt1Compat rewrites files in
    // place and adds values/aapt1-ids.xml; src/main/res itself is never modified.
    Path appResCopy = exploded.resolve("app/res");
    if (Files.isDirectory(appRes)) { copyTree(appRes, appResCopy); resDirs.add(appResCopy); }
    LinkedHashSet<String> libPackages = new LinkedHashSet<>();
    // Names already used under exploded/, shared by main and test AARs, so two AARs with the same
    // file name get NAME and NAME-2.
    Set<String> names = new HashSet<>();
    List<Path> mainAars = readList(aarDir.resolve("main.txt"));
    List<Path> testAars = readList(aarDir.resolve("test.txt"));
    List<Path> mainDirs = new ArrayList<>();
    for (Path aar : mainAars) {
      Path dir = explode(aar, exploded, names, build.resolve("classes"));
      mainDirs.add(dir);
      String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
      // A library with the app's own package is not listed again, since the app's R already covers
      // it; a manifest without a package attribute contributes nothing.
      if (pkg != null && !pkg.equals(appPackage)) libPackages.add(pkg);
      // Only res dirs holding at least one file become -S overlays, so resDirs stays app first,
      // then main AARs in classpath order.
      if (hasFiles(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
    }
    // Test AARs only contribute classes to test-classes; their res and assets never reach aapt,
    // but their classes still add to referencedR.
    for (Path aar : testAars) explode(aar, exploded, names, build.resolve("test-classes"));

    // assets: app first, then every main AAR's assets/ (first one wins), merged into one -A dir
    Path assets = exploded.resolve("assets-merged");
    // A mutable copy of List.of so the AAR dirs can be appended; dirs without files are skipped by
    // hasFiles below.
    List<Path> assetDirs = new ArrayList<>(List.of(base.resolve("src/main/assets")));
    for (Path d : mainDirs) assetDirs.add(d.resolve("assets"));
    // copyTree with replace=false keeps the first file for each relative path, so an app asset
    // hides an AAR asset of the same name, and an earlier AAR hides a later one.
    for (Path a : assetDirs) if (hasFiles(a)) copyTree(a, assets, false);

    // 2. aapt2-only syntax -> aapt1
    Map<String, String> macros = new HashMap<>();
    // All macros are gathered from every res dir before any rewrite, so a macro defined in one AAR
    // is also inlined where another AAR or the app uses it; a later definition of the same name
    // overwrites an earlier one.
    for (Path r : resDirs) collectMacros(r, macros);
    for (Path r : resDirs) aapt1Compat(r, macros);

    // 3. optional framework supplement
    List<Path> includes = new ArrayList<>(List.of(frameworkRes));
    // The supplement follows framework-res.apk, and the -I options below keep this order.
    if (androidAll != null) includes.add(frameworkSupplement(androidAll, frameworkRes, aarDir));

    // 4. aapt
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-J", genDir.toString(), "-F", resApk.toString()));
    for (Path i : includes) { cmd.add("-I"); cmd.add(i.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // -A only when some asset was merged; assets-merged is created only when some asset dir has
    // files.
    if (hasFiles(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // R.java only for the AAR packages that AAR classes or our sources (e.g. com.google.android.material.R) use
    String sources = readSources(base.resolve("src"));
    // referencedR was filled while exploding, from main and test AARs alike.
    if (VERBOSE) System.out.println("[android-res] R referenced by AAR classes: " + new TreeSet<>(referencedR));
    // A package stays when AAR bytecode uses its R or a whole-word pkg.R appears in src/; for
    // example com.google.android.material stays when a source imports
    // com.google.android.material.R, and is dropped when neither holds.
    libPackages.removeIf(pkg -> !referencedR.contains(pkg)
        && !Pattern.compile("\\b" + Pattern.quote(pkg) + "\\.R\\b").matcher(sources).find());
    // packages of the app's own modules that import their own R (-Dandroid.extraPackages=a.b:c.d)
    for (String pkg : System.getProperty("android.extraPackages", "").split(":")) if (!pkg.isBlank()) libPackages.add(pkg);
    // Joined in insertion order without duplicates; an empty set leaves the option out.
    if (!libPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", libPackages)); }
    // -m makes aapt create the package directories under -J; a failing aapt ends the program
    // through fail.
    run(cmd);
    // libPackages.size() + 1 counts the app package as well.
    System.out.println("[android-res] " + mainAars.size() + " main AARs (" + (resDirs.size() - 1) + " with res), "
        + testAars.size() + " test AARs, " + macros.size() + " macros inlined; R for " + (libPackages.size() + 1)
        + " packages" + (androidAll != null ? "; framework supplement from " + androidAll.getFileName() : ""));
  }

  // ---------------------------------------------------------------- jetifier

  /** Support-library names that old AARs and processors (ARouter) use, and their AndroidX names. */
  static final String[][] JETIFY = {
      {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
      {"android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"},
      {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
      {"android/support/annotation/", "androidx/annotation/"},
      // SmartRefreshLayout 2.1.0 (refresh-layout-kernel)
      {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
      {"android/support/v4/view/", "androidx/core/view/"},
      {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
      {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
      {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
      {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
      {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
  };

  /** What Gradle's jetifier does to a jar, in place: see {@link #jetifyClass}. */
  static void jetify(Path jar) throws IOException {
    // A missing jar is not an error.
    if (!Files.isRegularFile(jar)) return;
    // The rewritten jar goes to a sibling .tmp and replaces the original only after every entry is
    // copied, because the original is still being read while the copy is written.
    Path tmp = jar.resolveSibling(jar.getFileName() + ".tmp");
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar));
         ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
      // Each entry is written with a fresh ZipEntry carrying only its name, so sizes, times and
      // compression of the original are not kept; only .class entries change.
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] bytes = in.readAllBytes();
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(e.getName().endsWith(".class") ? jetifyClass(bytes) : bytes);
      }
    }
    Files.move(tmp, jar, StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Rewrites the support-library names in a class file's constant pool (in internal and dotted
   * form, whole names only) to their AndroidX names; other bytes are kept as they are.
   */
  static byte[] jetifyClass(byte[] b) throws IOException {
    // ISO-8859-1 maps each byte to one char, so this quick test finds the names in the raw bytes,
    // and a class without them is returned unchanged without parsing.
    String text = new String(b, StandardCharsets.ISO_8859_1);
    if (!text.contains("android/support/") && !text.contains("android.support.")) return b;
    ByteArrayOutputStream out = new ByteArrayOutputStream(b.length);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    DataOutputStream data = new DataOutputStream(out);
    data.write(in.readNBytes(8));                    // magic, minor, major
    // constant_pool_count is one more than the number of slots, hence the loop from 1.
    int count = in.readUnsignedShort();
    data.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      data.writeByte(tag);
      switch (tag) {
        // Only CONSTANT_Utf8 entries are rewritten; readUTF and writeUTF use the same two-byte
        // length and modified UTF-8 as the class file, so a renamed string that grows or shrinks
        // gets its new length written.
        case 1: String s = in.readUTF(); data.writeUTF(jetifyName(s)); break;
        // Long and Double take two pool slots, so i advances once more.
        case 5: case 6: data.write(in.readNBytes(8)); i++; break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: data.write(in.readNBytes(4)); break;
        // A MethodHandle entry is one kind byte plus a two-byte index.
        case 15: data.write(in.readNBytes(3)); break;
        default: data.write(in.readNBytes(2));      // 7, 8, 16, 19, 20
      }
    }
    // Everything after the pool refers to entries by index only, and no entry was added or
    // removed, so it is copied as is and its indexes stay valid.
    data.write(in.readAllBytes());
    return out.toByteArray();
  }

  /**
   * Entries apply in table order to both the internal (a/b/C) and dotted (a.b.C) form. A prefix
   * entry ending in the separator replaces plainly; a class entry matches only when no identifier
   * character follows, so android/support/v4/app/Fragment is renamed in
   * Landroid/support/v4/app/Fragment; and in Fragment$SavedState but not in FragmentActivity.
   * Specific entries sit before their package prefix, so ViewPager goes to
   * androidx/viewpager/widget rather than androidx/core/view.
   */
  static String jetifyName(String s) {
    for (String[] m : JETIFY) {
      for (String sep : new String[] {"/", "."}) {
        String from = m[0].replace("/", sep), to = m[1].replace("/", sep);
        s = from.endsWith(sep) ? s.replace(from, to)
            : s.replaceAll(Pattern.quote(from) + "(?![A-Za-z0-9_])", Matcher.quoteReplacement(to));
      }
    }
    return s;
  }

  // ---------------------------------------------------------------- AARs

  /** AndroidManifest.xml, res/, assets/, R.txt -> exploded/NAME; classes.jar and libs/*.jar contents -> classesOut. */
  static Path explode(Path aar, Path exploded, Set<String> names, Path classesOut) throws IOException {
    // The file name without .aar names the dir; on a clash suffixes are tried from -2 upward, e.g.
    // a second core.aar goes to core-2.
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    String unique = name;
    for (int i = 2; !names.add(unique); i++) unique = name + "-" + i;
    Path dir = exploded.resolve(unique);
    Files.createDirectories(dir);
    // Reset here and counted up by unjarClasses, so after the loop it holds this AAR's class count
    // only.
    classCount = 0;
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          // Nested jars are read straight from the AAR's stream without extracting them; close is
          // overridden to do nothing, so the wrapper cannot close the AAR's stream, which still
          // has entries to give.
          unjarClasses(new ZipInputStream(zin) { @Override public void close() {} }, classesOut);
        } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/") || n.startsWith("assets/")) {
          Path target = safeResolve(dir, n);
          Files.createDirectories(target.getParent());
          Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    // An AAR with neither only warns; its dir is still returned and used by main.
    if (classCount == 0 && !hasFiles(dir.resolve("res"))) {
      // e.g. the root artifact of a Kotlin-multiplatform AndroidX library: depend on its -android variant
      System.out.println("[android-res] WARNING: " + aar.getFileName() + " has neither classes nor resources");
    }
    return dir;
  }
  /**
   * Per-AAR class counter: explode resets it, and unjarClasses increments it for every .class
   * entry, including ones it then skips such as module-info.class.
   */
  static int classCount;

  static void unjarClasses(ZipInputStream jar, Path out) throws IOException {
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory()) continue;
      if (n.endsWith(".class")) classCount++;
      byte[] bytes = jar.readAllBytes();
      // Rewritten before the R scan below, so referencedR sees AndroidX names.
      if (n.endsWith(".class")) bytes = jetifyClass(bytes);
      // never let a dependency turn target/classes into a named module, or bring signatures/manifests
      if (n.equals("module-info.class") || n.startsWith("META-INF/versions/") || n.equals("META-INF/MANIFEST.MF")
          || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
      // Entries from all jars land in one tree; a later class with the same path overwrites an
      // earlier one.
      Path target = safeResolve(out, n);
      Files.createDirectories(target.getParent());
      // R classes themselves are not scanned, so an AAR's own R does not mark its package as used;
      // only references from other classes do.
      if (n.endsWith(".class") && !R_CLASS_FILE.matcher(n).find()) {
        Matcher m = R_REF.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        // E.g. com/google/android/material/R$attr gives group com/google/android/material/, which
        // becomes com.google.android.material after dropping the last slash and turning slashes
        // into dots.
        while (m.find()) { String g = m.group(1); referencedR.add(g.substring(0, g.length() - 1).replace('/', '.')); }
      }
      Files.write(target, bytes);
    }
  }
  /**
   * Matches R.class and R$type.class at the top level or in any package, e.g. com/x/R$id.class.
   */
  static final Pattern R_CLASS_FILE = Pattern.compile("(^|/)R(\\$[a-z]+)?\\.class$");
  /**
   * One or more slash-terminated package segments followed by R$ and a lowercase type, so
   * references inside descriptors such as Lcom/x/R$id; are found too.
   */
  static final Pattern R_REF = Pattern.compile("((?:[A-Za-z_][A-Za-z0-9_]*/)+)R\\$[a-z]+");
  /** packages whose R class the AAR classes use: only those need an R.java (each is as big as the app's R) */
  static final Set<String> referencedR = new HashSet<>();

  // ---------------------------------------------------------------- aapt2 syntax -> aapt1

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Matches both the self-closing and the empty-element form of id, keeping its attributes in
   * group 1.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+([^>]*?)\\s*(?:/>|>\\s*</id>)");
  /**
   * Group 1 is the attribute list with its leading space and group 2 the closing > or />, so an
   * attr element is rebuilt in its original form.
   */
  static final Pattern ATTR_TAG = Pattern.compile("<attr(\\s[^>]*?)(/?>)");
  static final Pattern FORMAT = Pattern.compile("\\s+format\\s*=\\s*\"[^\"]*\"");
  /**
   * Matches a dimen whose whole value is a number with % or %p, e.g. 30% or -12.5%p.
   */
  static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
  /**
   * Only the quoted @+id/ form counts, as in android:id="@+id/title".
   */
  static final Pattern PLUS_ID = Pattern.compile("\"@\\+id/([A-Za-z0-9_.]+)\"");

  /**
   * Only values* files are read; each body is trimmed, and a later file's macro replaces an
   * earlier one of the same name, files taken in sorted path order.
   */
  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    for (Path f : xmlFiles(res)) {
      if (!isValues(f)) continue;
      Matcher m = MACRO.matcher(Files.readString(f, StandardCharsets.UTF_8));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  /**
   * In place, for every XML file of a res/ dir:
   *  - {@code <macro>} (aapt2 only, material >= 1.7): definitions dropped, {@code @macro/x} references inlined
   *  - values: {@code <dimen name="x">30%</dimen>} -> {@code <item type="dimen" format="fraction">}
   *    ("Fraction types not allowed")
   *  - values: {@code <id name="x"/>} -> {@code <item type="id" name="x"/>}  ("Found tag id where item is expected")
   *  - values: {@code <attr name="android:alpha" format="float"/>} in a declare-styleable -> format dropped
   *    ("Attribute "android:alpha" has already been defined")
   *  - every {@code @+id/x} is also declared in values/aapt1-ids.xml, so a forward reference {@code @id/x}
   *    (before the {@code @+id/x} of the same layout) resolves ("No resource found that matches the given name")
   */
  static void aapt1Compat(Path res, Map<String, String> macros) throws IOException {
    // A TreeSet, so aapt1-ids.xml lists each id once, sorted.
    TreeSet<String> ids = new TreeSet<>();
    for (Path f : xmlFiles(res)) {
      String xml = Files.readString(f, StandardCharsets.UTF_8);
      String orig = xml;
      if (!macros.isEmpty()) {
        // At most ten passes, which resolves macros nested up to ten levels; a reference to an
        // unknown macro is left as written and just remains through the passes.
        for (int i = 0; i < 10 && MACRO_REF.matcher(xml).find(); i++) {   // macros may reference macros
          xml = replaceAll(MACRO_REF, xml, m -> macros.getOrDefault(m.group(1), m.group()));
        }
      }
      // Collected from every XML file, layouts included, after macros were inlined.
      Matcher m = PLUS_ID.matcher(xml);
      while (m.find()) ids.add(m.group(1));
      if (isValues(f)) {
        // Definitions are removed from values files after their references in this file were
        // inlined above.
        xml = MACRO.matcher(xml).replaceAll("");
        xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" $1/>");
        xml = DIMEN_FRACTION.matcher(xml).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // Only attrs named in the android: namespace lose their format, e.g. <attr
        // name="android:alpha" format="float"/> becomes <attr name="android:alpha"/>; other attrs
        // keep it.
        xml = replaceAll(ATTR_TAG, xml, a -> a.group(1).contains("name=\"android:")
            ? "<attr" + FORMAT.matcher(a.group(1)).replaceAll("") + a.group(2) : a.group());
      }
      // Unchanged files are not rewritten.
      if (!xml.equals(orig)) Files.writeString(f, xml, StandardCharsets.UTF_8);
    }
    // The id file goes into this res dir's own values/, so each overlay declares its own ids; it
    // is written after the loop and is not itself scanned.
    if (!ids.isEmpty()) {
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
      Files.createDirectories(res.resolve("values"));
      Files.writeString(res.resolve("values/aapt1-ids.xml"), sb.append("</resources>\n").toString());
    }
  }

  // ---------------------------------------------------------------- framework supplement

  static final List<String> FRAMEWORK_TYPES = List.of("attr", "id", "style", "string", "dimen", "color", "array",
      "drawable", "layout", "anim", "animator", "interpolator", "mipmap", "integer", "transition", "raw", "bool",
      "fraction", "xml", "plurals");

  /**
   * A compile-time-only package "android" (id 0x01, aapt -x) with every public resource of android-all's
   * android.R (the SDK Robolectric runs) that the old framework-res.apk lacks, pinned to its real id by
   * public.xml, with dummy values. aapt merges it with framework-res.apk when both are passed with -I.
   */
  static Path frameworkSupplement(Path androidAll, Path frameworkRes, Path workDir) throws Exception {
    Path dir = workDir.resolve("framework-supplement");
    Path apk = workDir.resolve("framework-supplement.apk");
    deleteTree(dir);
    Set<String> known = new HashSet<>();
    // Each spec line of aapt dump resources gives type/name, the same key that is checked below.
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]{8} android:([a-z]+)/([^:]+):")
        .matcher(run(List.of(AAPT, "dump", "resources", frameworkRes.toString())));
    while (m.find()) known.add(m.group(1) + "/" + m.group(2));
    StringBuilder pub = new StringBuilder(), defs = new StringBuilder();
    int count = 0;
    // With the platform class loader as parent, android classes come only from the android-all
    // jar; the loader is closed when done.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
      for (String type : FRAMEWORK_TYPES) {
        Class<?> r;
        // A type that this android-all lacks is skipped.
        try { r = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        // Only int fields are resource ids; array fields are left out.
        List<Field> fields = Arrays.stream(r.getFields()).filter(f -> f.getType() == int.class).collect(Collectors.toList());
        Map<Integer, Long> typeIds = new HashMap<>();
        // Counts fields per type byte, bits 16 to 23 of the id.
        for (Field f : fields) typeIds.merge((f.getInt(null) >> 16) & 0xff, 1L, Long::sum);
        if (typeIds.isEmpty()) continue;
        // The type byte shared by most fields is taken as the type's own, e.g. 900 fields with
        // type byte A and 12 with type byte B keep only the 900.
        int mainTypeId = Collections.max(typeIds.entrySet(), Map.Entry.comparingByValue()).getKey();
        for (Field f : fields) {
          int id = f.getInt(null);
          // staged ("flagged") resources live in other type ids: skip them
          if ((id >>> 24) != 0x01 || ((id >> 16) & 0xff) != mainTypeId) continue;
          // R field names carry style names with dots turned into underscores, so Theme_Material
          // is checked and declared as Theme.Material.
          String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
          // Resources framework-res.apk already has are not declared again.
          if (known.contains(type + "/" + name)) continue;
          count++;
          // public.xml pins each name to the exact id read from android.R, so references compiled
          // against the supplement carry android-all's ids.
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
          defs.append("  ").append(dummy(type, name)).append('\n');
        }
      }
    }
    Files.createDirectories(dir.resolve("res/values"));
    // A manifest with only the package attribute is enough for aapt to build this resource-only
    // package.
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
    Files.writeString(dir.resolve("res/values/values.xml"), "<resources>\n" + defs + "</resources>\n");
    Files.deleteIfExists(apk);
    run(List.of(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    if (VERBOSE) System.out.println("[android-res] framework supplement: " + count + " resources");
    return apk;
  }

  static String dummy(String type, String name) {
    switch (type) {
      // Accepting every basic format lets any use of the attr in app or AAR XML compile.
      case "attr": return "<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
      case "id": return "<item type=\"id\" name=\"" + name + "\"/>";
      case "style": return "<style name=\"" + name + "\"/>";
      case "string": return "<string name=\"" + name + "\">-</string>";
      case "dimen": return "<dimen name=\"" + name + "\">0dp</dimen>";
      case "color": return "<color name=\"" + name + "\">#00000000</color>";
      case "drawable": return "<drawable name=\"" + name + "\">#00000000</drawable>";
      case "integer": return "<integer name=\"" + name + "\">0</integer>";
      case "bool": return "<bool name=\"" + name + "\">false</bool>";
      case "array": return "<array name=\"" + name + "\"/>";
      case "plurals": return "<plurals name=\"" + name + "\"><item quantity=\"other\">-</item></plurals>";
      case "fraction": return "<fraction name=\"" + name + "\">0%</fraction>";
      default: return "<item type=\"" + type + "\" name=\"" + name + "\">@null</item>";
    }
  }

  // ---------------------------------------------------------------- helpers

  static String run(List<String> cmd) throws IOException, InterruptedException {
    if (VERBOSE) System.out.println(String.join(" ", cmd));
    // stderr is merged into stdout and read fully before waitFor, so the process cannot block on a
    // full pipe, and the text shown on failure keeps its order.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {       // aapt1 is chatty; show its output only when it fails
      System.err.print(out);
      System.err.flush();
      fail(cmd.get(0) + " " + cmd.get(1) + " failed with exit code " + rc);
    }
    return out;
  }

  /**
   * target/AndroidManifest.xml = src/main/AndroidManifest.xml plus what Gradle projects keep in build.gradle:
   * package (-Dandroid.namespace) when absent, uses-sdk (-Dandroid.minSdk / -Dandroid.targetSdk) when absent,
   * ${applicationId} placeholders. Library manifests are not merged.
   */
  static String writeManifest(Path src, Path out) throws IOException {
    if (!Files.isRegularFile(src)) fail("missing " + src);
    String xml = Files.readString(src, StandardCharsets.UTF_8);
    String pkg = packageOf(src);
    if (pkg == null) {
      pkg = System.getProperty("android.namespace");
      // Without a package in the manifest or in the property, the build stops.
      if (pkg == null || pkg.isBlank()) fail(src + " has no package attribute: pass -Dandroid.namespace=...");
      // Inserted right after the manifest tag name; quoteReplacement keeps the value literal in
      // the replacement.
      xml = xml.replaceFirst("<manifest\\b", Matcher.quoteReplacement("<manifest package=\"" + pkg + "\""));
    }
    // E.g. ${applicationId}.provider becomes a.b.provider for package a.b.
    xml = xml.replace("${applicationId}", pkg);
    // A uses-sdk already present is kept as is; otherwise min and target default to 21 and 35.
    if (!xml.contains("<uses-sdk")) {
      String usesSdk = "<uses-sdk android:minSdkVersion=\"" + System.getProperty("android.minSdk", "21")
          + "\" android:targetSdkVersion=\"" + System.getProperty("android.targetSdk", "35") + "\"/>";
      Matcher m = Pattern.compile("<manifest\\b[^>]*>").matcher(xml);
      if (!m.find()) fail("no <manifest> element in " + src);
      // Inserted as the first child, right after the opening manifest tag.
      xml = xml.substring(0, m.end()) + "\n    " + usesSdk + xml.substring(m.end());
    }
    Files.createDirectories(out.getParent());
    Files.writeString(out, xml, StandardCharsets.UTF_8);
    return pkg;
  }

  static String readSources(Path src) throws IOException {
    // A missing src dir gives an empty string, so only referencedR can keep an AAR package.
    if (!Files.isDirectory(src)) return "";
    StringBuilder sb = new StringBuilder();
    try (Stream<Path> s = Files.walk(src)) {
      // All .java and .kt files under src/, test sources included, joined into one string for the
      // pkg.R search in main.
      for (Path f : s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList())) {
        sb.append(Files.readString(f, StandardCharsets.UTF_8)).append('\n');
      }
    }
    return sb.toString();
  }

  static String packageOf(Path manifest) throws IOException {
    if (!Files.isRegularFile(manifest)) return null;
    // Finds the package attribute of the manifest element even across line breaks; a missing file
    // or a manifest without it gives null.
    Matcher m = Pattern.compile("<manifest[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(manifest, StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  static boolean isValues(Path f) {
    // Any parent dir starting with values counts, e.g. values-night or values-v21.
    return f.getParent().getFileName().toString().startsWith("values");
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      // Sorted so files, and with them later-wins macro definitions, are handled in a fixed order.
      return s.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
    }
  }

  static String replaceAll(Pattern p, String s, Function<Matcher, String> f) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    return m.appendTail(sb).toString();
  }

  static boolean hasFiles(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return false;
    // True only if a regular file exists at some depth; a tree of empty dirs counts as empty.
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static Path safeResolve(Path dir, String entry) throws IOException {
    // Normalized before the check, so an entry like ../x that resolves outside dir throws instead
    // of being written.
    Path p = dir.resolve(entry).normalize();
    if (!p.startsWith(dir)) throw new IOException("bad zip entry " + entry);
    return p;
  }

  static void copyTree(Path from, Path to) throws IOException { copyTree(from, to, true); }

  /**
   * With replace=false an existing target is kept, giving first-copied-wins; Files.walk visits a
   * dir before its contents, so parents exist before files are copied into them.
   */
  static void copyTree(Path from, Path to, boolean replace) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.collect(Collectors.toList())) {
        Path t = to.resolve(from.relativize(f).toString());
        if (Files.isDirectory(f)) Files.createDirectories(t);
        else if (replace || !Files.exists(t)) Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static List<Path> readList(Path file) throws IOException {
    if (!Files.isRegularFile(file)) return List.of();
    // The file holds one classpath string joined by the platform path separator; an empty or blank
    // file gives an empty list.
    return Arrays.stream(Files.readString(file).trim().split(Pattern.quote(File.pathSeparator)))
        .map(String::trim).filter(s -> !s.isEmpty()).map(Paths::get).collect(Collectors.toList());
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse path order visits children before their parent, so each dir is empty when deleted.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static void fail(String msg) {
    System.err.println("[android-res] ERROR: " + msg);
    // Never returns, and callers rely on that, e.g. writeManifest calls m.end() right after the
    // check that would have called fail.
    System.exit(1);
  }
}
