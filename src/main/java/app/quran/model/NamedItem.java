/*
 * Holds an id and a name; toString yields the name for display.
 */
package app.quran.model;

public class NamedItem {
    public int itemId;
    public String itemName;

    @Override
    public String toString() {
        return itemName;
    }
}
