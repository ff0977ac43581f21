// Host helper of the stand-in: reads a folder of JSON resource files from the class path (folders or jars).
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public final class ClassPathFiles {
    /** Every <root>/<ns>/<dir>/<name>.json on the class path, parsed, keyed <ns>:<name>. */
    public static Map<ResourceLocation, JsonObject> readJson(String root, String dir) {
        Map<ResourceLocation, JsonObject> out = new HashMap<>();
        Pattern name = Pattern.compile("([^/]+)/" + Pattern.quote(dir) + "/([^/]+)\\.json");
        try {
            for (URL url : Collections.list(ClassPathFiles.class.getClassLoader().getResources(root))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        // opened by an earlier call
                    }
                }
                Path base = Path.of(uri);
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        Matcher m = name.matcher(base.relativize(p).toString().replace('\\', '/'));
                        if (m.matches()) {
                            out.put(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)),
                                    JsonParser.parseString(Files.readString(p)).getAsJsonObject());
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return out;
    }
}
