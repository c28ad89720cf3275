/*
 * Persists app settings and saved lists as indented JSON files in a per-user directory, using
 * Jackson. Loads never throw: a missing or unreadable file yields fresh defaults or an empty list.
 * Saves recreate the directory first and pass write errors to the caller.
 */
package se.syrelor.persistence;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import se.syrelor.model.AppSettings;
import se.syrelor.model.SavedList;

public class Storage {
    private final ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
    /**
     * Settings live under %APPDATA%\SyreLor when APPDATA is set, otherwise under the user's
     * home directory.
     */
    private final Path dir = Paths.get(System.getenv().getOrDefault("APPDATA", System.getProperty("user.home")), "SyreLor");
    private final Path settings = dir.resolve("settings.json");
    private final Path lists = dir.resolve("lists.json");

    /**
     * A failure to create the directory is swallowed here; each save tries again and reports the
     * error then.
     */
    public Storage() { try { Files.createDirectories(dir); } catch (Exception ignored) {} }

    public AppSettings loadSettings() {
        // Feeds the loaded max values back through the setter, so whatever that setter applies
        // also covers values read from the file.
        try { if (Files.exists(settings)) { var s = mapper.readValue(settings.toFile(), AppSettings.class); s.setMaxValues(s.getMaxValues()); return s; } } catch (Exception ignored) {}
        return new AppSettings();
    }
    public void saveSettings(AppSettings s) throws Exception { Files.createDirectories(dir); mapper.writeValue(settings.toFile(), s); }

    public List<SavedList> loadLists() {
        // The TypeReference keeps the element type, so entries are read as SavedList objects and
        // not as untyped maps.
        try { if (Files.exists(lists)) return mapper.readValue(lists.toFile(), new TypeReference<List<SavedList>>(){}); } catch (Exception ignored) {}
        return new ArrayList<>();
    }
    /**
     * A null list is written as an empty JSON array, so the next load returns an empty list and
     * not null.
     */
    public void saveLists(List<SavedList> data) throws Exception { Files.createDirectories(dir); mapper.writeValue(lists.toFile(), data == null ? List.of() : data); }
}
