/*
 * Checks that Storage saves and loads settings and saved lists as JSON files in a temporary home
 * folder, that maxValues is clamped, and that files which cannot be parsed fall back to defaults.
 * Each test creates new Storage instances, so data passes between them only through the files.
 */
package se.syrelor.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.syrelor.model.AppSettings;
import se.syrelor.model.SavedList;

/**
 * Storage resolves its folder from user.home when APPDATA is not set, as on the CI machine.
 */
class StorageTest {
    @TempDir Path home;

    /**
     * Runs before each test, so every Storage created in it reads and writes inside that test's
     * own fresh temp folder.
     */
    @BeforeEach void pointHome() { System.setProperty("user.home", home.toString()); }

    @Test void settingsAndListsSurviveARoundTrip() throws Exception {
        AppSettings settings = new AppSettings();
        settings.setMaxValues(7);
        settings.setStartWithWindows(true);
        new Storage().saveSettings(settings);
        new Storage().saveLists(List.of(new SavedList("Ord", List.of("ett", "två")), new SavedList("Tal", List.of("3"))));
        AppSettings loaded = new Storage().loadSettings();
        assertEquals(7, loaded.getMaxValues());
        assertTrue(loaded.isStartWithWindows());
        List<SavedList> lists = new Storage().loadLists();
        // The lists and their values are expected to come back in the order they were saved.
        assertEquals(List.of("Ord", "Tal"), lists.stream().map(SavedList::getName).toList());
        assertEquals(List.of("ett", "två"), lists.get(0).getValues());
    }

    @Test void maxValuesAreKeptWithinOneToTwoHundredAlsoFromDisk() throws Exception {
        Storage storage = new Storage();
        // Files.writeString does not create parent folders, so this relies on the Storage
        // constructed above having already made the SyreLor folder.
        Files.writeString(home.resolve("SyreLor/settings.json"), "{\"maxValues\": 999}");
        // 999 read from disk is clamped down to 200, and below the setter clamps 0 up to 1.
        assertEquals(200, storage.loadSettings().getMaxValues());
        AppSettings settings = new AppSettings();
        settings.setMaxValues(0);
        assertEquals(1, settings.getMaxValues());
    }

    @Test void unreadableFilesFallBackToDefaults() throws Exception {
        Storage storage = new Storage();
        // Both files are malformed here: settings should load as a default AppSettings and lists
        // as an empty list, with no exception.
        Files.writeString(home.resolve("SyreLor/settings.json"), "not json");
        Files.writeString(home.resolve("SyreLor/lists.json"), "[{");
        AppSettings defaults = new AppSettings();
        assertEquals(defaults.getMaxValues(), storage.loadSettings().getMaxValues());
        assertFalse(storage.loadSettings().isStartWithWindows());
        assertEquals(List.of(), storage.loadLists());
    }
}
