/*
 * Pairs a string name with an integer count, both public and mutable.
 */
package app.model;

public class NamedCount {
    public String name;
    public int count;

    public NamedCount(String name, int count){
        this.name = name;
        this.count = count;
    }
}
