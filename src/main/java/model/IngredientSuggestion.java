package model;

/**
 * An ingredient name offered while typing in the filter's search box.
 */
public class IngredientSuggestion {

    private final String name;

    public IngredientSuggestion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by name alone, case-sensitively, so a set keeps one suggestion per name. A null
        // name throws here and in hashCode.
        return o instanceof IngredientSuggestion && name.equals(((IngredientSuggestion) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /** The name, as the suggestion list shows it. */
    @Override
    public String toString() {
        return name;
    }
}
