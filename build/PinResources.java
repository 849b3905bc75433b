/*
 * Reads R.java line by line, treating the most recent nested class name as the resource type, and
 * keeps each decimal int field whose "type/name" key the res folder defines. It then writes
 * public.xml, which pins each kept resource to its R.java number in hex, and ids.xml, which
 * declares the pinned ids. defined() runs first because its set filters every field. Arguments are
 * R.java, the res directory and the output values directory, in that order.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step (run by antrun before aapt): the committed vn/tormerex/game/sdk/R.java keeps its
 * numbers. For each resource that R.java names and res/ defines, writes a public.xml pin with
 * that number, and ids.xml declarations for the pinned ids.
 * Usage: java PinResources.java R.java resDir outValuesDir
 */
public class PinResources {

    public static void main(String[] args) throws IOException {
        // Only keys found under res/ are kept, so a name that R.java still carries but res/ no
        // longer defines gets no pin.
        Set<String> defined = defined(Path.of(args[1]));
        // TreeMap keeps the keys sorted, so both output files come out in the same order on every
        // run.
        Map<String, Integer> numbers = new TreeMap<>();
        String type = null;
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        // Only decimal values match, because \d+ must be followed directly by ";". A value written
        // as 0x7f020001 stops at the x and is not read.
        Pattern field = Pattern.compile("int (\\w+) = (\\d+);");
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher c = cls.matcher(line);
            Matcher f = field.matcher(line);
            // A class line is tested first, so its text is never also read as a field.
            if (c.find()) {
                type = c.group(1);
            } else if (f.find() && !type.equals("styleable")) {
                String key = type + "/" + f.group(1);
                if (defined.contains(key)) {
                    numbers.put(key, Integer.parseInt(f.group(2)));
                }
            }
        }
        StringBuilder pub = new StringBuilder("<resources>\n");
        StringBuilder ids = new StringBuilder("<resources>\n");
        for (Map.Entry<String, Integer> e : numbers.entrySet()) {
            // Splits "type/name" into tn[0] as the type and tn[1] as the name.
            String[] tn = e.getKey().split("/");
            // aapt names styles with dots, R.java with underscores
            String name = tn[0].equals("style") ? tn[1].replace('_', '.') : tn[1];
            // %08x zero-pads the number to eight hex digits after the literal 0x prefix.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", tn[0], name, e.getValue()));
            // Only id entries get a declaration, so each pinned id has a matching item in ids.xml.
            if (tn[0].equals("id")) {
                ids.append(String.format("  <item type=\"id\" name=\"%s\"/>\n", name));
            }
        }
        // Both files are written whole and replace any earlier output in that directory.
        Files.writeString(Path.of(args[2], "public.xml"), pub.append("</resources>\n"));
        Files.writeString(Path.of(args[2], "ids.xml"), ids.append("</resources>\n"));
    }

    /** "type/name" of every resource that the res folder defines. */
    static Set<String> defined(Path res) throws IOException {
        Set<String> out = new TreeSet<>();
        // Group 2 holds the type of an <item type="..."> tag, and group 1 holds the tag name
        // otherwise. Names may contain dots, as style names do.
        Pattern value = Pattern.compile("<(string|color|dimen|style|bool|integer|item type=\"(\\w+)\")\\s+name=\"([\\w.]+)\"");
        Pattern id = Pattern.compile("@\\+id/(\\w+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Takes the folder name up to its first "-". For example, drawable-hdpi counts as
                // drawable and values-vi counts as values.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                if (!dir.equals("values")) {
                    // A file outside values/ defines a resource named by its file name up to the
                    // first dot. For example, res/drawable-hdpi/ic_x.9.png gives drawable/ic_x.
                    out.add(dir + "/" + file.substring(0, file.indexOf('.')));
                }
                // Only XML files are scanned for content. Images and other files add just their
                // name-based key above.
                if (!file.endsWith(".xml")) {
                    continue;
                }
                String text = Files.readString(p);
                Matcher v = value.matcher(text);
                // dir is tested before find(), so value tags are collected only from values
                // folders.
                while (dir.equals("values") && v.find()) {
                    String t = v.group(2) != null ? v.group(2) : v.group(1);
                    // Dots become underscores to match R.java names. For example, style
                    // Theme.Dialog gives style/Theme_Dialog.
                    out.add(t + "/" + v.group(3).replace('.', '_'));
                }
                Matcher i = id.matcher(text);
                // Any XML file, including layouts, can create ids through "@+id/...". Each one
                // adds an id/ key.
                while (i.find()) {
                    out.add("id/" + i.group(1));
                }
            }
        }
        return out;
    }
}
