/*
 * An immutable recipe with its id, title and food type.
 */
package model;

public class Recipe {

    /**
     * Also serves as the key under which FirebaseSyncUtils stores the recipe.
     */
    private final int id;
    private final String title;
    /** "vegan", "veg" or "nonveg". */
    private final String foodType;

    public Recipe(int id, String title, String foodType) {
        this.id = id;
        this.title = title;
        this.foodType = foodType;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFoodType() {
        return foodType;
    }
}
