/*
 * One entry of the Juz dropdown; the adapter shows its name through toString.
 */
package app.quran.model;

public class JuzOption {
    public int id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
