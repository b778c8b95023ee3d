/*
 * Carries a source label and a list of recipe ids between screens as a Parcelable, created through
 * Builder. The parcel holds the label and then the id list, and CREATOR reads them back in that
 * same order into a fresh list.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Where a recipe list comes from, and the ids of its recipes; no ids means every recipe.
 */
public class RecipeFrom implements Parcelable {

    private final String from;
    private final ArrayList<Integer> recipeIds;

    private RecipeFrom(String from, ArrayList<Integer> recipeIds) {
        this.from = from;
        this.recipeIds = recipeIds;
    }

    /**
     * Returns the held list itself, so changes made to it show through in this object.
     */
    public ArrayList<Integer> getRecipeIds() {
        return recipeIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeList(recipeIds);
    }

    public static final Creator<RecipeFrom> CREATOR = new Creator<RecipeFrom>() {
        @Override
        public RecipeFrom createFromParcel(Parcel in) {
            // Fields must be read in the order writeToParcel wrote them, string first and then the
            // list; any other order would misread both.
            String from = in.readString();
            ArrayList<Integer> ids = new ArrayList<>();
            in.readList(ids, Integer.class.getClassLoader());
            return new RecipeFrom(from, ids);
        }

        @Override
        public RecipeFrom[] newArray(int size) {
            return new RecipeFrom[size];
        }
    };

    public static class Builder {

        private final String from;
        /**
         * Starts empty, so a builder given no ids builds a value with an empty list.
         */
        private ArrayList<Integer> recipeIds = new ArrayList<>();

        public Builder(String from) {
            this.from = from;
        }

        public Builder setRecipeIds(ArrayList<Integer> recipeIds) {
            this.recipeIds = recipeIds;
            return this;
        }

        public RecipeFrom build() {
            return new RecipeFrom(from, recipeIds);
        }
    }
}
