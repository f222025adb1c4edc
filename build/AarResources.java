/*
 * Unpacks every AAR listed in target/aars-all.txt and copies its classes.jar into classes, or into
 * test-classes when the AAR is absent from aars-main.txt. Runtime AARs add a non-empty res
 * directory as an extra aapt -S input and pair their manifest package with their R.txt. One aapt
 * run compiles all resources against the framework APK into resources.ap_ and writes a merged
 * R.txt. writeR then gives each paired library an R.java whose values come from that merged table.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin: unpacks the library AARs that Maven resolved (lists written
 * by dependency:build-classpath), puts their classes on the class path, compiles the app's and the
 * libraries' resources with aapt into one table (the APK Robolectric reads) and writes the R
 * classes. Arguments: the target directory and the framework-res.apk to compile against.
 */
public class AarResources {

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String framework = args[1];
        List<String> main = read(target.resolve("aars-main.txt"));
        List<String> all = read(target.resolve("aars-all.txt"));
        Files.createDirectories(target.resolve("tmp"));

        // aapt gives the first match among -S directories precedence, so the app's own res, listed
        // before any library, wins over library resources of the same name.
        List<String> aaptArgs = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", framework, "-S", "src/main/res"));
        // Keyed by manifest package: when two AARs share a package, the later R.txt is kept, and
        // iteration follows the aars-all order.
        Map<String, Path> libraries = new LinkedHashMap<>();
        for (String aar : all) {
            boolean runtime = main.contains(aar);
            Path dir = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString());
            unzip(Paths.get(aar), dir);
            Path classes = dir.resolve("classes.jar");
            if (Files.exists(classes)) {
                // Unzipping replaces existing files, so a class present in two jars ends up as the
                // copy from the later AAR.
                unzip(classes, target.resolve(runtime ? "classes" : "test-classes"));
            }
            if (!runtime) continue;
            if (Files.isDirectory(dir.resolve("res")) && Files.list(dir.resolve("res")).findAny().isPresent()) {
                aaptArgs.add("-S");
                aaptArgs.add(dir.resolve("res").toString());
            }
            // The package is the first package="..." match in the raw manifest text; a missing
            // AndroidManifest.xml throws and stops the build.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find() && Files.exists(dir.resolve("R.txt"))) libraries.put(m.group(1), dir.resolve("R.txt"));
        }

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("aapt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        aaptArgs.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(aaptArgs).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // Limit 4 keeps an array value intact: "int[] styleable Foo { 0x1, 0x2 }" yields key
            // "styleable Foo" with the whole line as value.
            String[] parts = line.split(" ", 4);
            merged.put(parts[1] + " " + parts[2], line);
        }
        for (Map.Entry<String, Path> library : libraries.entrySet()) {
            writeR(library.getKey(), library.getValue(), merged, gen);
        }
    }

    private static void writeR(String pkg, Path rTxt, Map<String, String> merged, Path gen) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            // Lines with fewer than four fields, such as blank ones, are skipped; symbols absent
            // from the merged table are dropped too.
            if (parts.length < 4) continue;
            String symbol = merged.get(parts[1] + " " + parts[2]);
            if (symbol == null) continue;
            String[] value = symbol.split(" ", 4);
            String javaType = value[0].equals("int[]") ? "int[]" : "int";
            // Spaces are padded inside the braces, e.g. "{0x1,0x2}" becomes "{ 0x1,0x2 }", still a
            // valid Java array initializer.
            String javaValue = value[3].replace("{", "{ ").replace("}", " }");
            types.computeIfAbsent(parts[1], t -> new StringBuilder())
                    .append("    public static final ").append(javaType).append(' ').append(parts[2])
                    .append(" = ").append(javaValue).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
            out.append("  public static final class ").append(type.getKey()).append(" {\n")
                    .append(type.getValue()).append("  }\n");
        }
        out.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }

    private static List<String> read(Path list) throws IOException {
        String text = Files.readString(list).trim();
        // File.pathSeparator is ':' on Unix and ';' on Windows; an empty or blank list file yields
        // an empty list.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    private static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                Path out = into.resolve(entry.getName()).normalize();
                // An entry such as ../x.txt normalizes to a path outside into and is skipped.
                if (!out.startsWith(into)) continue;
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
