/*
 * Two build steps share this tool, and the first argument picks one. The public step reads the
 * committed R sources into a map from type/name to number, then walks res/ for the resources it
 * defines. It writes public.xml with a public entry for each defined resource that has a committed
 * number, plus id items for layout-only ids. The other step reads the merged R.txt into a table.
 * It then writes one R class for each unpacked AAR that has symbols and a manifest package, with
 * that AAR's symbols set to the merged values.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Resource helper of the build, run as {@code java build-tools/GenR.java <mode> ...}.
 * <ul>
 * <li>{@code public <res dir> <R.java>...}: writes {@code <res>/values/public.xml}, pinning every resource that res/
 * defines to its number in the committed R classes, and declaring the ids that only layouts create.</li>
 * <li>{@code r <R.txt> <aars dir> <out dir>}: one R class per unpacked AAR package, holding that AAR's own symbols
 * with the values of the merged table.</li>
 * </ul>
 */
public class GenR {

    /**
     * Only plain int fields with a decimal literal match; int[] fields and hex values never enter
     * the committed map.
     */
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (\\d+);");
    /**
     * Each nested class line sets the resource type for the field lines after it, until the next
     * class line.
     */
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Group 1 is the tag, groups 2 and 4 hold the attributes on either side of the name, and group
     * 3 is the name. string-array comes before string in the alternation because \b also matches
     * at the hyphen, so for <string-array name="x"> the shorter alternative would otherwise win.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|plurals|item|fraction|drawable)"
                    + "\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    private static final Pattern TYPE_ATTR = Pattern.compile("\\btype=\"(\\w+)\"");
    /**
     * A @+id/ in any non-values file creates that id, so these are collected even when no values
     * file declares them.
     */
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    /**
     * Any first argument other than "public" runs the library R step.
     */
    public static void main(String[] args) throws IOException {
        if ("public".equals(args[0])) {
            writePublic(Paths.get(args[1]), args);
        } else {
            writeLibraryR(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]));
        }
    }

    private static void writePublic(Path res, String[] args) throws IOException {
        Map<String, Integer> committed = new TreeMap<>();
        // args[0] is the mode and args[1] is the res directory, so the R sources start at index 2;
        // for a key present in several of them, the last file read wins.
        for (int i = 2; i < args.length; i++) {
            // Reset for each file, so fields that come before that file's first class line are
            // ignored.
            String type = null;
            for (String line : Files.readAllLines(Paths.get(args[i]), StandardCharsets.UTF_8)) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) {
                    type = c.group(1);
                }
                Matcher f = FIELD.matcher(line);
                if (type != null && f.find()) {
                    // The key is built like "string/app_name", the same form that the res/ scan
                    // builds below.
                    committed.put(type + "/" + f.group(1), Integer.valueOf(f.group(2)));
                }
            }
        }
        // Sorted sets keep the output text the same from run to run, which the unchanged-file
        // check at the end relies on.
        TreeSet<String> defined = new TreeSet<>();
        TreeSet<String> declaredIds = new TreeSet<>();
        TreeSet<String> layoutIds = new TreeSet<>();
        Path out = res.resolve("values").resolve("public.xml");
        List<Path> files = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(res)) {
            // The previous output is excluded because its <item type="id"> lines would be read
            // back as declared ids, and those ids would then drop out of the next output.
            walk.filter(Files::isRegularFile).filter(p -> !p.equals(out)).forEach(files::add);
        }
        for (Path file : files) {
            String dir = file.getParent().getFileName().toString();
            // The qualifier is cut from the directory, so drawable-hdpi becomes drawable and
            // values-zh-rCN becomes values.
            String type = dir.split("-")[0];
            // Everything from the first dot is cut, so ic_logo.9.png becomes ic_logo.
            String name = file.getFileName().toString().replaceFirst("\\..*$", "");
            if (type.equals("values")) {
                // Comments are removed first, so commented-out definitions are not counted.
                String xml = Files.readString(file, StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
                Matcher m = VALUE.matcher(xml);
                while (m.find()) {
                    String tag = m.group(1);
                    String key = m.group(3);
                    // Names in the android: namespace belong to the framework and get no entry.
                    if (key.startsWith("android:")) {
                        continue;
                    }
                    Matcher t = TYPE_ATTR.matcher(m.group(2) + m.group(4));
                    if (tag.equals("item")) {
                        // An item without a type, or one nested inside a style, array, plurals or
                        // styleable, is not a resource of its own.
                        if (!t.find() || !isTopLevel(xml, m.start())) {
                            continue;
                        }
                        tag = t.group(1);
                    }
                    // Both kinds of array land in R's array class; dots in names become
                    // underscores, as in R field names.
                    tag = tag.endsWith("-array") ? "array" : tag;
                    (tag.equals("id") ? declaredIds : defined).add(tag + "/" + key.replace('.', '_'));
                }
            } else {
                // A file resource is named by its directory type and base name, for example
                // layout/activity_main.
                defined.add(type + "/" + name);
                if (file.toString().endsWith(".xml")) {
                    Matcher m = NEW_ID.matcher(Files.readString(file, StandardCharsets.UTF_8));
                    while (m.find()) {
                        layoutIds.add("id/" + m.group(1));
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<!-- Written by build-tools/GenR.java: the committed R numbers of what res/ defines. -->\n<resources>\n");
        // Ids that only layouts create are also declared as items, but only if the committed R
        // knows them; ids from values files already have their own item.
        for (String id : layoutIds) {
            if (!declaredIds.contains(id) && committed.containsKey(id)) {
                // substring(3) drops the "id/" prefix.
                sb.append("    <item type=\"id\" name=\"").append(id.substring(3)).append("\"/>\n");
            }
        }
        // The ids are merged after the item loop, so they get public entries without being written
        // as items twice.
        defined.addAll(declaredIds);
        defined.addAll(layoutIds);
        for (String key : defined) {
            Integer value = committed.get(key);
            // A resource absent from the committed R gets no public entry, and its number is left
            // open.
            if (value != null) {
                int slash = key.indexOf('/');
                // %08x pads to eight hex digits, so a committed 2131689500 is written as
                // 0x7f0f001c.
                sb.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n",
                        key.substring(0, slash), key.substring(slash + 1), value));
            }
        }
        String text = sb.append("</resources>\n").toString();
        // The file is written only when its text changed, so an unchanged result leaves the file
        // and its timestamp as they were.
        if (!Files.exists(out) || !Files.readString(out, StandardCharsets.UTF_8).equals(text)) {
            Files.createDirectories(out.getParent());
            Files.writeString(out, text, StandardCharsets.UTF_8);
        }
    }

    /** True when the tag at {@code pos} is a direct child of {@code <resources>} (not an item of a style or array). */
    private static boolean isTopLevel(String xml, int pos) {
        // The text before the tag is scanned, and each container open adds one while each close
        // subtracts one.
        String before = xml.substring(0, pos);
        int open = 0;
        Matcher m = Pattern.compile("<(/?)(style|string-array|integer-array|array|plurals|declare-styleable)\\b[^>]*?(/?)>")
                .matcher(before);
        while (m.find()) {
            // A self-closing container such as <style name="A"/> opens nothing.
            if (!m.group(3).isEmpty()) {
                continue;
            }
            // For text before the tag such as <style name="A"><item ...>, open ends at 1, so the
            // tag is nested.
            open += m.group(1).isEmpty() ? 1 : -1;
        }
        return open == 0;
    }

    private static void writeLibraryR(Path rTxt, Path aars, Path outDir) throws IOException {
        Map<String, String> merged = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt, StandardCharsets.UTF_8)) {
            // A line like "int string app_name 0x7f0f001c" becomes the key "string app_name" and
            // the value "int 0x7f0f001c". The limit of 4 keeps an int[] value such as "{ 0x1, 0x2
            // }" in one part despite its spaces.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                merged.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
            }
        }
        Map<String, Path> packages = new TreeMap<>();
        int skipped = 0;
        try (Stream<Path> list = Files.list(aars)) {
            // Directories are visited in sorted order, so both the output and which AAR is named
            // in the duplicate error are the same on every run.
            for (Path aar : (Iterable<Path>) list.sorted()::iterator) {
                Path symbols = aar.resolve("R.txt");
                Path manifest = aar.resolve("AndroidManifest.xml");
                // An AAR with a missing or empty R.txt, or with no manifest, gets no R class.
                if (!Files.isRegularFile(symbols) || Files.size(symbols) == 0 || !Files.isRegularFile(manifest)) {
                    continue;
                }
                Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (!p.find()) {
                    continue;
                }
                String pkg = p.group(1);
                // Two AARs with the same package would write the same R.java, so this stops the
                // build instead.
                if (packages.put(pkg, aar) != null) {
                    throw new IllegalStateException("two AARs share the package " + pkg);
                }
                Map<String, StringBuilder> types = new TreeMap<>();
                for (String line : Files.readAllLines(symbols, StandardCharsets.UTF_8)) {
                    String[] parts = line.split(" ", 4);
                    // Only the type and name from the AAR's own R.txt are used; its value is
                    // replaced by the merged one.
                    if (parts.length < 3) {
                        continue;
                    }
                    String value = merged.get(parts[1] + " " + parts[2]);
                    // A symbol missing from the merged table is counted for the summary line and
                    // left out of the class.
                    if (value == null) {
                        skipped++;
                        continue;
                    }
                    String[] kind = value.split(" ", 2);
                    // The fields are public static without final. An int[] value needs the "new
                    // int[] " prefix because R.txt holds only the brace initializer.
                    types.computeIfAbsent(parts[1], t -> new StringBuilder()).append("    public static ")
                            .append(kind[0]).append(' ').append(parts[2]).append(" = ")
                            .append(kind[0].equals("int[]") ? "new int[] " : "").append(kind[1]).append(";\n");
                }
                StringBuilder src = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
                types.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n")
                        .append(body).append("  }\n"));
                // The package becomes the path, so com.example.lib is written to
                // outDir/com/example/lib/R.java.
                Path file = outDir.resolve(pkg.replace('.', '/')).resolve("R.java");
                Files.createDirectories(file.getParent());
                Files.writeString(file, src.append("}\n").toString(), StandardCharsets.UTF_8);
            }
        }
        System.out.println("GenR: " + packages.size() + " library R classes, " + skipped + " symbols not in the merged table");
    }
}
