package app.parking;

/**
 * A plate PlateParser mended from look-alike characters, with the number of characters it swapped.
 */
public final class NormalizedPlate {
    /**
     * 0 means no character had to be swapped.
     */
    public final int corrections;
    public final String plate;

    public NormalizedPlate(int corrections, String plate) {
        this.corrections = corrections;
        this.plate = plate;
    }
}
