package se.syrelor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of words, stored in lists.json.
 */
public class SavedList {
    private String name;
    private List<String> values = new ArrayList<>();

    /**
     * Needed by Jackson, which fills the fields after construction.
     */
    public SavedList() {}
    public SavedList(String name, List<String> values) { this.name = name; this.values = values; }

    public String getName() { return name; }
    public List<String> getValues() { return values; }
    public void setValues(List<String> values) { this.values = values; }
    /**
     * ListManagerDialog's list shows each entry through toString.
     */
    @Override public String toString() { return name; }
}
