package app.alteto;

/**
 * Immutable tempo option: a display label, a tempo value returned by getTempo, and an id returned
 * by getPosition.
 */
public class MetronomeData {
    private String continentName;
    private int data;
    private int id;

    public MetronomeData( int id, String continentName, int data) {
        this.id = id;
        this.continentName = continentName;
        this.data = data;
    }


    public String getContinentName() {
        return continentName;
    }

    public int getTempo() {
        return data;
    }

    public int getPosition() {
        return id;
    }

    @Override
    public String toString() {
        return "MetronomeData{" +
                "id=" + id +
                ", continentName='" + continentName + '\'' +
                ", data=" + data +
                '}';
    }
}
