package model;

/**
 * A diet filter. State 0 is not chosen, 1 selected, 2 excluded; count is its local usage count.
 */
public class TypeOfDiet {

    /**
     * The row key in LocalDatabase; typeOfDietId is a separate text code.
     */
    private int id;
    private String typeOfDietId;
    private String name;
    /**
     * Only 0, 1 and 2 are meant, and the setter checks nothing.
     */
    private int state;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeOfDietId() {
        return typeOfDietId;
    }

    public void setTypeOfDietId(String typeOfDietId) {
        this.typeOfDietId = typeOfDietId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The name, as the grid shows it. */
    @Override
    public String toString() {
        return name;
    }
}
